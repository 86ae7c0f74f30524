/*
 * Builds the displayable text for one verse range of a single book, which may span several
 * chapters. The chapter data is held per book and per zero-based chapter. It produces per-script
 * line lists, which are cached in linesCache, along with verse-number labels carrying BadgeSpan,
 * and rows of VerseText. Those rows are built once into verseRows, colored, and, for Rashi or
 * ERashi queries, given search highlights. getVerses and getHebrewVerses pair the cached lines
 * with those rows by index. The seek and moveToLine methods convert between a VerseLocus character
 * offset in flowing English or Hebrew text and a verse position, mirroring the same layout
 * arithmetic.
 */
package com.altevia.icjl.tanachtext;

import android.text.SpannableString;
import android.text.Spanned;
import android.util.SparseArray;

import app.bible.model.BibleStructure;
import app.bible.model.VerseRange;
import app.bible.text.BibleData;
import app.bible.text.LocalizedText;
import app.bible.text.Position;
import app.bible.text.Script;
import app.span.BadgeSpan;
import app.span.HighlightSpan;
import app.span.TextColorSpan;
import app.common.hebrew.HebrewNumerals;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.SearchState;
import com.altevia.icjl.tanachbible.model.VerseRef;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Collection of chapter text that makes up a text selection.
 */
public class ChapterTexts {
    /**
     * Selected range. Chapters and verses are 1-based here: chapter maps are read with chapter -
     * 1, and verse rows start at startVerse - 1.
     */
    final VerseRange position;
    /**
     * Reference whose book, chapter and segment pick the single verse row that buildRows
     * highlights.
     */
    final VerseRef verseRef;
    /**
     * Search used for highlighting; when null, buildRows adds no highlight spans.
     */
    final SearchQuery query;
    /**
     * Outer key is the book; inner key is the zero-based chapter index (chapter - 1).
     */
    final SparseArray<SparseArray<ChapterText>> chapters;
    /**
     * One line list per Script, filled on first request by getLines and returned as the same
     * instance afterwards.
     */
    private final EnumMap<Script, List<Spanned>> linesCache;
    /**
     * Null until buildRows first runs. Caching it means color and highlight spans are added to the
     * rows only once, even though getVerses and getHebrewVerses both call buildRows.
     */
    private List<List<VerseText>> verseRows;

    private ChapterTexts(VerseRange position, SearchQuery query, VerseRef verseRef,
                         SparseArray<SparseArray<ChapterText>> chapters) {
        this.position = position;
        this.query = query;
        this.verseRef = verseRef;
        this.chapters = chapters;
        linesCache = new EnumMap<>(Script.class);
    }

    /**
     * The view's options become the search query and its source becomes the verse reference.
     */
    ChapterTexts(VerseRange position, ViewSpec view,
                 SparseArray<SparseArray<ChapterText>> chapters) {
        this(position, view.options, view.source, chapters);
    }

    /**
     * Adds to locus the flowing-English length from zero-based verse startSegment to the end of
     * the chapter. Each englishSpans entry names a verse as span.chapter - 1 and a character
     * offset into it as span.verse. Every span at or after startSegment counts as one flowing
     * section and restarts englishOnlyVerse at 0. Measuring then resumes after the last span of
     * the chapter.
     */
    private static void measureEnglishStart(VerseLocus locus, ChapterText chapter,
                                            List<? extends CharSequence> verseNumbers,
                                            int arrayOffset, int startSegment) {
        int vStart = startSegment;
        int verseOffset = 0; // this is an offset into the end of the verse not the beginnning

        Position[] englishSpans = chapter.englishSpans;
        int startStartSpan = 0;
        // Skips spans that lie in verses before startSegment; spans are scanned in array order.
        while (startStartSpan < englishSpans.length) {
            Position span = englishSpans[startStartSpan];
            if (span.chapter - 1 >= startSegment) {
                break;
            }
            ++startStartSpan;
        }

        // Spans exist from startSegment on, so the English-only text measured so far is closed and
        // counting restarts after the chapter's final span.
        if (startStartSpan < englishSpans.length) {
            int numFullVerses = englishSpans.length - startStartSpan;
            locus.flowingEnglish += numFullVerses;
            locus.englishOnlyVerse = 0;

            // continue from the last span of the chapter
            Position slice = englishSpans[englishSpans.length - 1];
            vStart = slice.chapter - 1;
            arrayOffset += vStart - startSegment + 1;
            verseOffset = slice.verse;
        }
        // A span ending exactly at the end of its verse means the next measurement starts cleanly
        // at the next verse. For example, with a paragraph length of 40 and a span offset of 40,
        // measurement moves to the next verse at offset 0. Without spans, verseOffset is 0, so
        // this only fires on an empty paragraph.
        if (verseOffset == chapter.getEnglishParagraphLength(vStart)) {
            verseOffset = 0;
            vStart++;
        }

        // measure the verses after the last span up to the end of the chapter
        for (int i = vStart, stop = chapter.verseCount; i < stop; i++) {
            int len = chapter.getEnglishParagraphLength(i);
            // A full verse adds its label, one space or linefeed, and the text. For example, label
            // "12" with a 30-character paragraph adds 33, plus 1 more as a separator if something
            // was already measured.
            if (verseOffset == 0) {
                // start of a verse, there's a verse number and linefeed
                if(locus.englishOnlyVerse > 0) {
                    locus.englishOnlyVerse++;
                }
                locus.englishOnlyVerse += verseNumbers.get(arrayOffset).length() + 1 + len;
            } else {
                // rest of a verse, no verse number, no linefeed
                locus.englishOnlyVerse += len - verseOffset;
            }
            verseOffset = 0;
            // next verse label
            arrayOffset++;
        }
    }

