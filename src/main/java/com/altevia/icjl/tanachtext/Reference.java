/*
 * A spot within a display: the active mode, a number, and an offset within it.
 */
package com.altevia.icjl.tanachtext;

public class Reference {
    public final DisplayMode mode;
    // either a verse number or a paragraph number
    public final int number;
    public final int offset;

    public Reference(DisplayMode mode, int number, int offset) {
        this.mode = mode;
        this.number = number;
        this.offset = offset;
    }

    @Override
    public String toString() {
        // Only HEBREW_ONLY reads number as a paragraph with an offset; every other mode prints it
        // as a verse and leaves offset out.
        return mode == DisplayMode.HEBREW_ONLY
                ? "Paragraph " + number + " offset " + offset
                : "Verse " + number;
    }

}
