package app.util;

import java.util.Arrays;

public final class BinarySearch {

    private BinarySearch() {
    }

    /** Searches a sorted range [from, to) as {@link Arrays#binarySearch(int[], int, int, int)}. */
    public static int binarySearch(int[] array, int from, int to, int key) {
        // Returns the index, or -(insertion point) - 1 when the key is not in the range.
        return Arrays.binarySearch(array, from, to, key);
    }
}
