/*
 * Static access to the SQLite notes table plus an in-memory count of notes per verse. init must
 * run first to create the helper and the count map, the database opens lazily through ensureOpen,
 * and loadNoteCounts fills the counts from a grouped query. The async save and delete methods run
 * on AsyncTask and notify registered listeners on the main thread only when a row actually
 * changed. Searches match a normalized copy of each note, with Hebrew marks removed and
 * punctuation reduced to ASCII; that copy is stored in the searchable column only when it differs
 * from the note text.
 */
package com.altevia.icjl.tanachbible.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import app.bible.text.VerseId;

import com.altevia.icjl.tanachtext.TextLocation;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NoteDatabase {
	public interface ChangeListener {
		void onNotesChanged();
	}

	/**
	 * Subclasses set changed in doInBackground. onPostExecute runs on the main thread, so
	 * listeners are notified there.
	 */
	static abstract class BaseTask<Params> extends AsyncTask<Params, Void, Void> {
		protected boolean changed;

		@Override
		protected void onPostExecute(Void result) {
			if (changed) {
				notifyListeners();
			}
		}
	}

	private static class NoteBatch {
		List<Note> toDelete, toSave;

		/**
		 * Blank notes go to toDelete and are also removed from the caller's list; all other notes
		 * go to toSave. Either list stays null when no note falls into it.
		 */
		NoteBatch(List<Note> notes) {
			Iterator<Note> iterator = notes.iterator();
			while (iterator.hasNext()) {
				Note note = iterator.next();
				String text = note.getText();
				if (text.length() == 0) {
					// Delete blank notes.
					if (toDelete == null) {
						toDelete = new ArrayList<>();
					}
					toDelete.add(note);
					iterator.remove();
				} else {
					// Save other notes, whether modified or not.
					if (toSave == null) {
						toSave = new ArrayList<>();
					}
					toSave.add(note);
				}
			}
		}
	}

	static class BatchSaveTask extends BaseTask<NoteBatch> {
		@Override
		protected Void doInBackground(NoteBatch... batches) {
			NoteBatch batch = batches[0];
			if (batch.toSave != null) {
				for (Note note : batch.toSave) {
					if (note.isModified()) {
						// A note with a stored row is updated, and a new note is inserted, which
						// also assigns its ID.
						if (note.getId() >= 0) {
							updateNote(note);
						} else {
							insertNote(note);
						}
						changed = true;
					}
				}
			}
			if (batch.toDelete != null) {
				for (Note note : batch.toDelete) {
					// A blank note that was never stored has ID -1, which deleteNote ignores, so
					// it does not count as a change.
					if (deleteNote(note.getId())) {
						changed = true;
					}
				}
			}
			return null;
		}
	}

	static class SaveTask extends BaseTask<Note> {
		@Override
		protected Void doInBackground(Note... notes) {
			changed = saveNote(notes[0]);
			return null;
		}
	}

	static class DeleteTask extends BaseTask<Long> {
		@Override
		protected Void doInBackground(Long... ids) {
			changed = deleteNote(ids[0]);
			return null;
		}
	}

	private static final Set<ChangeListener> changeListeners;
	private static final SparseBooleanArray diacritics;
	private static final SparseIntArray punctuationMap;
	/**
	 * Note counts keyed by packed verse location. Inserts and deletes keep them current, so verse
	 * counts need no query.
	 */
	private static SparseIntArray noteCounts;
	private static NotesDbHelper dbHelper;
	/**
	 * Opened once by ensureOpen and reused afterward.
	 */
	private static SQLiteDatabase db;

	static {
		// Table of Unicode Hebrew cantillation and vowel marks to remove:
		diacritics = new SparseBooleanArray();
		for (char chr = 0x591; chr <= 0x5BD; chr++) {
			diacritics.put(chr, true);
		}
		diacritics.put(0x5BF, true);
		diacritics.put(0x5C1, true);
		diacritics.put(0x5C2, true);
		diacritics.put(0x5C4, true);
		diacritics.put(0x5C5, true);
		diacritics.put(0x5C7, true);

		// Map of non-ASCII punctuation to their ASCII equivalents, for match insensitivity:
		punctuationMap = new SparseIntArray();
		punctuationMap.put(0xA0, 0x20); // No-break space to space
		punctuationMap.put(0x5F3, 0x27);
		punctuationMap.put(0x5F4, 0x22);
		punctuationMap.put(0x5C3, 0x3A);
		punctuationMap.put(0x5BE, 0x2D); // Hebrew maqaf to ASCII hyphen
		punctuationMap.put(0x2012, 0x2D);
		punctuationMap.put(0x2013, 0x2D);
		punctuationMap.put(0x2014, 0x2D);
		punctuationMap.put(0x201C, 0x22);
		punctuationMap.put(0x201D, 0x22);
		punctuationMap.put(0x2018, 0x27);
		punctuationMap.put(0x2019, 0x27);

		changeListeners = new HashSet<>();
	}

	public static void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public static void deleteNoteAsync(Long noteId) {
		new DeleteTask().execute(noteId);
	}

	/**
	 * Reads the note's location before deleting so that verse's count can be lowered afterward; a
	 * count that reaches zero is removed from the map. A negative ID means nothing was stored, so
	 * the method just returns false.
	 */
	static boolean deleteNote(long noteId) {
		boolean changed = false;
		if (noteId >= 0) {
			ensureOpen();
			int packed = queryLocation(noteId);
			int count = getCount(packed);
			if (db.delete("notes", "_id=" + noteId, null) == 1) {
				changed = true;
				if (count == 1) {
					noteCounts.delete(packed);
				} else {
					noteCounts.put(packed, count - 1);
				}
			} else if (count > 0) {
				Log.e("NotesData", "Inconsistent note counts");
			}
		}
		return changed;
	}

	/**
	 * Example: 50%_off's becomes 50$%$_off''s. LIKE wildcards and $ each get a $ prefix, and
	 * single quotes are doubled for the SQL string literal.
	 */
	private static String escapeLike(String value) {
		// LIKE uses $ as the escape character.
		return value.replaceAll("[%_$]", "\\$$0").replaceAll("'", "''");
	}

	public static void loadNoteCounts() {
		ensureOpen();
		// Produces one row per location that has notes. Existing map entries are overwritten but
		// not cleared first, and listeners are then told the counts are ready.
		String sql = String.format(Locale.US, "SELECT %1$s, COUNT(%2$s) AS C FROM %3$s " +
			"GROUP BY %1$s", "location", "_id",
			"notes");
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int packed = cursor.getInt(0);
			int count = cursor.getInt(1);
			noteCounts.put(packed, count);
		}
		cursor.close();
		notifyListeners();
	}

	public static Note getNote(long noteId) {
		ensureOpen();
		String sql = String.format(Locale.US, "SELECT * FROM %1$s WHERE %2$s=%3$d",
			"notes", "_id", noteId);
		Cursor cursor = db.rawQuery(sql, null);
		Note note = null;
		// If no row matches, the result stays null; if several rows match, the last one read wins.
		while (cursor.moveToNext()) {
			note = readNote(cursor);
		}
		cursor.close();
		return note;
	}

	/**
	 * Returns 0 for a verse with no notes, or before loadNoteCounts has run.
	 */
	public static int getCount(int packed) {
		return noteCounts.get(packed, 0);
	}

	public static int getCountFor(VerseId verse) {
		return getCount(verse.toPacked());
	}

	private static int queryLocation(long noteId) {
		ensureOpen();
		String sql = String.format(Locale.US, "SELECT %1$s FROM %2$s WHERE %3$s=%4$d",
			"location", "notes", "_id", noteId);
		Cursor cursor = db.rawQuery(sql, null);
		// -1 when no row has this ID.
		int packed = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return packed;
	}

	public static Cursor queryAll(NoteSort sort) {
		ensureOpen();
		// Selects exactly the five columns readNote reads. The caller owns the returned cursor and
		// must close it.
		String sql = String.format(Locale.US, "SELECT %1$s,%2$s,%3$s,%4$s,%5$s FROM %6$s ORDER BY %7$s",
			"_id", "note", "location",
			"created", "updated", "notes",
			sort.getOrderBy());
		return db.rawQuery(sql, null);
	}

	public static List<Note> getNotesForLocation(TextLocation location) {
		ensureOpen();
		String sql = String.format(Locale.US, "SELECT * FROM %1$s WHERE %2$s=%3$d ORDER BY %4$s",
			"notes", "location", location.toPacked(),
			NoteSort.CREATION_DATE.getOrderBy());
		Cursor cursor = db.rawQuery(sql, null);
		List<Note> notes = new ArrayList<>();
		while (cursor.moveToNext()) {
			notes.add(readNote(cursor));
		}
		cursor.close();
		return notes;
	}

	public static Cursor search(String text, NoteSort sort) {
		// Passing the text as its own default guarantees a string. For example, a search typed
		// with a Hebrew maqaf matches a note written with an ASCII hyphen.
		String searchText = escapeLike(normalizeSearchable(text, text));
		ensureOpen();
		// IFNULL falls back to the raw note when no searchable copy was stored. The surrounding %
		// signs let the text match anywhere in the note.
		String sql = String.format(Locale.US, "SELECT %1$s,%2$s,%3$s,%4$s,%5$s FROM %6$s WHERE " +
			"IFNULL(%7$s, %8$s) LIKE '%%%9$s%%' ESCAPE '$' ORDER BY %10$s", "_id",
			"note", "location", "created",
			"updated", "notes",
			"searchable", "note", searchText, sort.getOrderBy());
		return db.rawQuery(sql, null);
	}

	public static void init(Context context) {
		dbHelper = new NotesDbHelper(context);
		noteCounts = new SparseIntArray();
	}

	/**
	 * Raises the cached count for the verse, then writes the row. searchable is written only when
	 * normalization changed the text, and the row ID returned by insert becomes the note's ID.
	 */
	static void insertNote(Note note) {
		int packed = note.toPacked();
		int count = getCount(packed);
		String searchText = normalizeSearchable(note.getText(), null);

		noteCounts.put(packed, count + 1);
		ensureOpen();
		ContentValues values = new ContentValues();
		values.put("note", note.getText());
		values.put("location", packed);
		values.put("created", note.getCreated());
		values.put("updated", note.getUpdated());
		if (searchText != null) {
			values.put("searchable", searchText);
		}
		note.setId(db.insert("notes", null, values));
	}

	/**
	 * Requires all five columns that queryAll and search select; getColumnIndexOrThrow throws if
	 * one is missing. The packed location is split back into book, chapter and verse.
	 */
	public static Note readNote(Cursor cursor) {
		int columnNum = cursor.getColumnIndexOrThrow("_id");
		if (columnNum == -1) {
			return null;
		}
		long id = cursor.getLong(columnNum);
		columnNum = cursor.getColumnIndexOrThrow("note");
		String text = cursor.getString(columnNum);
		columnNum = cursor.getColumnIndexOrThrow("location");
		int packed = cursor.getInt(columnNum);
		columnNum = cursor.getColumnIndexOrThrow("created");
		long created = cursor.getLong(columnNum);
		columnNum = cursor.getColumnIndexOrThrow("updated");
		long updated = cursor.getLong(columnNum);

		int bookId = VerseId.unpackBook(packed);
		int chapter = VerseId.unpackChapter(packed);
		int verse = VerseId.unpackVerse(packed);
		return new Note(id, text, bookId, chapter, verse, created, updated);
	}

	static void notifyListeners() {
		for (ChangeListener listener : changeListeners) {
			listener.onNotesChanged();
		}
	}

	/**
	 * Opens the database on the first call and reuses it after that. init must already have
	 * created dbHelper.
	 */
	public static void ensureOpen() {
		if (db == null) {
			db = dbHelper.getWritableDatabase();
		}
	}

	public static void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	public static void saveNoteAsync(Note note) {
		new SaveTask().execute(note);
	}

	/**
	 * Returns true only when a row was written or deleted, and that result decides whether
	 * SaveTask notifies listeners.
	 */
	static boolean saveNote(Note note) {
		boolean changed = false;
		String text = note.getText();
		long noteId = note.getId();
		if (text.length() == 0) {
			// Delete blank notes.
			changed = deleteNote(noteId);
		} else {
			// Save other notes, but only if modified.
			if (note.isModified()) {
				if (noteId >= 0) {
					updateNote(note);
				} else {
					insertNote(note);
				}
				changed = true;
			}
		}
		return changed;
	}

	public static void saveNotesAsync(List<Note> notes) {
		// NoteBatch removes blank notes from the passed list before the task is queued.
		new BatchSaveTask().execute(new NoteBatch(notes));
	}

	/**
	 * Returns the stripped and substituted text, or defaultValue when no character changed. For
	 * example, plain ASCII text returns defaultValue, while pointed Hebrew returns the bare
	 * letters.
	 */
	private static String normalizeSearchable(String text, String defaultValue) {
		// Only need to save other searchable version of the note if it differs.
		boolean needsStorage = false;

		StringBuilder normalized = new StringBuilder(text.length());
		CharacterIterator iterator = new StringCharacterIterator(text);
		for (char chr = iterator.first(); chr != CharacterIterator.DONE; chr = iterator.next()) {
			// SparseBooleanArray returns false for characters not in the table.
			if (diacritics.get(chr)) {
				// Remove Hebrew cantillation and vowel marks.
				needsStorage = true;
			} else {
				// Substitute ASCII for non-ASCII matching punctuation, for more effective searches.
				int substitute = punctuationMap.get(chr, -1);
				if (substitute >= 0) {
					needsStorage = true;
					normalized.append((char) substitute);
				} else {
					normalized.append(chr);
				}
			}
		}
		return needsStorage ? normalized.toString() : defaultValue;
	}

	/**
	 * Sets searchable to null when the new text needs no normalized copy, so a copy made from
	 * older text is not searched. Location and creation time are left unchanged.
	 */
	static void updateNote(Note note) {
		String searchText = normalizeSearchable(note.getText(), null);
		ensureOpen();
		ContentValues values = new ContentValues();
		values.put("note", note.getText());
		values.put("updated", note.getUpdated());
		if (searchText == null) {
			values.putNull("searchable");
		} else {
			values.put("searchable", searchText);
		}
		db.update("notes", values, "_id=" + note.getId(), null);
	}
}
