/*
 * Builds one styled line per verse over a VerseRange from a ChapterTexts, all inside the
 * constructor, and leaves the results in lines. The constructor walks the range chapter by
 * chapter, and appendLines sends each chunk to the plain-text builder or the commentary builder
 * according to the Script style. Before each chunk it sets offset so the builders can find which
 * appended line holds the searched verse. That line gets search markers in text styles, or verse
 * spans in commentary styles.
 */
package com.altevia.icjl.tanachtext;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;

import app.bible.model.VerseRange;
import app.bible.text.Script;
import app.span.HighlightSpan;
import app.span.TextColorSpan;

import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.VerseRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used by {@link ChapterTexts} to help build lines of
 * styled text (spannable strings) for texts from {@link ChapterText}s.
 *
 */
final class TextLineBuilder {

    private final SearchQuery query;
    private final VerseRef verseRef;
    private final Script style;
    final List<Spanned> lines;
    private final int highlightStart;
    private int offset;

    TextLineBuilder(ChapterTexts texts, Script style) {
        this.query = texts.query;
        this.verseRef = texts.verseRef;
        this.style = style;
        VerseRange range = texts.position;

        SparseArray<ChapterText> chapters = texts.chapters.get(range.book);
        lines = new ArrayList<>();
        // This is the chapter holding the search hit when a query in this same script targets this
        // book, and 0 otherwise; 0 matches no chapter, because chapters are numbered from 1 here
        // (see chapters.get(c - 1)).
        highlightStart = (query != null && query.language == style && verseRef.book == range.book)? verseRef.chapter : 0;
        if (range.isMultiChapter()) {
            ChapterText text = chapters.get(range.startChapter - 1);
            if (verseRef != null) {
                // Example for one chapter: startVerse 5 and segment 7 give offset 2, so appending
                // from index 4 with no lines yet yields highlight 2 + 4 - 0 = 6, the zero-based
                // index of verse 7.
                offset = verseRef.segment - range.startVerse;
            }
            appendLines(text, range.startChapter, range.startVerse - 1, text.verseCount);
            // verseSegment equals lines.size() at the start of each later chapter, so for those
            // chapters highlight = segment + verseSegment - 1 - lines.size() reduces to segment -
            // 1.
            int verseSegment = lines.size();
            for (int c = range.startChapter + 1; c < range.endChapter; ++c) {
                text = chapters.get(c - 1);
                if (verseRef != null) {
                    offset = verseRef.segment + verseSegment - 1;
                }
                appendLines(text, c, 0, text.verseCount);
                verseSegment += text.verseCount;
            }
            text = chapters.get(range.endChapter - 1);
            if (verseRef != null) {
                offset = verseRef.segment + verseSegment - 1;
            }
            appendLines(text, range.endChapter, 0, range.endVerse);
        } else {
            ChapterText text = chapters.get(range.startChapter - 1);
            if (verseRef != null) {
                offset = verseRef.segment - range.startVerse;
            }
            appendLines(text, range.startChapter, range.startVerse-1, range.endVerse);
        }
    }

    private void appendRashiLines(ChapterText text, int chapter, int startVerse, int endVerse) {
        // This is the zero-based verse index to mark in this chapter, or -1 when the hit lies in
        // another chapter, which no loop index equals.
        final int highlight = (chapter == highlightStart)? offset + startVerse - lines.size() : -1;
        // The RASHI style reads ERASHI verse texts and every other style reads RASHI texts;
        // altFont follows the kind actually read.
        final Script kind = style == Script.RASHI ?  Script.ERASHI : Script.RASHI;
        final boolean altFont = kind == Script.ERASHI;
        for (int v = startVerse; v < endVerse; ++v) {
            List<VerseText> verses = text.getVersesFor(v, kind);
            if (v == highlight) {
                ChapterTexts.applyVerseSpans(verses, query, verseRef, altFont);
            }
            SpannableStringBuilder line = new SpannableStringBuilder();
            for (VerseText verse: verses) {
                SpannableString base = verse.getBaseSpannable();
                SpannableString stext = verse.getText(altFont);
                int sstart = line.length();
                if (sstart > 0) {
                    line.append(' ');
                    ++sstart;
                }
                if (base != null) {
                    if (sstart == 0 && !altFont) {
                        line.append('\u200E');
                        ++sstart;
                    }
                    line.append(base);
                }
                if (stext == null) {
                    line.append('\u05C3');
                    // With no text, the span covers the base (if any) plus the U+05C3 character.
                    line.setSpan(new TextColorSpan(), sstart, line.length(), 0);
                } else {
                    if (base != null) {
                        line.append(". ");
                        // length() - 1 stops the span before the trailing space, so it colors the
                        // base and its period; for example, base "ab" after the leading mark gives
                        // a five-character line spanned from 1 to 4.
                        line.setSpan(new TextColorSpan(), sstart, line.length() - 1, 0);
                    }
                    line.append(stext);
                }
            }
            lines.add(line);
        }
    }

    private void appendTextLines(ChapterText text, int chapter, int startVerse, int endVerse) {
        int highlight = chapter == highlightStart? offset + startVerse - lines.size() : -1;
        for (int verse = startVerse; verse < endVerse; ++verse) {
            SpannableString line;
            if (style == Script.HEBREW) {
                line = text.getTypefaceText(verse);
            } else{
                line = text.getSerifText(verse);
            }
            if (verse == highlight) {
                applyMarkers(line);
            }
            lines.add(line);
        }
    }

    private void appendLines(ChapterText text, int chapter, int startVerse, int endVerse) {
        // Only these four styles add lines; any other Script leaves lines unchanged for this
        // chunk.
        switch (style) {
            case HEBREW:
            case ENGLISH:
                appendTextLines(text, chapter, startVerse, endVerse);
                break;
            case RASHI:
            case ERASHI:
                appendRashiLines(text, chapter, startVerse, endVerse);
                break;
        }
    }

    private void applyMarkers(Spannable line) {
        for (int i = 0, n = verseRef.verseCount(); i < n; ++i) {
            int ve = verseRef.getVerse(i);
            // Each verse in verseRef adds one span to this same line object, running from the
            // position the query computes for it to the end of that word.
            int offset = query.offsetAfterLetters(line, ve);
            int end = query.findWordEnd(line, offset);
            line.setSpan(new HighlightSpan(), offset, end, 0);
        }
    }
}
