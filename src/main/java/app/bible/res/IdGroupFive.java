/*
 * Three integer constants, each equal to the number in its name.
 */
package app.bible.res;

public final class IdGroupFive {
    public static final int id2131820618 = 2131820618;
    public static final int id2131820631 = 2131820631;
    public static final int id2131821466 = 2131821466;
}
