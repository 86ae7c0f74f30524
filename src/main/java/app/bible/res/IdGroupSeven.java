/*
 * A single integer constant equal to the number in its name.
 */
package app.bible.res;

public final class IdGroupSeven {
    public static final int id2132082695 = 2132082695;
}
