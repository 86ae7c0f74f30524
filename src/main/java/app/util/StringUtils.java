package app.util;

import android.text.TextUtils;

public final class StringUtils {

    private StringUtils() {
    }

    /** Steps forward over one word: returns the first index from {@code index} on that is whitespace, or the length. */
    public static int skipWhitespaceForward(CharSequence text, int index) {
        // An index at or past the length comes back unchanged, and a start on whitespace returns
        // at once.
        while (index < text.length() && !Character.isWhitespace(text.charAt(index))) {
            ++index;
        }
        return index;
    }

    /** Steps back over one word: returns the last index from {@code index} back that is whitespace, or -1. */
    public static int skipWhitespaceBackward(CharSequence text, int index) {
        // The index must be below the length, and a start on whitespace returns at once.
        while (index >= 0 && !Character.isWhitespace(text.charAt(index))) {
            --index;
        }
        return index;
    }

    /** Escapes a string for HTML. */
    public static String escape(String text) {
        return TextUtils.htmlEncode(text);
    }
}
