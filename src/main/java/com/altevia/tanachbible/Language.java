package com.altevia.tanachbible;

import java.util.Locale;

/**
 * Pairs each supported language with its locale and whether its text runs right to left.
 */
public enum Language {

    /** The English language. */
    ENGLISH(Locale.US, false),

    /** The Hebrew language, using Java's "iw" language code. */
    HEBREW(new Locale("iw", "IL"), true),

    ;

    public final Locale locale;
    public final boolean rightToLeft;

    Language(Locale locale, boolean rightToLeft) {
        this.locale = locale;
        this.rightToLeft = rightToLeft;
    }

}