    /**
     * Adds to locus the English length from verse startSegment up to targetVerse characters into
     * verse endSegment. Spans of the end verse only count if their offset is not past
     * locus.englishVerse, so a span at or before the target splits the section there.
     */
    private static void measureEnglishRange(VerseLocus locus, ChapterText chapter,
                                            List<? extends CharSequence> verseNumbers,
                                            int arrayOffset,
                                            int startSegment, int endSegment, int targetVerse) {
        int vStart = startSegment;
        int verseOffset = 0;

        Position[] englishSpans = chapter.englishSpans;
        int startStartSpan = 0;
        while (startStartSpan < englishSpans.length) {
            Position span = englishSpans[startStartSpan];
            if (span.chapter - 1 >= startSegment) {
                break;
            }
            ++startStartSpan;
        }

        // Advances to the first span at or past endSegment, then keeps the end verse's spans whose
        // offset does not exceed the target.
        int endStartSpan = startStartSpan;
        while (endStartSpan < englishSpans.length) {
            Position span = englishSpans[endStartSpan];
            if (span.chapter - 1 >= endSegment) {
                break;
            }
            ++endStartSpan;
        }
        // include the spans of the end verse up to the locus offset
        while (endStartSpan < englishSpans.length) {
            Position span = englishSpans[endStartSpan];
            if (span.chapter - 1 != endSegment || span.verse > locus.englishVerse) {
                break;
            }
            ++endStartSpan;
        }

        // At least one span lies inside the measured range. Each span begins a new section, so the
        // section count grows by the number of spans and the English-only length restarts from the
        // last span.
        if (startStartSpan < endStartSpan) {
            locus.flowingEnglish += endStartSpan - startStartSpan;
            locus.englishOnlyVerse = 0;

            // continue from the last span before the end
            Position slice = englishSpans[endStartSpan - 1];
            vStart = slice.chapter - 1;
            verseOffset = slice.verse;
            if (verseOffset == chapter.getEnglishParagraphLength(vStart)) {
                verseOffset = 0;
                vStart++;
            }

            // Moves the label index forward by the verses skipped up to the resumption point, and
            // one further when resuming mid-verse.
            arrayOffset += vStart - startSegment;
            if (verseOffset > 0) {
                arrayOffset++;
            }
        }

        // measure the verses before the end verse
        int len;
        for (int i = vStart; i < endSegment; i++) {
            // The separator is only added between measured pieces, never before the first one.
            if (verseOffset == 0 && locus.englishOnlyVerse > 0) {
                locus.englishOnlyVerse++;
            }
            len = chapter.getEnglishParagraphLength(i);
            // Each verse before the end verse contributes its label, 1 separator, and the text not
            // already covered by verseOffset.
            locus.englishOnlyVerse += verseNumbers.get(arrayOffset).length() + 1 + len - verseOffset;
            verseOffset = 0;
            // next verse label
            arrayOffset++;
        }

        if (verseOffset == 0 && locus.englishOnlyVerse > 0) {
            locus.englishOnlyVerse++;
        }
        // the end verse is measured up to the target offset
        locus.englishOnlyVerse += verseNumbers.get(arrayOffset).length()
                + 1 + targetVerse - verseOffset;
    }

    /**
     * Hebrew counterpart of measureEnglishStart. It counts spans into flowingSection and
     * characters into flowingOffset using hebrewSpans and Hebrew paragraph lengths.
     */
    private static void measureHebrewStart(VerseLocus locus, ChapterText chapter,
                                           List<? extends CharSequence> verseNumbers,
                                           int arrayOffset, int startSegment) {
        int vStart = startSegment;
        int verseOffset = 0; // this is an offset into the end of the verse not the beginnning

        Position[] hebrewSpans = chapter.hebrewSpans;
        int startStartSpan = 0;
        while (startStartSpan < hebrewSpans.length) {
            Position span = hebrewSpans[startStartSpan];
            if (span.chapter - 1 >= startSegment) {
                break;
            }
            ++startStartSpan;
        }

        // Spans from startSegment on close the current flowing section, so flowingOffset restarts
        // after the chapter's last span.
        if (startStartSpan < hebrewSpans.length) {
            int numFullVerses = hebrewSpans.length - startStartSpan;
            locus.flowingSection += numFullVerses;
            locus.flowingOffset = 0;

            // continue from the last span of the chapter
            Position slice = hebrewSpans[hebrewSpans.length - 1];
            vStart = slice.chapter - 1;
            arrayOffset += vStart - startSegment + 1;
            verseOffset = slice.verse;
        }
        // When the last span ends at its verse's end, measurement restarts at the next verse's
        // start, where a label is counted.
        if (verseOffset == chapter.getHebrewParagraphLength(vStart)) {
            verseOffset = 0;
            vStart++;
        }

        // measure the verses after the last span up to the end of the chapter
        for (int i = vStart, stop = chapter.verseCount; i < stop; i++) {
            int len = chapter.getHebrewParagraphLength(i);
            // Verse start: adds the separator when needed, then the label length + 1 + paragraph
            // length.
            if (verseOffset == 0) {
                // start of a verse, there's a verse number and linefeed
                if(locus.flowingOffset > 0) {
                    locus.flowingOffset++;
                }
                locus.flowingOffset += verseNumbers.get(arrayOffset).length() + 1 + len;
            } else {
                // rest of a verse, no verse number, no linefeed
                locus.flowingOffset += len - verseOffset;
            }
            verseOffset = 0;
            // next verse label
            arrayOffset++;
        }
    }

