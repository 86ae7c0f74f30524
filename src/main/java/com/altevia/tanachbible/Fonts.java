package com.altevia.tanachbible;

/** The app's fonts, each resolved to a system font family. */
public enum Fonts {

    /** The user-interface font. */
    MAIN("sans-serif"),

    /** The Bible text font. */
    TEXT("serif"),

    /** The Rashi font used while Rashi is shown in Rashi script. */
    ALTERNATE("sans-serif"),

    /** The font of search results. */
    DISPLAY("serif"),

    /** The font of the help symbols. */
    SYMBOLS("sans-serif"),

    /**
     * FontLoader indexes its cache by ordinal, so the order and count matter there.
     */
    ;

    public final String family;

    Fonts(String family) {
        this.family = family;
    }
}
