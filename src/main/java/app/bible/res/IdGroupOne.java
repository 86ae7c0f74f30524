/*
 * Two integer constants with consecutive values, idOne then idTwo.
 */
package app.bible.res;

public final class IdGroupOne {
    public static final int idOne = 2131034117;
    public static final int idTwo = 2131034118;
}