    /**
     * Hebrew counterpart of measureEnglishRange. It stops tanachVerse characters into verse
     * endSegment, counting spans into flowingSection and characters into flowingOffset.
     */
    private static void measureHebrewRange(VerseLocus locus, ChapterText chapter,
                                           List<? extends CharSequence> verseNumbers,
                                           int arrayOffset,
                                           int startSegment, int endSegment, int targetVerse) {
        int vStart = startSegment;
        int verseOffset = 0;

        Position[] hebrewSpans = chapter.hebrewSpans;
        int startStartSpan = 0;
        while (startStartSpan < hebrewSpans.length) {
            Position span = hebrewSpans[startStartSpan];
            if (span.chapter - 1 >= startSegment) {
                break;
            }
            ++startStartSpan;
        }

        int endStartSpan = startStartSpan;
        while (endStartSpan < hebrewSpans.length) {
            Position span = hebrewSpans[endStartSpan];
            if (span.chapter - 1 >= endSegment) {
                break;
            }
            ++endStartSpan;
        }
        // include the spans of the end verse up to the locus offset
        while (endStartSpan < hebrewSpans.length) {
            Position span = hebrewSpans[endStartSpan];
            if (span.chapter - 1 != endSegment || span.verse > locus.tanachVerse) {
                break;
            }
            ++endStartSpan;
        }

        // Spans inside the range each start a new flowing section; the measured offset restarts at
        // the last of them.
        if (startStartSpan < endStartSpan) {
            locus.flowingSection += endStartSpan - startStartSpan;
            locus.flowingOffset = 0;

            // continue from the last span before the end
            Position slice = hebrewSpans[endStartSpan - 1];
            vStart = slice.chapter - 1;
            verseOffset = slice.verse;
            if (verseOffset == chapter.getHebrewParagraphLength(vStart)) {
                verseOffset = 0;
                vStart++;
            }

            arrayOffset += vStart - startSegment;
            if (verseOffset > 0) {
                arrayOffset++;
            }
        }

        // measure the verses before the end verse
        int len;
        for (int i = vStart; i < endSegment; i++) {
            if (verseOffset == 0 && locus.flowingOffset > 0) {
                locus.flowingOffset++;
            }
            len = chapter.getHebrewParagraphLength(i);
            // Whole verses before the end verse: label, separator and the uncovered remainder of
            // the paragraph.
            locus.flowingOffset += verseNumbers.get(arrayOffset).length() + 1 + len - verseOffset;
            verseOffset = 0;
            // next verse label
            arrayOffset++;
        }

        if (verseOffset == 0 && locus.flowingOffset > 0) {
            locus.flowingOffset++;
        }
        // the end verse is measured up to the target offset
        locus.flowingOffset += verseNumbers.get(arrayOffset).length()
                + 1 + targetVerse - verseOffset;
    }

    /**
     * Appends one label per verse from vStart to vEnd inclusive. Hebrew labels come from
     * HebrewNumerals; otherwise they are decimal, so vStart 5 and vEnd 7 yield "5", "6", "7".
     */
    private static void addVerseLabels(boolean hebrew, int vStart, int vEnd,
                                       List<String> verseNumbers) {
        if (hebrew) {
            for (int j = vStart; j <= vEnd; j++) {
                verseNumbers.add(HebrewNumerals.format(j, false));
            }
        } else {
            for (int j = vStart; j <= vEnd; j++) {
                verseNumbers.add(Integer.toString(j));
            }
        }
    }

    /**
     * Appends one row per verse, from zero-based startVerse inclusive to stopVerse exclusive. Each
     * row's base text receives a full-length TextColorSpan; a VerseText without base text is left
     * unstyled.
     */
    private static void collectRows(ChapterText chapter, int startVerse, int stopVerse,
                                        List<List<VerseText>> verseRows) {
        for (int i = startVerse; i < stopVerse; i++) {
            List<VerseText> row = chapter.getVerses(i);
            // color the base text of each verse
            for (VerseText verse : row) {
                SpannableString text = verse.getBaseSpannable();
                if (text != null) {
                    TextColorSpan textColorSpan = new TextColorSpan();
                    text.setSpan(textColorSpan, 0, text.length(), 0);
                }
            }
            verseRows.add(row);
        }
    }

