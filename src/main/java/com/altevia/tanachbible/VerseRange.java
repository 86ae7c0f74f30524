/*
 * Describes a passage in one book, from startChapter:startVerse to endChapter:endVerse, plus flags
 * choosing which texts to include, and renders it as plain text. render optionally writes a Hebrew
 * and an English heading. It then walks the chapters from the TextLayout: the first from
 * startVerse to its last verse, middle chapters whole, and the last from verse 1 to endVerse. Each
 * verse is preceded by a label in the requested language. A single verse is written without any
 * label. appendVerseLines decides what to emit per flag, and when trope or nikud is off it filters
 * Hebrew marks character by character.
 */
package com.altevia.tanachbible;

import android.content.Context;
import android.util.SparseArray;

import app.bible.text.BibleData;
import app.bible.text.LocalizedText;
import app.common.hebrew.HebrewNumerals;

import com.altevia.icjl.tanachtext.ChapterText;
import com.altevia.icjl.tanachtext.TextLayout;
import com.altevia.icjl.tanachtext.ViewSpec;

import java.io.Serializable;

public final class VerseRange implements Serializable {
    public ViewSpec book;

    /**
     * Indexes both BibleData chapters and tls.getChapter. Chapters and verses are 1-based; render
     * and appendVerseLines subtract one before indexing.
     */
    public int bookIndex;
    public int startChapter;
    public int startVerse;
    public int endChapter;
    public int endVerse;

    /**
     * Only the first four flags select text sources. includeNikud and includeTrope control which
     * marks survive, and includeHeading adds the heading.
     */
    public boolean includeTanach;
    public boolean includeEnglish;
    public boolean includeRashi;
    public boolean includeErashi;
    public boolean includeNikud;
    public boolean includeTrope;
    public boolean includeHeading;

    /**
     * Chooses one of three heading formats: a range across chapters, a single verse, or a range
     * within one chapter. For example, 3:5-3:9 uses the verse-range strings with 3, 5 and 9. The
     * Hebrew line is written first.
     */
    private void appendHeader(Context context, StringBuilder text) {
        LocalizedText bookText = BibleData.getInstance().chapters[bookIndex];
        final String englishRef;
        final String hebrewRef;
        if (endChapter > startChapter) {
            englishRef = context.getString(R.string.englishChapterRangeHeading, bookText.localize(Language.ENGLISH),
                startChapter, startVerse, endChapter, endVerse);
            hebrewRef = context.getString(R.string.hebrewChapterRangeHeading, bookText.localize(Language.HEBREW),
                HebrewNumerals.format(startChapter, false), HebrewNumerals.format(startVerse, false),
                HebrewNumerals.format(endChapter, false), HebrewNumerals.format(endVerse, false));
        } else {
            if (startVerse == endVerse) {
                englishRef = context.getString(R.string.englishVerseHeading, bookText.localize(Language.ENGLISH),
                    startChapter, startVerse);
                hebrewRef = context.getString(R.string.hebrewVerseHeading, bookText.localize(Language.HEBREW),
                    HebrewNumerals.format(startChapter, false), HebrewNumerals.format(startVerse, false));
            } else {
                englishRef = context.getString(R.string.englishVerseRangeHeading, bookText.localize(Language.ENGLISH),
                    startChapter, startVerse, endVerse);
                hebrewRef = context.getString(R.string.hebrewVerseRangeHeading, bookText.localize(Language.HEBREW),
                    HebrewNumerals.format(startChapter, false), HebrewNumerals.format(startVerse, false),
                    HebrewNumerals.format(endVerse, false));
            }
        }
        text.append(hebrewRef).append('\n').append(englishRef).append('\n');
    }

    /**
     * Writes a blank line, the label, a newline, the verse text and a trailing newline. Any lang
     * other than ENGLISH or HEBREW writes no label.
     */
    private void appendVerse(Context context, StringBuilder text, ChapterText chapterText,
        int chapter, int verse, Language lang)
    {
        text.append('\n');
        switch (lang) {
        case ENGLISH:
            text.append(context.getString(R.string.englishVerseLabel, chapter, verse));
            break;
        case HEBREW:
            text.append(context.getString(R.string.hebrewVerseLabel, HebrewNumerals.format(chapter, false),
                HebrewNumerals.format(verse, false)));
            break;
        }
        text.append('\n');
        appendVerseLines(text, chapterText, verse);
        text.append('\n');
    }

