/*
 * Loads the notes for one text location off the main thread and caches the list. On restart the
 * cached list is delivered at once, and a reload runs only if content changed or nothing is
 * cached.
 */
package com.altevia.icjl.tanachbible.notes;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.altevia.icjl.tanachtext.TextLocation;

import java.util.List;

public class NotesLoader extends AsyncTaskLoader<List<Note>> {
	private final TextLocation location;
	private List<Note> cachedNotes;

	public NotesLoader(Context context, TextLocation location) {
		super(context);
		this.location = location;
	}

	@Override
	public void deliverResult(List<Note> notes) {
		// A result that arrives after reset is dropped and not cached.
		if (isReset()) {
			return;
		}
		cachedNotes = notes;
		if (isStarted()) {
			super.deliverResult(notes);
		}
	}

	@Override
	public List<Note> loadInBackground() {
		return NoteDatabase.getNotesForLocation(location);
	}

	@Override
	protected void onReset() {
		onStopLoading();
		cachedNotes = null;
	}

	@Override
	protected void onStartLoading() {
		if (cachedNotes != null) {
			deliverResult(cachedNotes);
		}
		// takeContentChanged also clears the changed flag, so one change causes only one reload.
		if (takeContentChanged() || (cachedNotes == null)) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