    /**
     * Lazily builds one row per verse of the range, in range order. Highlighting applies only when
     * a query exists, its language is RASHI or ERASHI, and verseRef is in the same book. Rashi
     * matches are applied with hebrew true, which getText maps to the alt text; ERashi matches are
     * applied with false, which maps to the Hebrew text.
     */
    private List<List<VerseText>> buildRows() {
        if (verseRows == null) {
            boolean isErashiAnnotation = query != null && query.language == Script.ERASHI && verseRef.book == position.book;
            boolean isRashiAnnotation = query != null && query.language == Script.RASHI && verseRef.book == position.book;
            boolean isAnnotation = isErashiAnnotation || isRashiAnnotation;

            SparseArray<ChapterText> chapterMap = chapters.get(position.book);

            verseRows = new ArrayList<>(position.totalLength());
            if (position.isMultiChapter()) {
                // 0 never equals a 1-based chapter, so no chapter matches when there is no
                // annotation.
                int annotationChapter = isRashiAnnotation || isErashiAnnotation ? verseRef.chapter : 0;

                // first partial chapter
                ChapterText chapter = chapterMap.get(position.startChapter - 1);
                int start = position.startVerse - 1;
                int stop = chapter.verseCount;
                collectRows(chapter, start, stop, verseRows);
                if ((isAnnotation) && annotationChapter == position.startChapter) {
                    // Rows of the first chapter start at startVerse, so row index = segment -
                    // startVerse. For example, startVerse 5 and segment 7 give row 2.
                    int segment = verseRef.segment - position.startVerse;
                    applyVerseSpans(verseRows.get(segment), query, verseRef, !isErashiAnnotation);
                }
                // Number of rows already added before the next chapter begins.
                int currentVerse = verseRows.size();

                // all the way to the last full chapter
                for (int i = position.startChapter + 1, last = position.endChapter; i < last; i++) {
                    chapter = chapterMap.get(i - 1);
                    collectRows(chapter, 0, chapter.verseCount, verseRows);
                    if (isAnnotation && annotationChapter == i) {
                        // verseRef.segment is 1-based within its chapter, so the row index is
                        // segment + rows before - 1. For example, 20 earlier rows and segment 3
                        // give row 22.
                        int segment = verseRef.segment + currentVerse;
                        applyVerseSpans(verseRows.get(segment - 1), query, verseRef, !isErashiAnnotation);
                    }
                    currentVerse += chapter.verseCount;
                }

                // last partial chapter
                chapter = chapterMap.get(position.endChapter - 1);
                collectRows(chapter, 0, position.endVerse, verseRows);
                if (isAnnotation && annotationChapter == position.endChapter) {
                    int segment = verseRef.segment + currentVerse;
                    applyVerseSpans(verseRows.get(segment - 1), query, verseRef, !isErashiAnnotation);
                }
            } else {
                ChapterText chapter = chapterMap.get(position.startChapter - 1);
                collectRows(chapter, position.startVerse - 1, position.endVerse, verseRows);
                // Single chapter: the reference must fall inside the range before its row is
                // indexed as segment - startVerse.
                if ((isAnnotation) && position.contains(verseRef.book, verseRef.chapter, verseRef.segment)) {
                    int segment = verseRef.segment - position.startVerse;
                    applyVerseSpans(verseRows.get(segment), query, verseRef, !isErashiAnnotation);
                }
            }
        }
        return verseRows;
    }

    /**
     * Highlights each target position of verse within the given rows. Each target is turned into a
     * gap from the last matched target, and the search resumes from the previous SearchState, so
     * targets 10 and 25 search gaps 10 then 15. currentChar only advances on a match, so after a
     * miss the next gap is measured from the last hit.
     */
    static void applyVerseSpans(List<VerseText> verses, SearchQuery match, VerseRef verse,
                                boolean hebrew) {
        SearchState searchState = null;
        int currentChar = 0;
        for (int i = 0, verseCount = verse.verseCount(); i < verseCount; i++) {
            int targetChar = verse.getVerse(i);
            int gap = targetChar - currentChar;

            searchState = match.search(verses, gap, searchState);
            if (searchState != null) {
                VerseText text = verses.get(searchState.item);
                // withNumber means the match starts in the base text. exclusive means it crosses
                // into the verse text, so both spannables get a span: the base from startOffset to
                // its end, and the verse text from 0 to endOffset.
                if (searchState.withNumber) {
                    if (searchState.exclusive) {
                        // starts in the base text, ends in the verse text
                        SpannableString baseSpannable = text.getBaseSpannable();
                        HighlightSpan spanHighlight = new HighlightSpan();

                        baseSpannable.setSpan(spanHighlight,
                                searchState.startOffset,
                                baseSpannable.length(), 0);

                        SpannableString spannable = text.getText(hebrew);
                        spanHighlight = new HighlightSpan();

                        spannable.setSpan(spanHighlight,
                                0,
                                searchState.endOffset, 0);
                    } else {
                        SpannableString spannable = text.getBaseSpannable();
                        HighlightSpan spanHighlight = new HighlightSpan();

                        spannable.setSpan(spanHighlight,
                                searchState.startOffset,
                                searchState.endOffset, 0);
                    }
                } else {
                    // found entire match in the verse text
                    SpannableString spannable = text.getText(hebrew);
                    HighlightSpan spanHighlight = new HighlightSpan();

                    spannable.setSpan(spanHighlight,
                            searchState.startOffset,
                            searchState.endOffset, 0);
                }
                // The next target's gap is measured from this matched target.
                currentChar += gap;
            }
        }
    }

