package com.altevia.icjl.tanachbible.model;

/**
 * Search state at a given position to be remembered and recalled.
 */

public class SearchState {



    public int startOffset;
    public int endOffset;
    public int item;

    // Match starts with the verse number?
    public boolean withNumber;

    // Whether the ending page is exclusive
    public boolean exclusive;



    public SearchState(SearchState other) {
        startOffset = other.startOffset;
        endOffset = other.endOffset;
        item = other.item;
        withNumber = other.withNumber;
        exclusive = other.exclusive;
    }

    /**
     * The item and both offsets start at 0.
     */
    SearchState(boolean withVerse) {
        withNumber = withVerse;
    }

    /**
     * An exclusive end places the end in the text, not at the number, even when the match began at
     * the number.
     */
    TextPosition endPosition() {
        return new TextPosition(item, endOffset, withNumber && !exclusive);
    }

    TextPosition startPosition() {
        return new TextPosition(item, startOffset, withNumber);
    }
}
