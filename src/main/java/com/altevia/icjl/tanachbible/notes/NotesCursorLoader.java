/*
 * Loads a notes cursor on a background thread: all notes sorted by the current criteria, or a text
 * search once a query is set. Changing the criteria or query, or a change reported by the note
 * database, marks the content changed so that a started loader reloads. Each delivered cursor
 * replaces the cached one, and the replaced, cancelled or post-reset cursor is closed. The
 * database listener is added on start and removed on reset.
 */
package com.altevia.icjl.tanachbible.notes;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

/**
 * CursorLoader that runs a NoteDatabase query and updates when the data changes.
 */

public class NotesCursorLoader extends AsyncTaskLoader<Cursor> implements NoteDatabase.ChangeListener {


    public NotesCursorLoader(Context ctx, NoteSort sortBy) {
        super(ctx);
        criteria = sortBy;
        // Tied to the main looper so that onContentChanged always runs on the main thread,
        // whatever thread calls onNotesChanged.
        mainHandler = new Handler(Looper.getMainLooper());
    }


    private NoteSort criteria;
    private String query;
    private final Handler mainHandler;
    private Cursor cursor;


    private static void closeCursor(Cursor c) {
        c.close();
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            // the loader has been reset; ignore the result
            closeCursor(data);
            return;
        }

        Cursor oldCursor = cursor;
        cursor = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Close the old cursor
        if (oldCursor != null && oldCursor != data) {
            closeCursor(oldCursor);
        }
    }

    @Override
    public Cursor loadInBackground() {
        // A null or empty query lists every note instead of searching.
        if (TextUtils.isEmpty(query)) {
            return NoteDatabase.queryAll(criteria);
        }

        return NoteDatabase.search(query, criteria);
    }

    @Override
    public void onCanceled(Cursor data) {
        super.onCanceled(data);
        closeCursor(data);
    }

    public void setCriteria(NoteSort criteria) {
        // Compared by reference, so setting the same criteria again triggers no reload.
        if (criteria != this.criteria) {
            this.criteria = criteria;
            onContentChanged();
        }
    }

    public void setQuery(String query) {
        if (!TextUtils.equals(query, this.query)) {
            this.query = query;
            onContentChanged();
        }
    }

    private final Runnable deliverTask = this::onContentChanged;

    @Override
    public void onNotesChanged() {
        mainHandler.post(deliverTask);
    }

    @Override
    protected void onReset() {

        // Ensure the loader is stopped
        onStopLoading();

        if (cursor != null) {
            closeCursor(cursor);
            cursor = null;
        }

        NoteDatabase.removeChangeListener(this);
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            // Deliver any previously loaded result immediately
            deliverResult(cursor);
        }

        NoteDatabase.addChangeListener(this);

        if (takeContentChanged() || cursor == null) {
            // Force a new load
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible
        cancelLoad();
    }
}
