/*
 * Collects characters in a StringBuilder and copies them out as a char array.
 */
package app.common.util;

/** Builds a char array. */
public final class TextBuilder {

    private final StringBuilder text = new StringBuilder();

    public int length() {
        return text.length();
    }

    public void appendChar(char c) {
        text.append(c);
    }

    public void appendChars(char[] chars) {
        text.append(chars);
    }

    public void appendString(String s) {
        text.append(s);
    }

    /**
     * Each call returns a new array, so appends made later do not change an array already
     * returned.
     */
    public char[] toCharArray() {
        char[] chars = new char[text.length()];
        text.getChars(0, chars.length, chars, 0);
        return chars;
    }
}
