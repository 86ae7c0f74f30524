/*
 * Two integer constants, each equal to the number in its name.
 */
package app.bible.res;

public final class IdGroupThree {
    public static final int id2131427331 = 2131427331;
    public static final int id2131427338 = 2131427338;
}
