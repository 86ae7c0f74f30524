/*
 * Loads a chapter's serialized data from an Android raw resource and turns its byte-coded
 * paragraphs into char arrays through a shared static decoder table. It then serves that text as
 * paragraphs, as per-verse groups and as styled strings. setDecoder must be called before load.
 * load builds the chapter through the private constructor and keeps the latest result in a static
 * single-entry soft cache. Paragraph-level Hebrew and English text is indexed by paragraph, while
 * verse data is indexed by verse and holds repeating groups of Hebrew, English and Rashi text.
 */
package com.altevia.icjl.tanachtext;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;

import app.bible.text.LocalizedText;
import app.bible.text.Position;
import app.bible.text.Script;
import app.span.TypefaceSpan2;
import app.common.util.FontLoader;
import app.common.util.TextBuilder;

import com.altevia.tanachbible.Fonts;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.SoftReference;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChapterText {
    /**
     * Built by toSpans from flat int pairs read from the resource; hasHebrewEndSpan and
     * hasEnglishEndSpan inspect the last Hebrew and English entries.
     */
    public final Position[] hebrewSpans;
    final Position[] rashiSpans;
    public final Position[] englishSpans;

    /**
     * Decoded paragraphs; an entry stays null wherever the encoded paragraph was null.
     */
    private final char[][] hebrewText;
    private final char[][] englishText;
    /**
     * Per verse, a flat array read in groups of three: Hebrew at 3i, English at 3i+1 and Rashi at
     * 3i+2; a null verse entry means the verse has no groups.
     */
    private final char[][][] verseText;

    /**
     * Taken from the Hebrew paragraph count, and also used by hasEnglishEndSpan to pick the last
     * English paragraph.
     */
    public final int verseCount;

    /**
     * Receives chapter already made 1-based by load; all byte text is decoded here eagerly, which
     * is why decoder must be set first.
     */
    private ChapterText(ChapterData data, int chapter) {
        this.hebrewSpans = toSpans(data.hebrewSpanPairs, chapter);
        this.rashiSpans = toSpans(data.rashiSpanPairs, chapter);
        this.englishSpans = toSpans(data.englishSpanPairs, chapter);
        this.hebrewText = decodeText(data.hebrewTexts);
        this.englishText = decodeText(data.englishTexts);

        // Null verses stay null instead of being decoded, and getVerseCount reports them as zero
        // groups.
        this.verseText = new char[data.verseTexts.length][][];
        for (int vid = 0; vid < this.verseText.length; vid++) {
            byte[][] verse = data.verseTexts[vid];
            if (verse != null)
                this.verseText[vid] = decodeText(verse);
        }

        this.verseCount = hebrewText.length;
    }

    private static Position[] toSpans(int[] pairs, int chapter) {
        // Pairs are read two at a time, so an odd trailing element is ignored: 5 ints give 2
        // Positions, from elements 0-1 and 2-3, each tagged with the chapter argument.
        Position[] spans = new Position[pairs.length >> 1];
        for (int i = 0; i < spans.length; i++) {
            int loc = i << 1;
            spans[i] = new Position(chapter, pairs[loc], pairs[loc + 1]);
        }
        return spans;
    }

    private static char[][] decodeText(byte[][] encoded) {
        char[][] paragraphs = new char[encoded.length][];
        for (int i = 0; i < encoded.length; i++) {
            byte[] para = encoded[i];
            if (para == null)
                continue;
            int paraLen = para.length;
            char[] cs = (paragraphs[i] = new char[paraLen]);
            for (int j = 0; j < paraLen; j++) {
                // Masking maps the signed byte into 0..255, so byte -1 becomes index 255; decoder
                // needs an entry for every byte value that occurs.
                int idx = para[j] & 0xff;
                cs[j] = decoder[idx];
            }
        }
        return paragraphs;
    }


    /**
     * Returns null if the chapter's raw resource is missing or cannot be read. The most recently
     * loaded chapter is kept in a soft cache.
     */
    public static ChapterText load(LocalizedText localized, int chapter, Context androidContext) {
        // Checked before the cache is consulted, so a call without setDecoder fails even when a
        // cached chapter exists.
        if (decoder == null)
            throw new IllegalStateException("Must set decoder before loading chapter data.");

        ChapterText cached = null;
        // The cache holds one chapter, keyed by the English book name and the 0-based chapter; a
        // soft reference cleared by the garbage collector yields null and forces a reload.
        if (cache != null && cacheKey.equals(localized.englishText) && cacheChapter == chapter) {
            cached = cache.get();
        }
        if (cached == null) {
            ChapterData data = ChapterData.load(localized, chapter, androidContext);
            if (data == null)
                return null;
            // The stored chapter is 1-based while the cache key stays 0-based.
            cached = new ChapterText(data, chapter + 1);
            cache = new SoftReference<ChapterText>(cached);
            cacheKey = localized.englishText;
            cacheChapter = chapter;
        }
        return cached;
    }

    public static void setDecoder(char[] decoder) {
        ChapterText.decoder = decoder;
    }

    private static char[] decoder;
    private static SoftReference<ChapterText> cache;
    private static String cacheKey;
    private static int cacheChapter;

    private static final class ChapterData {
        int[] hebrewSpanPairs;
        int[] rashiSpanPairs;
        int[] englishSpanPairs;

        byte[][] hebrewTexts;
        byte[][] englishTexts;
        byte[][][] verseTexts;

        static ChapterData load(LocalizedText localized, int chapter, Context androidContext) {
            Resources res = androidContext.getResources();
            // The resource name is the English book name in lower case with spaces turned into
            // underscores, plus the 1-based chapter: "Song of Songs" with chapter 0 gives
            // song_of_songs_1.
            String rawName = localized.englishText.toLowerCase(Locale.ENGLISH).replace(' ', '_') + "_" +
                    (chapter + 1);
            int id = res.getIdentifier(rawName, "raw", androidContext.getPackageName());
            // getIdentifier returns 0 when no resource of that name and type exists.
            if (id == 0) {
                Log.e("EncodeChapter",
                        "Could not find identifier raw/" + rawName + " in package " + androidContext.getPackageName());
                return null;
            }

            ChapterData data = new ChapterData();

            try {
                InputStream is = null;
                try {
                    is = res.openRawResource(id);
                    ObjectInputStream dis = new ObjectInputStream(new BufferedInputStream(is, 8192));
                    // The six objects must be read in this order and with these types to match how
                    // the resource was written; a wrong type throws ClassCastException, which the
                    // outer catch turns into null.
                    try {
                        data.hebrewSpanPairs = (int[]) dis.readObject();
                        data.rashiSpanPairs = (int[]) dis.readObject();
                        data.englishSpanPairs = (int[]) dis.readObject();
                        data.hebrewTexts = (byte[][]) dis.readObject();
                        data.englishTexts = (byte[][]) dis.readObject();
                        data.verseTexts = (byte[][][]) dis.readObject();
                    } finally {
                        dis.close();
                    }
                } finally {
                    // Closes the raw stream even when building the ObjectInputStream throws before
                    // dis exists.
                    if (is != null)
                        is.close();
                }

                return data;
            } catch (Exception e) {
                // Any read or cast failure is logged and reported to load as a missing chapter.
                Log.e("EncodeChapter", "Failed to load text", e);
                return null;
            }
        }
    }

    public int getEnglishParagraphLength(int paragraph) {
        return this.englishText[paragraph].length;
    }

    /**
     * Joins all groups of the verse with single spaces; each group is its Hebrew, then ". " and
     * the Rashi text, or a bare '.' when Rashi is absent, and Rashi alone when Hebrew is absent.
     * Example: groups (A, B) and (C, null) give "A. B C.".
     */
    char[] formatRashi(int verse) {
        TextBuilder text = new TextBuilder();
        int verseCount = getVerseCount(verse);
        for (int i = 0; i < verseCount; i++) {
            char[] hebrew = getVerseHebrew(verse, i);
            char[] rashi = getVerseRashi(verse, i);

            if (text.length() > 0)
                text.appendChar(' ');
            if (hebrew != null)
                text.appendChars(hebrew);

            if (rashi == null) {
                text.appendChar('.');
            } else {
                if (hebrew != null) {
                    text.appendString(". ");
                }
                text.appendChars(rashi);
            }
        }
        return text.toCharArray();
    }

    /**
     * Same joining as formatRashi but with the English text, and a group without English ends with
     * U+05C3 instead of '.'.
     */
    char[] formatEnglish(int verse) {
        TextBuilder text = new TextBuilder();
        int verseCount = getVerseCount(verse);
        for (int i = 0; i < verseCount; i++) {
            char[] hebrew = getVerseHebrew(verse, i);
            char[] eng = getVerseEnglish(verse, i);

            if (text.length() > 0)
                text.appendChar(' ');
            if (hebrew != null)
                text.appendChars(hebrew);

            if (eng == null) {
                text.appendChar('\u05c3');
            } else {
                if (hebrew != null) {
                    text.appendString(". ");
                }
                text.appendChars(eng);
            }
        }
        return text.toCharArray();
    }

    public SpannableString getSerifText(int paragraph) {

        // Wraps the decoded English paragraph and styles its full length with the platform serif
        // family.
        SpannableString text = new SpannableString(CharBuffer.wrap(getEnglishParagraph(paragraph)));
        TypefaceSpan span = new TypefaceSpan("serif");
        text.setSpan(span, 0, text.length(), 0);
        return text;
    }

    public SpannableString getTypefaceText(int paragraph) {
        // One TypefaceSpan2 covers the whole Hebrew paragraph, using the font FontLoader returns
        // for Fonts.TEXT.
        SpannableString text = new SpannableString(CharBuffer.wrap(getHebrewParagraph(paragraph)));
        TypefaceSpan2 span = new TypefaceSpan2(FontLoader.load(Fonts.TEXT));
        text.setSpan(span, 0, text.length(), 0);

        return text;
    }

    public int getVerseCount(int verse) {
        char[][] verseText = this.verseText[verse];
        // Integer division drops a partial group, so 7 entries give 2 groups.
        return verseText == null ? 0 : verseText.length / 3;
    }

    public char[] getVerseRashi(int verse, int paragraph) {
        // Third entry of the group: for group 1 that is index 5.
        return verseText[verse][paragraph * 3 + 2];
    }

    public char[] getVerseHebrew(int verse, int paragraph) {
        // First entry of the group: for group 1 that is index 3.
        return verseText[verse][paragraph * 3];
    }

    public char[] getVerseEnglish(int verse, int paragraph) {
        // Second entry of the group: for group 1 that is index 4.
        return verseText[verse][paragraph * 3 + 1];
    }

    /**
     * One VerseText per group, carrying all three texts.
     */
    public List<VerseText> getVerses(int verse) {
        int versesCount = getVerseCount(verse);
        List<VerseText> verses = new ArrayList<>(versesCount);
        for (int i = 0; i < versesCount; i++) {
            verses.add(new VerseText(getVerseHebrew(verse, i), getVerseEnglish(verse, i),
                    getVerseRashi(verse, i)));
        }
        return verses;
    }

    /**
     * Hebrew is always kept; Script.RASHI drops the English text, Script.ERASHI drops the Rashi
     * text, and any other script keeps both.
     */
    List<VerseText> getVersesFor(int verse, Script script) {
        int verseCount = getVerseCount(verse);
        List<VerseText> verses = new ArrayList<>(verseCount);
        for (int i = 0; i < verseCount; i++) {
            verses.add(new VerseText(
                    getVerseHebrew(verse, i),
                    script == Script.RASHI ? null : getVerseEnglish(verse, i),
                    script == Script.ERASHI ? null : getVerseRashi(verse, i)
            ));
        }
        return verses;
    }

    public char[] getEnglishParagraph(int paragraph) {
        return this.englishText[paragraph];
    }

    public char[] getHebrewParagraph(int paragraph) {
        return this.hebrewText[paragraph];
    }

    public int getHebrewParagraphLength(int paragraph) {
        return this.hebrewText[paragraph].length;
    }

    /**
     * True only when the last English span sits exactly at the end of the text: its chapter field
     * equals verseCount and its verse field equals the length of the last English paragraph; false
     * when there are no spans.
     */
    boolean hasEnglishEndSpan() {
        if (englishSpans.length > 0) {
            Position last = englishSpans[englishSpans.length - 1];
            return (last.chapter == verseCount &&
                    last.verse == getEnglishParagraph(verseCount - 1).length);
        } else {
            return false;
        }
    }

    /**
     * Same end-of-text test against the Hebrew spans and the last Hebrew paragraph.
     */
    boolean hasHebrewEndSpan() {
        if (hebrewSpans.length > 0) {
            Position last = hebrewSpans[hebrewSpans.length - 1];
            return (last.chapter == verseCount &&
                    last.verse == getHebrewParagraph(verseCount - 1).length);
        } else {
            return false;
        }
    }
}