    /**
     * Get a list of english text lines that can be placed in a ui TextView.
     */
    public List<Spanned> getEnglishLines() {
        // English paragraphs are built with an empty Rashi span array, unlike the Hebrew lines,
        // which use chapter.rashiSpans.
        Position[] rashiSpans = new Position[0]; // no rashi spans
        List<Spanned> lines = getLines(Script.ENGLISH);
        List<CharSequence> verseNumbers = buildVerseNumbers();
        SpannedTextBuilder builder = new SpannedTextBuilder(lines, verseNumbers);
        SparseArray<ChapterText> chapterMap = chapters.get(position.book);

        // currentVerse counts verses already handed to the builder. For example, startVerse 5 in a
        // 20-verse chapter adds 16 before the next chapter.
        if (position.isMultiChapter()) {
            int currentVerse = 0;

            // first partial chapter
            {
                ChapterText chapter = chapterMap.get(position.startChapter - 1);
                builder.buildParagraphs(chapter.englishSpans, rashiSpans, currentVerse,
                        position.startVerse - 1, chapter.verseCount);
                currentVerse += chapter.verseCount - (position.startVerse - 1);
            }

            // full chapters in the middle
            for (int i = position.startChapter + 1, last = position.endChapter; i < last; i++) {
                ChapterText chapter = chapterMap.get(i - 1);
                builder.buildParagraphs(chapter.englishSpans, rashiSpans,
                        currentVerse, 0, chapter.verseCount);
                currentVerse += chapter.verseCount;
            }

            // last partial chapter
            {
                ChapterText chapter = chapterMap.get(position.endChapter - 1);
                builder.buildParagraphs(chapter.englishSpans, rashiSpans,
                        currentVerse, 0, position.endVerse);
            }
        } else {
            ChapterText chapter = chapterMap.get(position.startChapter - 1);
            builder.buildParagraphs(chapter.englishSpans, rashiSpans,
                    0, position.startVerse - 1, position.endVerse);
        }
        // Called after the last chapter and before the results are read.
        builder.flush();

        return builder.getResults();
    }

    /**
     * Get a list of hebrew text lines that can be placed in a ui TextView.
     */
    public List<Spanned> getHebrewLines() {
        // Same chapter walk as getEnglishLines, but pairing hebrewSpans with each chapter's
        // rashiSpans.
        List<Spanned> lines = getLines(Script.HEBREW);
        List<CharSequence> verseNumbers = buildVerseNumbers();
        SpannedTextBuilder builder = new SpannedTextBuilder(lines, verseNumbers);
        SparseArray<ChapterText> chapterMap = chapters.get(position.book);

        if (position.isMultiChapter()) {
            int currentVerse = 0;

            // first partial chapter
            {
                ChapterText chapter = chapterMap.get(position.startChapter - 1);
                builder.buildParagraphs(chapter.hebrewSpans, chapter.rashiSpans,
                        currentVerse, position.startVerse - 1, chapter.verseCount);
                // Verses of the first partial chapter; later chapters are added whole except the
                // last, which stops at endVerse.
                currentVerse += chapter.verseCount - (position.startVerse - 1);
            }

            // full chapters in the middle
            for (int i = position.startChapter + 1, last = position.endChapter; i < last; i++) {
                ChapterText chapter = chapterMap.get(i - 1);
                builder.buildParagraphs(chapter.hebrewSpans, chapter.rashiSpans,
                        currentVerse, 0, chapter.verseCount);
                currentVerse += chapter.verseCount;
            }

            // last partial chapter
            {
                ChapterText chapter = chapterMap.get(position.endChapter - 1);
                builder.buildParagraphs(chapter.hebrewSpans, chapter.rashiSpans,
                        currentVerse, 0, position.endVerse);
            }
        } else {
            ChapterText chapter = chapterMap.get(position.startChapter - 1);
            builder.buildParagraphs(chapter.hebrewSpans, chapter.rashiSpans,
                    0, position.startVerse - 1, position.endVerse);
        }
        builder.flush();

        return builder.getResults();
    }

    /**
     * If this selection has an extra item, this returns its localized title, or null.
     *
     * @param hebrewUi indicates the locale
     * @return the name of the book
     */
    public String getBookTitle(boolean hebrewUi) {
        // Without an extra item there is no heading title to look up.
        if (!position.hasExtra()) {
            return null;
        }

        // position.extra indexes the shared heading title table; the UI locale picks the Hebrew or
        // English text.
        LocalizedText headingTitle = BibleStructure.getInstance().headingTitles[position.extra];
        return hebrewUi ? headingTitle.hebrewText : headingTitle.englishText;
    }

    /**
     * Build verse numbers that can be placed in the verse number
     * flowing layout.
     */
    public List<CharSequence> buildVerseNumbers() {
        // Labels follow the app's UI language setting, while the seek methods use the locus's own
        // hebrewLabels flag.
        final boolean hebrewUi = AppPrefs.isHebrewUi();
        final BibleData bibleData = BibleData.getInstance();
        final int book = position.book;
        
        // chapter and verse track the 1-based reference of the label being wrapped. maxVerses 0
        // means the current chapter's last verse has not been looked up yet.
        int chapter = position.startChapter;
        int verse = position.startVerse;
        int maxVerses = 0;

        List<String> verseStrings = getVerseLabels(hebrewUi);
        List<CharSequence> verseNumbers = new ArrayList<>(verseStrings.size());

        for (int i = 0; i < verseStrings.size(); ++i) {
            final String v = verseStrings.get(i);
            
            final SpannableString span = new SpannableString(v);
            // Each label is wrapped with a BadgeSpan that records its own book, chapter and verse.
            span.setSpan(new BadgeSpan(book, chapter, verse), 0, span.length(), 0);
            
            verseNumbers.add(span);
            // calculate verse and chapter
            if (maxVerses == 0) {
                // lazy load
                if (chapter == position.endChapter) {
                    maxVerses = position.endVerse;
                } else {
                    maxVerses = bibleData.verseCountAt(book, chapter);
                }
            }
            if (verse < maxVerses) {
                ++verse;
            } else {
                ++chapter;
                verse = 1;
                maxVerses = 0;
            }
        }
        return verseNumbers;
    }

