/*
 * A note attached to one verse, holding its database row ID, its text, and its creation and update
 * times in epoch milliseconds. An ID of -1 marks a note with no stored row; NoteDatabase calls
 * setId after inserting it. The modified flag tells the saving code whether a write is needed, and
 * setText sets it while refreshing the update time.
 */
package com.altevia.icjl.tanachbible.notes;

import com.altevia.tanachbible.R;

import android.content.Context;

import app.bible.text.BibleData;
import app.bible.text.VerseId;
import app.common.hebrew.HebrewNumerals;

import com.altevia.tanachbible.Language;

public class Note extends VerseId {
	private final long created;
	private long noteId, updated;
	private boolean modified;
	private String text;

	public Note(long id, String text, int book, int chapter, int verse, long created, long updated) {
		super(book, chapter, verse);
		this.noteId = id;
		this.text = text;
		this.created = created;
		this.updated = updated;
		// A note starts out modified only when it has no stored row (negative ID) and already has
		// text, so saving will insert it. Rows loaded with real IDs start unmodified.
		modified = (id < 0 && text.length() > 0);
	}

	/**
	 * Starts an empty, unmodified note for the verse. Saving it while still blank changes nothing,
	 * because deleteNote ignores the -1 ID.
	 */
	public Note(VerseId verse) {
		super(verse);
		noteId = -1;
		text = "";
		updated = created = System.currentTimeMillis();
		modified = false;
	}

	/**
	 * English uses Arabic numerals and other languages use Hebrew numerals. Book and chapter are
	 * combined by one format string, and that result is combined with the verse by a second.
	 */
	public String toDisplayString(Context context, Language language) {
		BibleData data = BibleData.getInstance();
		String book = data.chapters[this.book].localize(language);
		String chapterNum = (language == Language.ENGLISH) ? Integer.toString(chapter) :
			HebrewNumerals.format(chapter, false);
		String verseNum = (language == Language.ENGLISH) ? Integer.toString(verse) :
			HebrewNumerals.format(verse, false);
		String chapterVerse = context.getString(R.string.bookChapterFormat, book, chapterNum);
		return context.getString(R.string.chapterVerseFormat, chapterVerse, verseNum);
	}

	public long getCreated() {
		return created;
	}

	public long getId() {
		return noteId;
	}

	public String getText() {
		return text;
	}

	public long getUpdated() {
		return updated;
	}

	public boolean isModified() {
		return modified;
	}

	public void setId(long id) {
		noteId = id;
	}

	public void setText(String text) {
		this.text = text;
		updated = System.currentTimeMillis();
		modified = true;
	}
}
