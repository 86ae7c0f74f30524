/*
 * Three integer constants, each equal to the number in its name.
 */
package app.bible.res;

public final class IdGroupSix {
    public static final int id2131951625 = 2131951625;
    public static final int id2131951851 = 2131951851;
    public static final int id2131951947 = 2131951947;
}
