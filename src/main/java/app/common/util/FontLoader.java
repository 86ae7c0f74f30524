/*
 * Lazily creates one Typeface per Fonts constant and caches it by ordinal, so each family is
 * created at most once per process.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Typeface;

import com.altevia.tanachbible.Fonts;

public final class FontLoader {

    private static final Typeface[] typefaces = new Typeface[Fonts.values().length];

    private FontLoader() {
    }

    /**
     * The context is not read; this fills every cache slot ahead of use.
     */
    public static void load(Context context) {
        for (Fonts font : Fonts.values()) {
            load(font);
        }
    }

    /**
     * Synchronized so two threads cannot both find the same slot empty and create it twice.
     */
    public static synchronized Typeface load(Fonts font) {
        Typeface typeface = typefaces[font.ordinal()];
        if (typeface == null) {
            typeface = Typeface.create(font.family, Typeface.NORMAL);
            typefaces[font.ordinal()] = typeface;
        }
        return typeface;
    }
}
