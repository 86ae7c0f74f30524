package com.altevia.icjl.tanachbible.model;

/**
 * Interface to check for a matching letter.
 */

public interface LetterTester {
    /**
     * Returns true when the character satisfies this tester's condition.
     */
    boolean accepts(char ch);
}
