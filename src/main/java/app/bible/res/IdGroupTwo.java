/*
 * Four integer constants with consecutive values, each equal to the number in its name.
 */
package app.bible.res;

public final class IdGroupTwo {
    public static final int id2131296256 = 2131296256;
    public static final int id2131296257 = 2131296257;
    public static final int id2131296258 = 2131296258;
    public static final int id2131296259 = 2131296259;
}