    /**
     * Yields one label per verse in the range: the first chapter from startVerse to its last
     * verse, middle chapters whole, and the last chapter from 1 to endVerse. verseCountAt is given
     * the 1-based chapter here.
     */
    List<String> getVerseLabels(boolean hebrewUi) {
        List<String> verseNumbers = new ArrayList<>();
        final int book = this.position.book;

        if (position.isMultiChapter()) {
            BibleData bibleData = BibleData.getInstance();
            addVerseLabels(hebrewUi, position.startVerse, bibleData.verseCountAt(book, position.startChapter), verseNumbers);
            for (int i = position.startChapter + 1; i < position.endChapter; i++) {
                addVerseLabels(hebrewUi, 1, bibleData.verseCountAt(book, i), verseNumbers);
            }
            addVerseLabels(hebrewUi, 1, position.endVerse, verseNumbers);
        } else {
            addVerseLabels(hebrewUi, position.startVerse, position.endVerse, verseNumbers);
        }
        return verseNumbers;
    }

    /**
     * Get the english and hebrew text, and hebrew-nikud text of this ChapterTexts.
     *
     * @return collection of verse segments
     */
    public List<ChapterPage> getVerses() {
        // Pairs entry i of the English lines, Hebrew lines and verse rows. The count follows the
        // Hebrew lines, so the other two lists need at least as many entries or get throws.
        List<Spanned> eng = getLines(Script.ENGLISH);
        List<Spanned> hbw = getLines(Script.HEBREW);
        List<List<VerseText>> nkd = buildRows();

        // reuse contents of eng, hebrew, verses to build pages
        List<ChapterPage> pages = new ArrayList<>(hbw.size());
        for (int i = 0, stop = hbw.size(); i < stop; ++i) {
            pages.add(new ChapterPage(eng.get(i), hbw.get(i), nkd.get(i)));
        }
        return pages;
    }

    /**
     * Get Spanned lines for English or Hebrew/Rashi text.  Lines are cached per text flavor.
     *
     * @param lang text flavor of the lines.
     */
    public List<Spanned> getLines(Script lang) {
        // On a miss, a TextLineBuilder is created for this selection and language, and its lines
        // field is cached as is.
        List<Spanned> lines = linesCache.get(lang);
        if (lines == null) {
            TextLineBuilder textLineBuilder = new TextLineBuilder(this, lang);
            lines = textLineBuilder.lines;
            linesCache.put(lang, lines);
        }
        return lines;
    }

    /**
     * Build paragraphs for the Tanach page view from the hebrew lines and the verse rows.
     *
     * @return collection of paragraph information needed by the hebrew view
     */
    public List<ParagraphView> getHebrewVerses() {
        // Pairs each Hebrew line with the verse row at the same index, again sized by the Hebrew
        // lines.
        List<Spanned> hbw = getLines(Script.HEBREW);
        List<List<VerseText>> nkd = buildRows();

        // reuse contents of eng, hebrew, verses to build pages
        List<ParagraphView> pages = new ArrayList<>(hbw.size());
        for (int i = 0, stop = hbw.size(); i < stop; ++i) {
            pages.add(new ParagraphView(hbw.get(i), nkd.get(i)));
        }
        return pages;
    }

