/*
 * Four integer constants with consecutive values, each equal to the number in its name.
 */
package app.bible.res;

public final class IdGroupFour {
    public static final int id2131623937 = 2131623937;
    public static final int id2131623938 = 2131623938;
    public static final int id2131623939 = 2131623939;
    public static final int id2131623940 = 2131623940;
}