    private void appendVerseLines(StringBuilder text, ChapterText chapterText, int verse) {
        final boolean singleInclude = hasSingleInclude();
        // ChapterText is read with 0-based verse indices.
        verse--;

        // With trope on, the full text is kept, vowels included. With trope off and nikud on, only
        // trope is stripped. With both off, all marks are stripped.
        if (includeTanach) {
            char[] hebrewText = chapterText.getHebrewParagraph(verse);
            if (includeTrope) {
                text.append(hebrewText);
            } else if (includeNikud) {
                appendWithoutTrope(text, hebrewText);
            } else {
                appendWithoutMarks(text, hebrewText);
            }
            // When only one source is selected, its trailing newline is left out, so a lone verse
            // ends without a line break.
            if (!singleInclude) {
                text.append('\n');
            }
        }

        if (includeEnglish) {
            char[] englishText = chapterText.getEnglishParagraph(verse);
            text.append(englishText);
            if (!singleInclude) {
                text.append('\n');
            }
        }

        // Loops over the getVerseCount(verse) entries. Each line holds the Hebrew piece, ". ", and
        // the second piece, and ends in a newline whatever singleInclude says.
        if (includeRashi || includeErashi) {
            int verseCount = chapterText.getVerseCount(verse);
            for (int i = 0; i < verseCount; i++) {
                char[] hebrewText = chapterText.getVerseHebrew(verse, i);

                if (includeRashi) {
                    char[] englishText = chapterText.getVerseEnglish(verse, i);
                    if (includeNikud) {
                        text.append(hebrewText);
                        text.append(". ");
                        text.append(englishText);
                    } else {
                        appendWithoutMarks(text, hebrewText);
                        text.append(". ");
                        // Without nikud, the second piece goes through the same mark stripping as
                        // the Hebrew piece.
                        appendWithoutMarks(text, englishText);
                    }
                    text.append('\n');
                }

                if (includeErashi) {
                    char[] erashiText = chapterText.getVerseRashi(verse, i);
                    if (includeNikud) {
                        // U+200E is the Unicode left-to-right mark; placing it first makes these
                        // lines start with left-to-right direction.
                        text.append('\u200E');
                        text.append(hebrewText);
                        text.append(". ");
                        text.append(erashiText);
                    } else {
                        text.append('\u200E');
                        appendWithoutMarks(text, hebrewText);
                        text.append(". ");
                        appendWithoutMarks(text, erashiText);
                    }
                    text.append('\n');
                }
            }
        }
    }

    private void appendVerseRange(Context context, StringBuilder text, ChapterText chapterText,
        int chapter, int fromVerse, int toVerse, Language lang)
    {
        for (int verse = fromVerse; verse <= toVerse; ++verse) {
            appendVerse(context, text, chapterText, chapter, verse, lang);
        }
    }

    /**
     * A no-break space is held back and written only just before the next kept character. It is
     * dropped at the end, and it is also dropped when the next character is a stripped mark. For
     * example, "a", NBSP, U+0591, "b" becomes "ab", and two NBSPs in a row collapse to one.
     */
    private static void appendWithoutMarks(StringBuilder text, char[] hebrewText) {
        // Skip Hebrew vowels and trope.
        boolean pendingNBSP = false;
        for (char ch : hebrewText) {
            if (ch == '\u00A0') {
                pendingNBSP = true;
                continue;
            }

            if (!isHebrewMark(ch)) {
                if (pendingNBSP) {
                    text.append('\u00A0');
                }
                text.append(ch);
            }
            pendingNBSP = false;
        }
    }

    /**
     * Uses the same pending no-break-space rule as appendWithoutMarks, but removes only what
     * isTrope matches.
     */
    private static void appendWithoutTrope(StringBuilder text, char[] hebrewText) {
        // Skip Hebrew trope but keep vowels.
        boolean pendingNBSP = false;
        for (char ch : hebrewText) {
            if (ch == '\u00A0') {
                pendingNBSP = true;
                continue;
            }

            if (!isTrope(ch)) {
                if (pendingNBSP) {
                    text.append('\u00A0');
                }
                text.append(ch);
            }
            pendingNBSP = false;
        }
    }

