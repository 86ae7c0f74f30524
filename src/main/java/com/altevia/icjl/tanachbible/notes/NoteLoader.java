package com.altevia.icjl.tanachbible.notes;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader to load single note from the database in background
 */

public class NoteLoader extends AsyncTaskLoader<Note> {

    public NoteLoader(Context ctx, long noteId) {
        super(ctx);
        this.noteId = noteId;
    }


    private final long noteId;
    private Note note;

    /**
     * Results arriving after a reset are dropped. While stopped, the note is kept but not
     * delivered, so onStartLoading can deliver it later.
     */
    @Override
    public void deliverResult(Note data) {
        if (isReset()) {
            return;
        }

        note = data;

        // call the super class to deliver the note
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public Note loadInBackground() {
        // Runs on the loader's background thread.
        return NoteDatabase.getNote(noteId);
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        if (note != null)
            note = null;
    }

    @Override
    protected void onStartLoading() {
        if (note != null) {
            // Deliver any previously loaded data immediately
            deliverResult(note);
        }

        // Reloads when content changed while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || note == null) {
            // Force a new load
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load if possible
        cancelLoad();
    }
}