    /**
     * Turns a count of English spans (seekVerse) plus the character offset in
     * position.englishOnlyVerse into a verse position. It advances position.verse and sets
     * position.englishVerse to the offset inside the verse. Labels are indexed as position.verse
     * minus its value on entry.
     */
    void seekEnglish(VerseLocus position, int seekVerse,
                     SparseArray<ChapterText> chapterMap) {
        final List<String> verseNumbers = getVerseLabels(position.hebrewLabels);
        final int verseLabelBase = position.verse;

        int currentChapter = this.position.startChapter - 1;
        int currentVerse = this.position.startVerse - 1;

        ChapterText chapter = chapterMap.get(currentChapter);

        if (seekVerse > 0) {
            // Counts the chapter's English spans at or after verse v. A trailing end span is
            // excluded from the count and reported through endSpan, so the caller consumes it
            // separately.
            class EnglishSegment {
                private final int count;
                private final boolean endSpan;

                EnglishSegment(ChapterText c, int v) {
                    Position[] roots = c.englishSpans;
                    if (roots.length > 0) {
                        int startStartSpan = 0;
                        while (startStartSpan < roots.length) {
                            Position span = roots[startStartSpan];
                            if (span.chapter - 1 >= v) {
                                break;
                            }
                            ++startStartSpan;
                        }
                        if (c.hasEnglishEndSpan()) {
                            count = roots.length - startStartSpan - 1;
                            endSpan = true;
                        } else {
                            count = roots.length - startStartSpan;
                            endSpan = false;
                        }
                    } else {
                        count = 0;
                        endSpan = false;
                    }
                }
            }

            EnglishSegment segment = new EnglishSegment(chapter, currentVerse);
            // Skips whole chapters while more spans remain than the chapter holds. For example, a
            // count of 3 plus an end span with seekVerse 5 leaves 1 for the next chapter.
            while (seekVerse > segment.count) {
                seekVerse -= segment.count;
                if (segment.endSpan) {
                    --seekVerse;
                }
                // The rest of the chapter's verses are passed over, so the verse position moves by
                // that many.
                position.verse += chapter.verseCount - currentVerse; // move verse
                
                // remaining verses in this chapter consumed
                currentVerse = 0;
                currentChapter++;
                chapter = chapterMap.get(currentChapter);
                segment = new EnglishSegment(chapter, currentVerse);
            }
        }
        
        int verseOffset;
        int startChapter;
        if (seekVerse > 0) {
            // The seekVerse-th span of this chapter gives the verse (span.chapter - 1) and
            // character offset where the section starts.
            Position startSpan = chapter.englishSpans[seekVerse - 1];
            startChapter = startSpan.chapter - 1;
            verseOffset = startSpan.verse;
            // A span that ends exactly at its verse's end starts the section at the next verse, at
            // offset 0.
            if (verseOffset == chapter.getEnglishParagraphLength(startChapter)) {
                verseOffset = 0; // the span ends with the verse
                startChapter++;
            }
        } else {
            // No spans to skip: the section starts at the current verse with no offset.
            startChapter = currentVerse;
            verseOffset = 0;
        }

        position.verse += startChapter - currentVerse; // move verse
        currentVerse = 0;
        
        final int offsetTarget = position.englishOnlyVerse;

        int len;
        int extra;
        int i = startChapter;
        // Walks verses, adding paragraph length, label + 1 at verse starts, and 1 linefeed between
        // verses, until the target falls inside a verse. For example, with label "4" (extra 2),
        // length 30 and target 32, 32 is not below 32, so englishVerse = 32 - 0 - 2 = 30.
        while (currentVerse < offsetTarget) {
            len = chapter.getEnglishParagraphLength(i);
            // if there's no verse offset this is start of a translated verse
            if (verseOffset == 0) {
                // verse number is extra length
                String label = verseNumbers.get(position.verse - verseLabelBase);
                extra = label.length() + 1;
            } else {
                // there IS a verse offset, no verse number
                extra = 0;
            }

            if (currentVerse > 0) {
                ++extra; // account for the linefeed
            }

            // We want greater-than, since we want to be offset into the verse, not just at the
            // beginning of the next verse.
            if (currentVerse + len + extra < offsetTarget) {
                currentVerse += len + extra;
                verseOffset = 0;
                ++i;

                position.verse++;

                // After the last verse of a chapter, the walk continues at verse 0 of the next
                // chapter.
                if (i >= chapter.verseCount) {
                    ++currentChapter;
                    chapter = chapterMap.get(currentChapter);
                    i = 0;
                }
            } else {
                position.englishVerse = offsetTarget - currentVerse - extra;
                // A target that lands within the label or separator is clamped to the verse text's
                // start.
                if (position.englishVerse < 0) {
                    position.englishVerse = 0;
                }
                break;
            }
        }
        position.hasEnglish = true;
    }

    /**
     * Measures flowing English from the range start to line targetLine, which counts verses.
     * Chapters ending before the target are measured whole; the rest is measured up to
     * position.englishVerse characters into the target verse. englishOnlyVerse is reset here, but
     * flowingEnglish is added to as it stands.
     */
    void moveEnglishToLine(VerseLocus position, boolean hebrew, int targetLine,
                           SparseArray<ChapterText> chapterMap) {
        final List<String> verseNumbers = getVerseLabels(hebrew);

        int currentChapter = this.position.startChapter - 1;
        int currentVerse = this.position.startVerse - 1;

        ChapterText chapter = chapterMap.get(currentChapter);

        position.englishOnlyVerse = 0;

        int arrayOffset = 0;
        int chapterEng = 0;
        // For example, starting at verse 18 of a 20-verse chapter leaves 3 verses. With targetLine
        // 5, that chapter is measured whole, and measuring continues to zero-based verse 2 of the
        // next chapter.
        while ((chapterEng + chapter.verseCount - currentVerse) < targetLine) {
            measureEnglishStart(position, chapter, verseNumbers, arrayOffset, currentVerse);
            chapterEng += chapter.verseCount - currentVerse;
            // Keeps the label index in step with the verses consumed.
            arrayOffset += chapter.verseCount - currentVerse;

            currentChapter++;
            chapter = chapterMap.get(currentChapter);
            currentVerse = 0;
        }
        measureEnglishRange(position, chapter,
                verseNumbers, arrayOffset,
                currentVerse, currentVerse + targetLine - chapterEng,
                position.englishVerse);
        position.englishOnly = true;
    }

