package app.util;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /** Returns the first index from {@code index} on that is not whitespace. */
    public static int skipWhitespaceForward(CharSequence text, int index) {
        while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
            ++index;
        }
        return index;
    }

    /** Returns the last index from {@code index} back that is not whitespace, or -1. */
    public static int skipWhitespaceBackward(CharSequence text, int index) {
        while (index >= 0 && Character.isWhitespace(text.charAt(index))) {
            --index;
        }
        return index;
    }

    /** Escapes a string for HTML. */
    public static String escape(String text) {
        return TextUtils.htmlEncode(text);
    }
}