    /**
     * Matches U+0591 to U+05AE, U+05B0 to U+05BD, and U+05C0, U+05C1, U+05C2, U+05C4, U+05C5 and
     * U+05C7. U+05AF, U+05BF, U+05C3 and U+05C6 are kept as well.
     */
    private static boolean isHebrewMark(char ch) {
        // disallow punctuation and keep \u05BE
        if (ch >= '\u0591' && ch < '\u05AF')
            return true;
        if (ch > '\u05AF' && ch <= '\u05BD')
            return true;
        return (ch == '\u05C0' || ch == '\u05C1' || ch == '\u05C2' || ch == '\u05C4'
                || ch == '\u05C5'|| ch == '\u05C7');
    }

    /**
     * Matches U+0591 to U+05AE plus U+05C0, U+05C4 and U+05C5. The vowel points U+05B0 to U+05BD,
     * U+05C1, U+05C2 and U+05C7 pass through.
     */
    private static boolean isTrope(char ch) {
        // Trope marks plus paseq and the upper and lower dots
        if (ch >= '\u0591' && ch < '\u05AF')
            return true;
        return ch == '\u05C0' || ch == '\u05C4' || ch == '\u05C5';
    }

    /**
     * Counts only the four text sources. Zero sources or more than one give false.
     */
    private boolean hasSingleInclude() {
        int n = 0;
        if (includeTanach) {
            n += 1;
        }
        if (includeEnglish) {
            n += 1;
        }
        if (includeRashi) {
            n += 1;
        }
        if (includeErashi) {
            n += 1;
        }
        return (n == 1);
    }

    /**
     * Every chapter in the range must be present in the SparseArray under its 0-based key, since
     * each chapterText is dereferenced right after get.
     */
    public String render(Context ctx, TextLayout tls, Language lang) {
        StringBuilder text = new StringBuilder();

        if (includeHeading) {
            appendHeader(ctx, text);
            text.append('\n');
        }

        SparseArray<ChapterText> chapters = tls.getChapter(bookIndex);
        // Example: 2:30 to 4:3, where chapter 2 has 35 verses, writes 2:30 to 35, all of chapter
        // 3, then 4:1 to 3.
        if (startChapter != endChapter) {
            ChapterText chapterText;
            chapterText = chapters.get(startChapter - 1);
            appendVerseRange(ctx, text, chapterText, startChapter, startVerse,
                chapterText.verseCount, lang);
            for (int chap = startChapter + 1; chap < endChapter; ++chap) {
                chapterText = chapters.get(chap - 1);
                appendVerseRange(ctx, text, chapterText, chap, 1, chapterText.verseCount,
                    lang);
            }

            chapterText = chapters.get(endChapter - 1);
            appendVerseRange(ctx, text, chapterText, endChapter, 1, endVerse, lang);
        } else {
            ChapterText chapterText = chapters.get(startChapter - 1);
            // A single verse is written bare, without a label or surrounding blank lines; only the
            // optional heading identifies it.
            if (startVerse == endVerse) {
                appendVerseLines(text, chapterText, startVerse);
            } else {
                appendVerseRange(ctx, text, chapterText, startChapter, startVerse, endVerse,
                    lang);
            }
        }

        return text.toString();
    }

    @Override
    public String toString() {
        // For example, this gives "[bookIndex:0; 1:1-1:3; include: Tanach nikud]". includeHeading
        // and book are not shown.
        StringBuilder buf = new StringBuilder("[bookIndex:");
        buf.append(bookIndex);
        buf.append("; ").append(startChapter).append(':').append(startVerse);
        buf.append('-').append(endChapter).append(':').append(endVerse);
        buf.append("; include:");
        if (includeTanach) {
            buf.append(" Tanach");
        }
        if (includeEnglish) {
            buf.append(" English");
        }
        if (includeRashi) {
            buf.append(" Rashi");
        }
        if (includeErashi) {
            buf.append(" ERashi");
        }
        if (includeNikud) {
            buf.append(" nikud");
        }
        if (includeTrope) {
            buf.append(" trope");
        }
        buf.append("]");
        return buf.toString();
    }
}
