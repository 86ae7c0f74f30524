/*
 * Three-way comparisons for longs, ints and int arrays, each returning a negative, zero or
 * positive int in the manner a Comparator expects.
 */
package app.common.util;

public final class Comparisons {

    private Comparisons() {
    }

    public static int compareLongs(long a, long b) {
        return Long.compare(a, b);
    }

    public static int compareInts(int a, int b) {
        return Integer.compare(a, b);
    }

    /** Compares two arrays element by element, a shorter prefix first; null comes first. */
    public static int compareArrays(int[] a, int[] b) {
        if (a == null || b == null) {
            // Null sorts before any array and two nulls are equal, so compareArrays(null, {1})
            // gives -1.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        for (int i = 0; i < a.length && i < b.length; ++i) {
            if (a[i] != b[i]) {
                return Integer.compare(a[i], b[i]);
            }
        }
        // When one array is a prefix of the other, the shorter comes first, so {1,2} sorts before
        // {1,2,0}.
        return Integer.compare(a.length, b.length);
    }
}
