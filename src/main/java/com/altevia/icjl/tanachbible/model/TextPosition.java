package com.altevia.icjl.tanachbible.model;

import android.text.SpannableString;

import app.util.StringUtils;

import com.altevia.icjl.tanachtext.VerseText;

import java.util.List;

/**
 * Current position within the page, denoted by the page within the chapter
 * and character offset within the page.
 */

public final class
TextPosition {

    /**
     * item indexes the page list. atNumber says whether offset lies in the page's number text,
     * which comes before its main text.
     */
    public int item;
    public int offset;
    public boolean atNumber;

    TextPosition(int item, int offset, boolean atNumber) {
        this.item = item;
        this.offset = offset;
        this.atNumber = atNumber;
    }

    TextPosition(TextPosition source) {
        item = source.item;
        offset = source.offset;
        atNumber = source.atNumber;
    }

    /**
     * Advance through the page's character list, up to a maximum number of characters.
     *
     * @param pages   List of pages to consider
     * @param forward Number of characters to move forward
     * @param altText Whether to advance through the alternate text
     */
    void advance(List<VerseText> pages, int forward, boolean altText) {
        // Step counts include two characters after a number and one after the text, the separators
        // appendRange writes.
        int lastItem = pages.size();
        VerseText verseText;

        // Search forward
        while (forward > 0 && item < lastItem) {
            verseText = pages.get(item);
            CharSequence altSpan = verseText.getText(altText);
            int length;

            if (atNumber) {
                CharSequence baseSpan = verseText.getBaseSpannable();
                // A page with no number text is entered directly at the start of its text.
                if (baseSpan == null) {
                    atNumber = false;
                    offset = 0;
                    continue;
                }
                length = baseSpan.length();
                int nextLines = length - offset + 2;
                // Example: number length 3 at offset 0 gives nextLines 5. Forward 6 moves on with
                // 1 left, forward 3 lands at offset 3, and forward 4 or 5 stops at the end of the
                // number.
                if (nextLines < forward) {
                    // Skip to the end of this item
                    forward -= nextLines;
                    // A page without text goes straight to the next page's number.
                    if (altSpan == null) {
                        ++item;
                    } else {
                        atNumber = false;
                    }
                    offset = 0;
                    continue;
                } else if (nextLines - 2 >= forward) {
                    offset += forward;
                    break;
                }
            } else if (altSpan == null) {
                // Skip either the number of the next item, or the end of this one
                advanceToNumber();
                continue;
            } else {
                length = altSpan.length();
                int endLines = length - offset + 1;
                if (endLines < forward) {
                    // Skip to the end of this item
                    forward -= endLines;
                    advanceToNumber();
                    continue;
                }
                if (endLines - 1 >= forward) {
                    offset += forward;
                    break;
                }
            }

            // We'll stop at the end of this item
            offset = length;
            break;
        }

        // If the walk ran past the last page, the position clamps to the end of the last page's
        // text, or to the end of its number when the page has no text.
        if (item < lastItem) {
            // Skip to first character after any spaces
            verseText = pages.get(item);
            CharSequence text = atNumber ? verseText.getBaseSpannable() :
                    verseText.getText(altText);
            offset = StringUtils.skipWhitespaceForward(text, offset);
        } else {
            // Set to the end of the last item
            verseText = pages.get(item = (lastItem - 1));
            CharSequence text = verseText.getText(altText);
            if (text == null) {
                SpannableString baseText = verseText.getBaseSpannable();
                offset = baseText.length();
                atNumber = true;
            } else {
                offset = text.length();
                atNumber = false;
            }
        }
    }

    void moveToTextStart() {
        atNumber = false;
        offset = 0;
    }

    /**
     * Moves to the start of the next page's number. item may then equal the page count.
     */
    void advanceToNumber() {
        ++item;
        atNumber = true;
        offset = 0;
    }


    /**
     * True only on the last page: at the end of its text, or at the end of its number when it has
     * no text.
     */
    public boolean isAtEnd(List<VerseText> pages, boolean altText) {
        int lastItem = pages.size();
        if (item < lastItem - 1) {
            return false;
        }

        VerseText verseText = pages.get(item);
        CharSequence altSpan = verseText.getText(altText);

        if (atNumber) {
            if (altSpan == null && offset >= verseText.getBaseSpannable().length()) {
                return true;
            }
        } else if (offset >= altSpan.length()) {
            return true;
        }
        return false;
    }


    /**
     * Positions compare by page, then part (number before text), then offset. Equal positions are
     * not before each other.
     */
    boolean isBefore(TextPosition pos) {
        if (item < pos.item) {
            return true;
        } else if (item == pos.item) {
            if (atNumber && !pos.atNumber) {
                return true;
            } else if (atNumber == pos.atNumber && offset < pos.offset) {
                return true;
            }
        }
        return false;
    }


    public void set(int item, int offset, boolean atNumber) {
        this.item = item;
        this.offset = offset;
        this.atNumber = atNumber;
    }


}
