/*
 * Extends VerseId with a reading-division kind, a ranges array and a timestamp, and is built from
 * a ViewSpec, from a chapter-based VerseId, or from stored values through of. equals, hashCode and
 * compareTo work on book, chapter, verse, kind and ranges and leave timestamp out, so two records
 * of the same place made at different times are equal. Time ordering is handled separately by
 * newestFirst.
 */
package com.altevia.icjl.tanachtext;

import android.content.Context;

import app.bible.text.VerseId;
import app.common.util.Comparisons;

import com.altevia.tanachbible.Language;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A reading location: book, chapter and verse, together with the division kind, its ranges
 * and the time the location was recorded.
 */
public class TextLocation extends VerseId implements Comparable<TextLocation> {

    public ReadingDivision kind;
    /**
     * The constructor and of store the given array without copying, so later changes to it show up
     * in equals, hashCode and compareTo.
     */
    public int[] ranges;
    public long timestamp;

    private TextLocation() {
        super();
    }

    /**
     * book, chapter and verse stay as the VerseId no-argument constructor sets them; kind comes
     * from key.book.
     */
    public TextLocation(ViewSpec key) {
        super();
        this.kind = key.book;
        this.ranges = key.targets;
        this.timestamp = System.currentTimeMillis();
    }

    public static TextLocation fromChapterBase(VerseId verse) {
        // Returns null for an invalid verse instead of throwing.
        if (!verse.isValid()) {
            return null;
        }

        TextLocation location = new TextLocation();
        location.kind = ReadingDivision.CHAPTER;

        location.book = verse.book;
        location.chapter = verse.chapter;
        location.verse = verse.verse;
        location.timestamp = System.currentTimeMillis();

        // ranges holds the book and the chapter minus one: book 3, chapter 5 gives {3, 4}.
        location.ranges = new int[] {location.book, location.chapter -1};

        return location;
    }

    public static TextLocation of(int book, int chapter, int verse, int kind, long timestamp,
                                  int... ranges) {
        TextLocation location = new TextLocation();

        // kind is a ReadingDivision ordinal; a value outside its range throws
        // ArrayIndexOutOfBoundsException.
        location.kind = ReadingDivision.values()[kind];

        location.book = book;
        location.chapter = chapter;
        location.verse = verse;
        location.timestamp = timestamp;
        location.ranges = ranges;

        return location;
    }

    public ViewSpec toKey() {
        // The new ViewSpec shares this location's ranges array.
        return new ViewSpec(this.kind, this.ranges);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TextLocation))
            return false;
        TextLocation other = (TextLocation) obj;
        if (this.book != other.book)
            return false;
        if (this.chapter != other.chapter)
            return false;
        if (this.verse != other.verse)
            return false;
        if (this.kind != other.kind)
            return false;
        // Arrays.equals treats two null arrays as equal, which matches hashCode adding nothing for
        // null ranges.
        if (!Arrays.equals(this.ranges, other.ranges))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // kind must not be null. Example: book 1, chapter 2, verse 3, kind ordinal 0 and null
        // ranges give 32, then 994, then 30817, then 955327.
        int result = 31 + this.book;
        result = 31 * result + this.chapter;
        result = 31 * result + this.verse;
        result = 31 * result + this.kind.ordinal();
        if (this.ranges != null) {
            result = 31 * result + this.ranges.length;
            for (int element : this.ranges)
                result = 31 * result + element;
        }
        return result;
    }

    /**
     * Passing right before left puts the larger, newer timestamp first.
     */
    public static final Comparator<TextLocation> newestFirst = new Comparator<TextLocation>() {
        // reverse order
        @Override
        public int compare(TextLocation left, TextLocation right) {
            return Comparisons.compareLongs(right.timestamp, left.timestamp);
        }
    };

    // Ascending order
    @Override
    public int compareTo(TextLocation rhs) {
        // Compares book, then chapter, verse, kind ordinal and finally ranges, stopping at the
        // first difference.
        int result = Comparisons.compareInts(book, rhs.book);
        if (result != 0)
            return result;

        result = Comparisons.compareInts(chapter, rhs.chapter);
        if (result != 0)
            return result;

        result = Comparisons.compareInts(verse, rhs.verse);
        if (result != 0)
            return result;

        result = Comparisons.compareInts(kind.ordinal(), rhs.kind.ordinal());
        if (result != 0)
            return result;

        return Comparisons.compareArrays(ranges, rhs.ranges);
    }

    /**
     * Labels come from the kind's formatLabels, which receives this location.
     */
    public String[] getLines(Context context, Language lang) {
        return kind.formatLabels(context, lang, this);
    }
}