    /**
     * Hebrew counterpart of moveEnglishToLine, measuring flowingSection and flowingOffset up to
     * position.tanachVerse characters into the target verse. flowingOffset is reset here, but
     * flowingSection is not.
     */
    void moveHebrewToLine(VerseLocus position, boolean hebrew, int targetLine,
                          SparseArray<ChapterText> chapterMap) {
        final List<String> verseNumbers = getVerseLabels(hebrew);

        int currentChapter = this.position.startChapter - 1;
        int currentVerse = this.position.startVerse - 1;

        ChapterText chapter = chapterMap.get(currentChapter);

        position.flowingOffset = 0;

        int arrayOffset = 0;
        int chapterHeb = 0;
        // Whole chapters ending before targetLine are measured with measureHebrewStart, and their
        // verses are counted in chapterHeb.
        while ((chapterHeb + chapter.verseCount - currentVerse) < targetLine) {
            measureHebrewStart(position, chapter, verseNumbers, arrayOffset, currentVerse);
            chapterHeb += chapter.verseCount - currentVerse;
            arrayOffset += chapter.verseCount - currentVerse;

            currentChapter++;
            chapter = chapterMap.get(currentChapter);
            currentVerse = 0;
        }
        // The end segment is the zero-based verse in the current chapter that targetLine points
        // to.
        measureHebrewRange(position, chapter,
                verseNumbers, arrayOffset,
                currentVerse, currentVerse + targetLine - chapterHeb,
                position.tanachVerse);
        position.isFlowing = true;
    }

    /**
     * Hebrew counterpart of seekEnglish. It skips seekVerse Hebrew spans, then walks
     * position.flowingOffset characters to set position.verse and position.tanachVerse.
     */
    void seekHebrew(VerseLocus position, int seekVerse,
                    SparseArray<ChapterText> chapterMap) {
        final List<String> verseNumbers = getVerseLabels(position.hebrewLabels);
        final int verseLabelBase = position.verse;

        int currentChapter = this.position.startChapter - 1;
        int currentVerse = this.position.startVerse - 1;

        ChapterText chapter = chapterMap.get(currentChapter);

        if (seekVerse > 0) {
            class HebrewSegment {
                private final int count;
                private final boolean endSpan;

                HebrewSegment(ChapterText c, int v) {
                    Position[] roots = c.hebrewSpans;
                    if (roots.length > 0) {
                        int startStartSpan = 0;
                        while (startStartSpan < roots.length) {
                            Position span = roots[startStartSpan];
                            if (span.chapter - 1 >= v) {
                                break;
                            }
                            ++startStartSpan;
                        }
                        if (c.hasHebrewEndSpan()) {
                            count = roots.length - startStartSpan - 1;
                            endSpan = true;
                        } else {
                            count = roots.length - startStartSpan;
                            endSpan = false;
                        }
                    } else {
                        count = 0;
                        endSpan = false;
                    }
                }
            }

            HebrewSegment segment = new HebrewSegment(chapter, currentVerse);
            // Whole chapters are passed while seekVerse exceeds their span count, consuming one
            // more for a trailing end span.
            while (seekVerse > segment.count) {
                seekVerse -= segment.count;
                if (segment.endSpan) {
                    --seekVerse;
                }
                position.verse += chapter.verseCount - currentVerse; // move verse

                // remaining verses in this chapter consumed
                currentVerse = 0;
                currentChapter++;
                chapter = chapterMap.get(currentChapter);
                segment = new HebrewSegment(chapter, currentVerse);
            }
        }
        
        int verseOffset;
        int startChapter;
        if (seekVerse > 0) {
            // The chosen span gives the zero-based verse and the offset into it where the flowing
            // section starts.
            Position startSpan = chapter.hebrewSpans[seekVerse - 1];
            startChapter = startSpan.chapter - 1;
            verseOffset = startSpan.verse;
            if (verseOffset == chapter.getHebrewParagraphLength(startChapter)) {
                verseOffset = 0; // the span ends with the verse
                startChapter++;
            }
        } else {
            startChapter = currentVerse;
            verseOffset = 0;
        }

        position.verse += startChapter - currentVerse; // move verse
        currentVerse = 0;
        
        final int offsetTarget = position.flowingOffset;

        int len;
        int extra;
        int i = startChapter;
        // Same walk as in seekEnglish: paragraph length, label + 1 at verse starts, and a linefeed
        // between verses, until the target lies within a verse.
        while (currentVerse < offsetTarget) {
            len = chapter.getHebrewParagraphLength(i);
            // if there's no verse offset this is start of a translated verse
            if (verseOffset == 0) {
                // verse number is extra length
                String label = verseNumbers.get(position.verse - verseLabelBase);
                extra = label.length() + 1;
            } else {
                // there IS a verse offset, no verse number
                extra = 0;
            }

            if (currentVerse > 0) {
                ++extra; // account for the linefeed
            }

            // We want greater-than, since we want to be offset into the verse, not just at the
            // beginning of the next verse.
            if (currentVerse + len + extra < offsetTarget) {
                currentVerse += len + extra;
                verseOffset = 0;
                ++i;

                position.verse++;

                if (i >= chapter.verseCount) {
                    ++currentChapter;
                    chapter = chapterMap.get(currentChapter);
                    i = 0;
                }
            } else {
                // Offset inside the verse text, clamped to 0 when the target falls in the label
                // area.
                position.tanachVerse = offsetTarget - currentVerse - extra;
                if (position.tanachVerse < 0) {
                    position.tanachVerse = 0;
                }
                break;
            }
        }
        position.hasTanach = true;
    }
}
