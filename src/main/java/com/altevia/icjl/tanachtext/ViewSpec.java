/*
 * Describes what a view shows: a reading division and its target numbers, with optional search
 * options and a source verse, and acts as its own history entry. Rows, titles, loaded texts and
 * neighbouring views are all delegated to the division together with the targets. Equality and
 * hashing use only the division and the targets.
 */
package com.altevia.icjl.tanachtext;

import android.content.Context;

import app.bible.model.VerseRange;
import app.bible.text.LocalizedText;

import com.altevia.tanachbible.HistoryManager;
import com.altevia.tanachbible.Language;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.VerseRef;

import java.util.Arrays;
import java.util.List;

/** View specification: a reading division and its targets. */
public final class ViewSpec implements HistoryManager.HistoryEntry {
	/**
	 * No constructor sets this, so it is null until assigned.
	 */
	public DisplayMode displayMode;
	public final ReadingDivision book;
	public final int[] targets;
	public final VerseRef source;
	public final SearchQuery options;

	public ViewSpec(ReadingDivision book, SearchQuery options, VerseRef source, int... targets) {
		this.book = book;
		this.source = source;
		// The targets array is kept by reference, so later changes made by the caller show in this
		// spec.
		this.targets = targets;
		this.options = options;
	}

	public ViewSpec(ReadingDivision book, SearchQuery options, VerseRef source) {
		this.book = book;
		this.source = source;
		// Takes the targets from the search scope, so options must not be null here.
		this.targets = options.scope.targets;
		this.options = options;
	}

	public ViewSpec(ReadingDivision book, int... target) {
		this.book = book;
		this.source = null;
		this.targets = target;
		this.options = null;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public ViewSpec getText() {
		return this;
	}

	public CharSequence getTitle(Context context, Language l) {
		return book.formatTitle(context, l, targets);
	}

	public List<VerseRange> getRows() {
		return book.getVerseRanges(targets);
	}

	/**
	 * Loads the texts of the targets; on a bad target returns a single error entry.
	 *
	 * @param context	for assets
	 */
	LocalizedText[] loadTexts(Context context) {
		// A bad target surfaces as an index error and is replaced by a one-entry array whose text
		// names the division and the targets.
		try {
			return book.buildEntries(context, targets);
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			ex.printStackTrace();
			return new LocalizedText[] { new LocalizedText("", "Error (viewType=" + book.name() + "; target=" + Arrays.toString(targets) + ")", null) };
		}
	}

	/** Equal when the division and the targets are equal. */
	@Override
	public boolean equals(Object obj) {
		// Two specs with the same division and targets are equal even when their source, options
		// or display mode differ; the division is compared by reference.
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ViewSpec)) {
			return false;
		}
		ViewSpec other = (ViewSpec) obj;
		if (book != other.book) {
			return false;
		}
		if (!Arrays.equals(targets, other.targets)) {
			return false;
		}
		return true;
	}

	boolean hasNext() {
		return book.hasNext(targets);
	}

	boolean hasPrevious() {
		return book.hasPrevious(targets);
	}

	public ViewSpec getNext() {
		return book.next(targets);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(targets);
		result = prime * result + ((book == null) ? 0 : book.hashCode());
		return result;
	}

	public ViewSpec getPrevious() {
		return book.previous(targets);
	}

	@Override
	public String toString() {
		return book.name() + Arrays.toString(targets);
	}

}
