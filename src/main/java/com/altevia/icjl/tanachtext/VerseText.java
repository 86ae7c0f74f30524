package com.altevia.icjl.tanachtext;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;

import app.span.BibleFontSpan;
import app.span.TypefaceSpan2;
import app.common.util.FontLoader;
import com.altevia.tanachbible.Fonts;

import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One verse or verse fragment in a bible text.
 */
public final class VerseText {
    /**
     * This pattern also matches the empty string, so find() yields a zero-length match wherever no
     * Hebrew run starts. Those spans cover no characters.
     */
    private static final Pattern hebrewPattern = Pattern.compile("\\p{InHebrew}*");
    /**
     * Any of the three arrays may be null, and the matching getter then returns null.
     */
    private final char[] baseChars;
    private final char[] altChars;
    private final char[] hebrewChars;
    private SpannableString baseSpannable;
    private SpannableString altSpannable;
    private SpannableString hebrewSpannable;

    public VerseText(char[] baseChars, char[] altChars, char[] hebrewChars) {
        this.baseChars = baseChars;
        this.altChars = altChars;
        this.hebrewChars = hebrewChars;
    }

    /**
     * true selects the alternate text and false the Hebrew text. ChapterTexts passes true for
     * RASHI matches.
     */
    public SpannableString getText(boolean altFont) {
        return altFont ? getAltSpannable() : getHebrewSpannable();
    }

    /**
     * Get a Spannable object for the Hebrew text.
     * <p>
     * The text is set in serif, runs of Hebrew characters use the
     * Hebrew font.
     * </p>
     */
    public SpannableString getHebrewSpannable() {
        // Built once and cached, so spans that callers add, such as highlights, stay on it for
        // later calls.
        if (hebrewSpannable == null && hebrewChars != null) {
            hebrewSpannable = new SpannableString(CharBuffer.wrap(hebrewChars));
            // Serif covers the whole text first, and Hebrew runs then get the text font on top.
            hebrewSpannable.setSpan(new TypefaceSpan("serif"), 0, hebrewChars.length, 0);
            Matcher matcher = hebrewPattern.matcher(hebrewSpannable);
            Typeface newFont = FontLoader.load(Fonts.TEXT);
            while (matcher.find()) {
                TypefaceSpan2 span = new TypefaceSpan2(newFont);
                hebrewSpannable.setSpan(span, matcher.start(), matcher.end(), 0);
            }
        }
        return hebrewSpannable;
    }

    /**
     * Get a Spannable object for the base text.
     * <p>
     * Styled with the Hebrew font.
     * </p>
     */
    public SpannableString getBaseSpannable() {
        // Built once and cached. ChapterTexts adds color and highlight spans to this same
        // instance.
        if (baseSpannable == null && baseChars != null) {
            baseSpannable = new SpannableString(CharBuffer.wrap(baseChars));
            Typeface newFont = FontLoader.load(Fonts.TEXT);
            TypefaceSpan2 span = new TypefaceSpan2(newFont);
            baseSpannable.setSpan(span, 0, baseChars.length, 0);
        }
        return baseSpannable;
    }

    /**
     * Get a Spannable object for the alternate text, styled with the bible font span.
     */
    public SpannableString getAltSpannable() {
        if (altSpannable == null && altChars != null) {
            altSpannable = new SpannableString(CharBuffer.wrap(altChars));
            altSpannable.setSpan(new BibleFontSpan(), 0, altChars.length, 0);
        }
        return altSpannable;
    }
}
