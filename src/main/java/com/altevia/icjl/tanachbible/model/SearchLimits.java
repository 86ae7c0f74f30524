package com.altevia.icjl.tanachbible.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import app.bible.model.BibleStructure;
import app.bible.model.VerseRange;
import app.bible.text.BibleData;
import app.bible.text.Script;
import app.bible.text.Range;
import app.util.BinarySearch;

import com.altevia.tanachbible.App;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Character offset limits for restricting a search to a range of the text.
 * The limits are read per edition from a raw resource, and ranges of verses
 * are converted to merged ranges of character offsets.
 */
public final class
SearchLimits {

	/**
	 * Each array holds ascending inclusive end offsets, so entry i spans from the previous entry's
	 * end + 1 through its own end, and entry 0 starts at 0.
	 */
	private final int[] verseEnds;
	private final int[] chapterEnds;
	private final int[] bookEnds;
	private final int[] charEnds;

	/**
	 * The arrays are read in the order they were written to the resource, so reordering these
	 * reads would put the wrong table in each field.
	 */
	private SearchLimits(ObjectInputStream is)
			throws IOException, ClassNotFoundException
	{
		verseEnds = (int[])is.readObject();
		chapterEnds = (int[])is.readObject();
		bookEnds = (int[])is.readObject();
		charEnds = (int[])is.readObject();
	}



    /**
     * Merge overlapping or adjacent ranges, and compile the results into
     * an array of starting and ending numbers
     * @param ranges List of ranges to merge
     * @return Up to ranges.size() entries, each with a start and end character offset
     */
    private int[][] mergeRanges(List<VerseRange> ranges)
    {
        BibleData data = BibleData.getInstance();

        ArrayList<int[]> matches = new ArrayList<>();
        int[] range = null;

        // Only the most recently started range is compared, so ranges that overlap merge only when
        // the list is in text order.
        for (VerseRange item : ranges) {
            // Get the character offsets of the first and last verse of the range.
            int startVerse = data.absoluteVerseIndex(item.book, item.startChapter,
                                                     item.startVerse);
            int endVerse = data.absoluteVerseIndex(item.book, item.endChapter,
                                                   item.endVerse);
            // The merged range takes the first verse's start offset and the last verse's end
            // offset.
            int start = rangeOf(charEnds, startVerse)[0];
            int end = rangeOf(charEnds, endVerse)[1];

            // Start a new range unless this one overlaps or touches the previous one
            if (range == null || start > range[1] + 1 || end < range[0] - 1) {
                // For example, with a previous range of {0, 99}, a verse starting at 100 touches
                // it (100 > 100 is false) and extends it, while one starting at 101 begins a new
                // range.
                range = new int[] { start, end };
                matches.add(range);
            } else {
                if (start < range[0]) {
                    range[0] = start;
                }
                if (end > range[1]) {
                    range[1] = end;
                }
            }
        }

        return matches.toArray(new int[matches.size()][]);
    }

	/**
	 * A negative result is decoded as -(insertion point) - 1. Example: ends {9, 19}, value 12
	 * gives insertion point 1, the entry covering 10..19.
	 */
	private static int searchBounded(int[] array, int start, int end, int value)
	{
		int offset = BinarySearch.binarySearch(array, start, end, value);
		return (offset < 0) ? -(offset + 1) : offset;
	}

	/**
	 * Example: ends {9, 19, 29} with index 1 gives {10, 19}.
	 */
	private static int[] rangeOf(int[] intArray, int index)
	{
		return new int[] { (index == 0) ? 0 : intArray[index - 1] + 1,
						   intArray[index] };
	}

	// Read the search limits of an edition from its raw resource.
	private static SearchLimits load(Script edition)
			throws Exception
	{
		Context ctx = App.getInstance();
		Resources res = ctx.getResources();

		// The resource name is the edition's short code plus "_search_limits". getIdentifier
		// returns 0 when no such resource exists.
		String resourceName = edition.shortCode() + "_search_limits";

		int resId = res.getIdentifier(resourceName, "raw", ctx.getPackageName());
		if (resId <= 0) {
			throw new Exception("Could not find resource raw/" + resourceName);
		}

		// try-with-resources closes the stream even when a read fails.
		try (ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(
				res.openRawResource(resId), 8 * 1024))) {
			return new SearchLimits(is);
		}
	}

	/**
	 * Soft references let the arrays be reclaimed under memory pressure. A cleared entry is
	 * reloaded on the next request.
	 */
	private static final Map<Script, SoftReference<SearchLimits>> cache =
		new EnumMap<Script, SoftReference<SearchLimits>>(Script.class);
	public static SearchLimits getInstance(Script edition)
	{
		SoftReference<SearchLimits> ref = cache.get(edition);
		SearchLimits bounds = (ref == null) ? null : ref.get();

		// On failure the error is logged and null is returned. Nothing is cached, so the next call
		// tries again.
		if (bounds == null) {
			try {
				cache.put(edition, new SoftReference<SearchLimits>(
						bounds = load(edition)));
			} catch (Exception e) {
				Log.e("SearchLimits", "Could not read search limits", e);
			}
		}

		return bounds;
	}


	/**
	 * Find the character ranges of the verses in a chapter.
	 * @param book		Book number within Bible
	 * @param chapter	Chapter number within the book
	 * @return 	List of starting and ending character offsets
	 */
	public int[][] findRanges(int book, int chapter)
	{
		BibleStructure structure = BibleStructure.getInstance();

		// Get the range of verses in the chapter.
		Range chapterRange = structure.aliyahSpanRange(
				structure.portionAliyahStart(book) + chapter);

		// Enumerate everything in the chapter
		return mergeRanges(structure.aliyahSpans.subList(chapterRange.start,
				chapterRange.end));
	}

	public int[] chapterRange(int chapter)
	{
		return rangeOf(chapterEnds, chapter);
	}

	public int[] wordRange(int book, int chapter)
	{
		BibleData data = BibleData.getInstance();
		return rangeOf(bookEnds, data.chapterVerseStart(book) + chapter);
	}

	/**
	 * Retrieve the character ranges covering a chapter.
	 * @param chapter	ID of the chapter
	 * @return 	List of starting and ending character offsets
	 */
	public int[][] chapterRanges(int chapter)
	{
		BibleStructure structure = BibleStructure.getInstance();

		Range chapterRange = structure.portionAliyot(chapter);
		// The span list runs from the first aliyah's first span to the last aliyah's last span.
		// Range ends are exclusive, so end - 1 is the last aliyah.
		Range firstVerse = structure.aliyahSpanRange(chapterRange.start);
		Range lastVerse = structure.aliyahSpanRange(chapterRange.end - 1);

		// Enumerate ranges and return the result
		return mergeRanges(structure.aliyahSpans.subList(firstVerse.start,
				lastVerse.end));
	}

	public int[] verseRange(int verse)
	{
		return rangeOf(verseEnds, verse);
	}


	public int[][] bookRanges(int book)
    {
        BibleStructure structure = BibleStructure.getInstance();

        Range bookRange = structure.haftarahSpanRange(book);

        // Enumerate ranges and return the result
        return mergeRanges(structure.haftarahSpans.subList(bookRange.start,
                                                      bookRange.end));
    }

	public int[][] phraseRanges(int book, int portion)
	{
		BibleStructure structure = BibleStructure.getInstance();

		Range portionRange = structure.specialAliyahSpanRange(
				structure.specialReadingAliyahStart(book) + portion);

		// Enumerate ranges and return the result
		return mergeRanges(structure.specialAliyahSpans.subList(portionRange.start,
				portionRange.end));
	}


	public int[][] ranges(int word)
	{
		BibleStructure structure = BibleStructure.getInstance();

		Range portionRange = structure.specialHaftarahSpanRange(word);

		// Enumerate ranges and return the result
		return mergeRanges(structure.specialHaftarahSpans.subList(portionRange.start,
				portionRange.end));
	}

	public VerseRef locate(int characterPosition, boolean inclusive)
	{
		// Each level is searched only within the children of the previous level's hit, narrowing
		// the position step by step.
		int verseAbs = searchBounded(verseEnds, 0, verseEnds.length, characterPosition);

		BibleData data = BibleData.getInstance();
		Range book = data.chapterRange(verseAbs);
		int chapterAbs = searchBounded(chapterEnds, book.start, book.end, characterPosition);
		Range chapter = data.chapterVerseRange(chapterAbs);
		int segmentAbs = searchBounded(bookEnds, chapter.start, chapter.end, characterPosition);
		Range verse = data.verseRange(segmentAbs);
		int characterAbs = searchBounded(charEnds, verse.start, verse.end, characterPosition);

		VerseRef ref = new VerseRef();
		ref.book = chapterAbs;
		ref.chapter = segmentAbs + 1 - chapter.start;
		ref.segment = characterAbs + 1 - verse.start;

		// This is the offset within the entry found in charEnds. Example: previous end 99 and
		// position 105 give 5, or 6 when inclusive.
		ref.verse = characterPosition - ((characterAbs == 0) ? 0 : charEnds[characterAbs - 1] + 1);
		if (inclusive) {
			++ref.verse;
		}
		return ref;
	}
}
