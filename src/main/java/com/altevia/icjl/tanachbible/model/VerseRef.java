/*
 * Locates verses by book, chapter and segment: one main verse number plus any extras appended
 * later. Index 0 of getVerse is the main verse and 1 onward are the extras. sameLocation ignores
 * the verse numbers.
 */
package com.altevia.icjl.tanachbible.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class VerseRef implements Serializable {
    public int book;
    public int chapter;
    public int segment;
    public int verse;

    private ArrayList<Integer> extraVerses;

    public void addVerse(int verse) {
        if (extraVerses == null)
            extraVerses = new ArrayList<>();

        extraVerses.add(verse);
    }

    public int verseCount() {
        return (extraVerses != null) ? 1 + extraVerses.size() : 1;
    }

    public int getVerse(int index) {
        if (index == 0)
            return verse;
        if (extraVerses == null)
            throw new IndexOutOfBoundsException();

        return extraVerses.get(index - 1);
    }

    public boolean sameLocation(VerseRef another) {
        return this.book == another.book && this.chapter == another.chapter
                && this.segment == another.segment;
    }
}
