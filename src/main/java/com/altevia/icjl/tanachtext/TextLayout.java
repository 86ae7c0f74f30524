/*
 * Maps between row positions in a view made of verse ranges and character or span positions inside
 * verse text, for Hebrew-only, English-only and combined displays. The constructor loads every
 * chapter that each row spans into a per-book cache. Every later lookup walks the rows in order
 * and counts a row's extra line as one more slot ahead of its verses. A VerseLocus is filled in
 * stages: each resolve or compute method checks the flags for offsets already known, derives a
 * missing one from them and sets its flag. Most of these methods return at once when their result
 * is already flagged.
 */
package com.altevia.icjl.tanachtext;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import app.bible.model.VerseRange;
import app.bible.text.BibleData;
import app.bible.text.LocalizedText;
import app.bible.text.Script;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout {
    /**
     * Rows of the view in display order; every walk below relies on this order to turn a running
     * position into a row.
     */
    private final List<VerseRange> rows;
    /**
     * Chapter cache: the outer key is the book index and the inner key the zero-based chapter
     * index, as filled by loadRow.
     */
    public final SparseArray<SparseArray<ChapterText>> chapters;
    public final ViewSpec spec;

    /**
     * Loads all chapters up front, so the later walks read the cache directly; a chapter outside
     * every row has no entry.
     */
    public TextLayout(ViewSpec spec, Context context) {
        this.spec = spec;
        this.rows = spec.getRows();
        this.chapters = new SparseArray<>();

        BibleData data = BibleData.getInstance();
        for (VerseRange row : rows) {
            loadRow(row, data, context);
        }
    }

    /**
     * Adds one row's chapters to its book's cache and creates the inner array on first use, so
     * rows of the same book share one inner array and a chapter loaded twice is replaced. Chapters
     * are one-based in the row and zero-based as keys, so a row over chapters 3 to 5 stores keys
     * 2, 3 and 4.
     */
    private void loadRow(VerseRange row, BibleData data, Context context) {
        SparseArray<ChapterText> cache = chapters.get(row.book);
        if (cache == null) {
            cache = new SparseArray<>();
            chapters.put(row.book, cache);
        }
        LocalizedText locales = data.chapters[row.book];

        for (int chapter = row.startChapter - 1; chapter < row.endChapter; chapter++) {
            ChapterText text = ChapterText.load(locales, chapter, context);
            cache.put(chapter, text);
        }
    }

    /** Splits the Erashi offset into a Hebrew or Rashi offset within a paragraph of the verse. */
    private static void seekHebrewOffset(VerseLocus locus, ChapterText text, int verse) {
        // Walks the verse's paragraphs and subtracts each part that lies before the offset: a
        // Hebrew part takes its length plus two separators, a Rashi part its length plus one. With
        // Hebrew of length 10 and Rashi of length 5 in paragraph 0, offset 13 skips the Hebrew (13
        // - 12 = 1) and lands at 1 in the Rashi. An offset past every paragraph leaves the locus
        // unchanged.
        int rashiVerse = locus.erashiVerse;
        int end = text.getVerseCount(verse);
        for (int para = 0; para < end; para++) {
            char[] hebrew = text.getVerseHebrew(verse, para);
            if (hebrew != null) {
                if (rashiVerse < hebrew.length) {
                    locus.hebrewRashiVerse = rashiVerse;
                    locus.hasHebrewRashi = true;
                    locus.paragraph = para;
                    return;
                }
                rashiVerse -= (hebrew.length + 2);
            }
            char[] rashi = text.getVerseRashi(verse, para);
            if (rashi != null) {
                if (rashiVerse < rashi.length) {
                    locus.rashiErashiVerse = rashiVerse;
                    locus.hasRashiErashi = true;
                    locus.paragraph = para;
                    return;
                }
                rashiVerse -= (rashi.length + 1);
            }
        }
    }

    /** Splits the Rashi offset into a Hebrew or English offset within a paragraph of the verse. */
    private static void seekEnglishOffset(VerseLocus locus, ChapterText text, int verse) {
        // Same walk as seekHebrewOffset, over Hebrew and English parts and starting from
        // rashiVerse; a hit in Hebrew sets hebrewRashiVerse and a hit in English sets
        // hebrewErashiVerse.
        int englishVerse = locus.rashiVerse;
        int end = text.getVerseCount(verse);
        for (int para = 0; para < end; para++) {
            char[] hebrew = text.getVerseHebrew(verse, para);
            if (hebrew != null) {
                if (englishVerse < hebrew.length) {
                    locus.hebrewRashiVerse = englishVerse;
                    locus.hasHebrewRashi = true;
                    locus.paragraph = para;
                    return;
                }
                englishVerse -= (hebrew.length + 2);
            }
            char[] english = text.getVerseEnglish(verse, para);
            if (english != null) {
                if (englishVerse < english.length) {
                    locus.hebrewErashiVerse = englishVerse;
                    locus.hasHebrewErashi = true;
                    locus.paragraph = para;
                    return;
                }
                englishVerse -= (english.length + 1);
            }
        }
    }

    /**
     * Finds the row holding a Hebrew span position by subtracting each row's Hebrew span count. A
     * row with an extra line takes one unit first, and a position landing exactly on that line
     * clears verseDelta. Example: rows of 4 and 6 spans, the second with an extra line, and
     * position 7 give 7 - 4 = 3, then 3 - 1 = 2, which selects span 2 of the second row. A
     * position past all rows leaves text untouched.
     */
    private void layoutHebrew(TextLocation text, int textEnd, int verseDelta, boolean markVerse) {
        for (VerseRange row : rows) {
            SparseArray<ChapterText> cache = chapters.get(row.book);
            int hLength = row.countHebrewSpans(cache);
            if (row.hasExtra()) {
                if (textEnd > 0) {
                    textEnd--;
                }
                else {
                    verseDelta = 0;
                }
            }
            if (textEnd < hLength) {
                // Verse labels come from a new ChapterTexts view of this row, built on each call.
                row.selectRange(text, textEnd, verseDelta, new ChapterTexts(row, spec, chapters).getVerseLabels(markVerse), cache);
                return;
            }
            textEnd -= hLength;
        }

    }

    /**
     * Like layoutHebrew but counted in row lines (totalLength) for the combined display, with no
     * in-verse delta; a position landing on an extra line stays at 0 of that row.
     */
    private void layoutBoth(TextLocation text, int end) {
        for (VerseRange row : rows) {
            SparseArray<ChapterText> cache = chapters.get(row.book);
            int length = row.totalLength();
            if (row.hasExtra() && end > 0) {
                end--;
            }
            if (end < length) {
                row.toPosition(text, end, cache);
                return;
            } else {
                end -= length;
            }
        }
    }

    /**
     * English counterpart of layoutHebrew: counts English spans and places the position through
     * toPositionRange.
     */
    private void layoutEnglish(TextLocation text, int textEnd, int verseDelta, boolean markVerse) {
        for (VerseRange row : rows) {
            SparseArray<ChapterText> cache = chapters.get(row.book);
            int eLength = row.countEnglishSpans(cache);
            if (row.hasExtra()) {
                if (textEnd > 0) {
                    textEnd--;
                }
                else {
                    verseDelta = 0;
                }
            }
            if (textEnd < eLength) {
                row.toPositionRange(text, textEnd, verseDelta, new ChapterTexts(row, spec, chapters).getVerseLabels(markVerse), cache);
                return;
            }
            textEnd -= eLength;
        }

    }

    /**
     * Picks the walk by display mode: number is the running position and offset the in-verse
     * delta, which the combined display does not use. The returned location is always new and
     * keeps its initial state when the position is past the end.
     */
    TextLocation buildLayout(Reference reference, boolean markVerseCursors) {
        TextLocation result = new TextLocation(spec);
        if (reference.mode == DisplayMode.HEBREW_ONLY) {
            layoutHebrew(result, reference.number, reference.offset, markVerseCursors);
        } else if (reference.mode == DisplayMode.ENGLISH_ONLY) {
            layoutEnglish(result, reference.number, reference.offset, markVerseCursors);
        } else {
            layoutBoth(result, reference.number);
        }
        return result;
    }

    /**
     * Returns the book's chapter cache keyed by zero-based chapter, or null for a book no row
     * covers.
     */
    public SparseArray<ChapterText> getChapter(int book) {
        return chapters.get(book);
    }

    /**
     * Builds a new ChapterTexts per row, in row order, on every call.
     */
    public List<ChapterTexts> getRowViews() {
        final List<ChapterTexts> views = new ArrayList<>(rows.size());
        for (VerseRange row : rows) {
            views.add(new ChapterTexts(row, spec, chapters));
        }
        return views;
    }

    /**
     * Counts the display lines before a verse: each earlier row that does not contain it adds its
     * total length plus one for an extra line, and the first row that does contain it adds the
     * verse's offset within that row. That row's extra line counts only when the offset is above
     * zero. Example: a 20-line row with an extra line, then the target at offset 5 of a row with
     * an extra line, gives 21 + 1 + 5 = 27. With no containing row, the result is the total of all
     * rows.
     */
    public int countLines(int book, int chapter, int verse) {
        int line = 0;
        for (VerseRange row : rows) {
            if (!row.contains(book, chapter, verse)) {
                if (row.hasExtra()) {
                    line++;
                }
                line += row.totalLength();
                continue;
            }
            int end = row.offsetOf(chapter, verse);
            if (end > 0) {
                if (row.hasExtra()) {
                    line++;
                }
            }
            line += end;
            break;
        }
        return line;
    }

    /**
     *  Given a verse location, return its text in the requested script.
     *  If the text is not found, the result is an error message.
     *
     * @param script    Script
     * @param book      index of the book
     * @param chapter   number of the chapter
     * @param verse     number of verse within the chapter
     */
    public CharSequence getText(Script script, int book, int chapter, int verse) {
        // If the first containing row yields no text for the script, later rows that also contain
        // the verse are tried before the fallback message.
        for (VerseRange row : rows) {
            if (row.contains(book, chapter, verse)) {
                // Chapter and verse arrive one-based and become zero-based for the cache and the
                // paragraph getters.
                ChapterText text = chapters.get(row.book).get(chapter-1);
                char[] runes = null;
                switch(script) {
                    case HEBREW: runes = text.getHebrewParagraph(verse - 1); break;
                    case ENGLISH: runes = text.getEnglishParagraph(verse - 1); break;
                    case RASHI: runes = text.formatEnglish(verse - 1); break;
                    case ERASHI: runes = text.formatRashi(verse - 1); break;
                    default: break;
                }
                if (runes != null) {
                    // The buffer shares the char array rather than copying it, and the read-only
                    // view blocks writes into the cached text through the buffer.
                    return CharBuffer.wrap(runes).asReadOnlyBuffer();
                }
            }
        }
        return "<text not found>";
    }

    /** Resolves the flowing English offset to a row position and English offset. */
    public void resolveEnglishStart(final VerseLocus locus) {
        if (locus.hasEnglish)
            return;

        // Outside the English-only state the flowing start is resolved on the Tanach side;
        // resolveTanachStart does not call back here when isFlowing is set, so the two cannot
        // recurse endlessly.
        if (!locus.englishOnly) {
            if (locus.isFlowing)
                resolveTanachStart(locus);
            return;
        }
        // verse counts row lines, including one for each extra line passed, while end counts
        // English spans; the two advance together, row by row.
        locus.verse = locus.englishVerse = 0;

        int end = locus.flowingEnglish;
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                // A position on an extra line leaves hasEnglish unset, with verse pointing at that
                // line.
                if (end == 0)
                    return;
                locus.verse++;
                end--;
            }
            SparseArray<ChapterText> cache = chapters.get(row.book);
            int length = row.countEnglishSpans(cache);
            if (end < length) {
                new ChapterTexts(row, spec, chapters).seekEnglish(locus, end, cache);
                locus.hasEnglish = true;
                return;
            }
            end -= length;
            locus.verse += row.totalLength();
        }
    }


    /** Computes the Erashi character offset from the paragraph and the offset within it. */
    void computeErashiOffset(VerseLocus locus) {
        if (locus.hasErashi) {
            return;
        }
        // A negative verse marks no row position, so no offset can be built.
        if (locus.verse < 0) {
            return;
        }

        // Needs a Hebrew or Rashi offset within a paragraph. Lacking both, it splits a known Rashi
        // offset first, and if that gives no Hebrew offset it falls back to Hebrew offset 0.
        if (!locus.hasHebrewRashi && !locus.hasRashiErashi) {
            if (locus.hasRashi) {
                resolveCharOffsets(locus);
                if (!locus.hasHebrewRashi) {
                    locus.hasHebrewRashi = true;
                    locus.hebrewRashiVerse = 0;
                }
            } else {
                return;
            }
        }

        int rmVerse = locus.verse;
        // An extra line holds no verse text, so landing on one returns with nothing set.
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                if (rmVerse == 0)
                    return;
                rmVerse--;
            }

            SparseArray<ChapterText> cache = chapters.get(row.book);
            int length = row.totalLength();
            if (rmVerse < length) {
                int chapter = row.startChapter -1;
                ChapterText text = cache.get(chapter);
                int ch = row.startVerse - 1;
                int beginCh = 0;
                while (beginCh + text.verseCount - ch <= rmVerse) {
                    beginCh += text.verseCount - ch;
                    ch = 0;
                    text = cache.get(++chapter);
                }
                rmVerse = rmVerse - beginCh + ch;

                // Sums the earlier paragraphs in the layout seekHebrewOffset walks: Hebrew length
                // plus one, one more when Rashi follows Hebrew, the Rashi length, and one per
                // paragraph. Hebrew 10 and Rashi 5 count 18 here, matching 12 + 6 there.
                locus.erashiVerse = 0;
                int paragraph = 0;
                while (paragraph < locus.paragraph) {
                    char[] hebrew = text.getVerseHebrew(rmVerse, paragraph);
                    char[] rashi = text.getVerseRashi(rmVerse, paragraph);
                    if (hebrew != null) locus.erashiVerse += hebrew.length + 1;
                    if (rashi != null) {
                        if (hebrew != null) locus.erashiVerse += 1;
                        locus.erashiVerse += rashi.length;
                    }
                    locus.erashiVerse++;
                    paragraph++;
                }

                // A Hebrew offset is added directly; a Rashi offset first skips the paragraph's
                // Hebrew and its two separators.
                if (locus.hasHebrewRashi)
                    locus.erashiVerse += locus.hebrewRashiVerse;
                else {
                    char[] hebrew = text.getVerseHebrew(rmVerse, locus.paragraph);
                    if (hebrew != null) locus.erashiVerse += hebrew.length + 2;
                    locus.erashiVerse += locus.rashiErashiVerse;
                }

                locus.hasErashi = true;
                return;
            }
            rmVerse -= length;
        }
    }

    /** Resolves the row position to an English offset, first resolving a known other offset if needed. */
    public void resolveEnglishRow(VerseLocus locus, boolean markVerses) {
        // In the English-only state the locus sits on an extra line, so there is no row position
        // to convert.
        if (locus.englishOnly)
            return;

        if (!locus.hasEnglish) {
            // Any known offset of another kind means the row position holds, so English starts at
            // offset 0 of that row; a flowing Tanach position is turned into a row position first.
            if (locus.isFlowing || locus.hasTanach || locus.hasRashi || locus.hasErashi || locus.hasHebrewRashi || locus.hasRashiErashi || locus.hasHebrewErashi) {
                if (locus.isFlowing)
                    resolveTanachStart(locus);
                locus.hasEnglish = true;
                locus.englishVerse = 0;
            }
        }

        // flowingEnglish is rebuilt as the English span count before the row: one per extra line
        // passed plus each earlier row's English spans.
        locus.flowingEnglish = locus.englishOnlyVerse = 0;

        int rmVerse = locus.verse;
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                if (rmVerse == 0) {
                    // At extra verse
                    locus.englishOnly = true;
                    // The English offset found so far carries over as the offset within the extra
                    // line.
                    locus.englishOnlyVerse = locus.englishVerse;
                    return;
                }
                locus.flowingEnglish++;
                rmVerse--;
            }

            SparseArray<ChapterText> cache = chapters.get(row.book);
            int totalVerses = row.totalLength();
            if (rmVerse < totalVerses) {
                // Reached only when no offset of any kind was known; it logs and starts at offset
                // 0 rather than failing.
                if (!locus.hasEnglish) {
                    Log.e("TextToView", "Resolving row without valid English offset");
                    locus.hasEnglish = true;
                    locus.englishVerse = 0;
                }
                new ChapterTexts(row, spec, chapters).moveEnglishToLine(locus, markVerses, rmVerse, cache);
                return;
            }
            locus.flowingEnglish += row.countEnglishSpans(cache);
            rmVerse -= totalVerses;
        }
    }


    /** Resolves the row position to a Tanach offset, first resolving a known other offset if needed. */
    public void resolveTanachRow(final VerseLocus locus, final boolean markVerses) {
        // Mirror of resolveEnglishRow for the Hebrew side: the extra line is the flowing state and
        // flowingSection counts Hebrew spans. A flowing locus has no row position to convert.
        if (locus.isFlowing) {
            return;
        }
        if (!locus.hasTanach) {
            if (locus.englishOnly || locus.hasEnglish || locus.hasRashi || locus.hasErashi || locus.hasHebrewRashi || locus.hasRashiErashi || locus.hasHebrewErashi) {
                // With englishOnly set, resolveEnglishStart only walks English rows and never
                // calls resolveTanachStart, so this cannot loop.
                if (locus.englishOnly)
                    resolveEnglishStart(locus);
                locus.hasTanach = true;
                locus.tanachVerse = 0;
            }
        }

        locus.flowingSection = locus.flowingOffset = 0;

        int rmVerse = locus.verse;
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                if (rmVerse == 0) {
                    // The row is the extra line.
                    locus.isFlowing = true;
                    locus.flowingOffset = locus.tanachVerse;
                    return;
                }
                locus.flowingSection++;
                rmVerse--;
            }

            SparseArray<ChapterText> cache = chapters.get(row.book);
            int totalVerses = row.totalLength();
            if (rmVerse < totalVerses) {
                if (!locus.hasTanach) {
                    Log.e("TextToView", "Resolving row without valid Tanach offset");
                    locus.hasTanach = true;
                    locus.tanachVerse = 0;
                }
                new ChapterTexts(row, spec, chapters).moveHebrewToLine(locus, markVerses, rmVerse, cache);
                return;
            }
            locus.flowingSection += row.countHebrewSpans(cache);
            rmVerse -= totalVerses;
        }
    }

    /** Computes the Rashi character offset from the paragraph and the offset within it. */
    void computeRashiOffset(VerseLocus locus) {
        // Counterpart of computeErashiOffset over Hebrew and English parts, and the inverse of
        // seekEnglishOffset. Unlike computeErashiOffset, it splits no other offset first and needs
        // a Hebrew or English in-paragraph offset already.
        if (locus.hasRashi)
            return;

        if (locus.verse < 0)
            return;

        if (!locus.hasHebrewRashi && !locus.hasHebrewErashi)
            return;

        int rmVerse = locus.verse;
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                if (rmVerse == 0)
                    return;
                rmVerse--;
            }

            SparseArray<ChapterText> cache = chapters.get(row.book);
            int length = row.totalLength();
            if (rmVerse < length) {
                int chapter = row.startChapter -1;
                ChapterText text = cache.get(chapter);
                int ch = row.startVerse - 1;
                int beginCh = 0;
                while (beginCh + text.verseCount - ch <= rmVerse) {
                    beginCh += text.verseCount - ch;
                    ch = 0;
                    text = cache.get(++chapter);
                }
                rmVerse = rmVerse - beginCh + ch;

                locus.rashiVerse = 0;
                int paragraph = 0;
                while (paragraph < locus.paragraph) {
                    char[] hebrew = text.getVerseHebrew(rmVerse, paragraph);
                    char[] english = text.getVerseEnglish(rmVerse, paragraph);
                    if (hebrew != null) locus.rashiVerse += hebrew.length + 1;
                    if (english != null) {
                        if (hebrew != null) locus.rashiVerse += 1;
                        locus.rashiVerse += english.length;
                    }
                    locus.rashiVerse++;
                    paragraph++;
                }

                if (locus.hasHebrewRashi)
                    locus.rashiVerse += locus.hebrewRashiVerse;
                else {
                    char[] hebrew = text.getVerseHebrew(rmVerse, locus.paragraph);
                    if (hebrew != null) locus.rashiVerse += hebrew.length + 2;
                    locus.rashiVerse += locus.hebrewErashiVerse;
                }

                locus.hasRashi = true;
                return;
            }
            rmVerse -= length;
        }

    }

    /** Splits the known Rashi or Erashi offset into a paragraph and an offset within it. */
    public void resolveCharOffsets(final VerseLocus locus) {
        // Returns early when a Hebrew offset is known, when an English offset is known and no
        // Erashi offset remains to split, or when a Rashi-side offset is known without a Rashi
        // offset.
        if (locus.hasHebrewRashi)
            return;
        if (locus.hasHebrewErashi && (locus.hasRashiErashi || !locus.hasErashi))
            return;
        if (locus.hasRashiErashi && !locus.hasRashi)
            return;

        int rmVerse = locus.verse;
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                if (rmVerse == 0)
                    return;
                rmVerse--;
            }

            SparseArray<ChapterText> cache = chapters.get(row.book);
            int length = row.totalLength();
            if (rmVerse < length) {
                int chapter = row.startChapter -1;
                ChapterText text = cache.get(chapter);
                int ch = row.startVerse - 1;
                int beginCh = 0;
                while (beginCh + text.verseCount - ch <= rmVerse) {
                    beginCh += text.verseCount - ch;
                    ch = 0;
                    text = cache.get(++chapter);
                }
                rmVerse = rmVerse - beginCh + ch;

                // Each split runs only when its result is missing and its source is known; when
                // both run, the Erashi split sets the paragraph last.
                if (!locus.hasHebrewErashi && locus.hasRashi)
                    seekEnglishOffset(locus, text, rmVerse);
                if (!locus.hasRashiErashi && locus.hasErashi)
                    seekHebrewOffset(locus, text, rmVerse);
                return;
            }
            rmVerse -= length;
        }
    }

	/**
     *  Resolves the flowing Tanach offset to a row position and Tanach offset.
     */
    public void resolveTanachStart(final VerseLocus locus) {
        // Mirror of resolveEnglishStart: walks Hebrew span counts to turn flowingSection into a
        // row position and Tanach offset, and leaves hasTanach unset when the position falls on an
        // extra line.
        if (locus.hasTanach)
            return;

        if (!locus.isFlowing) {
            // Outside the flowing state only an English-only position can still need resolving,
            // and that call does not come back here.
            if (locus.englishOnly)
                resolveEnglishStart(locus);
            return;
        }

        locus.verse = locus.tanachVerse = 0;
        int end = locus.flowingSection;
        for (VerseRange row : rows) {
            if (row.hasExtra()) {
                if (end == 0)
                    return;
                locus.verse++;
                end--;
            }
            SparseArray<ChapterText> cache = chapters.get(row.book);
            int length = row.countHebrewSpans(cache);
            if (end < length) {
                new ChapterTexts(row, spec, chapters).seekHebrew(locus, end, cache);
                locus.hasTanach = true;
                return;
            }
            end -= length;
            locus.verse += row.totalLength();
        }
    }

}
