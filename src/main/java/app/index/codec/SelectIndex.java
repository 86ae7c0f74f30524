/*
 * Answers a key lookup in two steps. findRange narrows a rank interval one key byte at a time,
 * from the last byte to the first, using cumulative byte counts and gap-coded values in the bit
 * vector. computeSelects then turns each rank of that interval into a result. Both steps decode
 * values by starting at the nearest kSamples pair, which gives a running value and the bit
 * position to resume from. select returns an empty array when the interval is empty.
 */
package app.index.codec;

import java.util.Arrays;

public final class SelectIndex {
    /**
     * Cumulative count per byte value. Byte c owns ranks byteCounts[c-1]+1 through byteCounts[c],
     * or 1 through byteCounts[0] for c = 0.
     */
    final int[] byteCounts = new int[257];
    final int[] prefixCounts = new int[257];
    final int[] symbolCounts = new int[258];
    int kSampleSize;
    int iSampleSize;
    int jSampleSize;
    /**
     * Every kSampleSize ranks holds a pair: the value at that rank and the bit position where the
     * following gaps start.
     */
    int[] kSamples;
    /**
     * Holds one stored result per rank divisible by iSampleSize; computeSelects subtracts step
     * counts from these.
     */
    int[] iSamples;
    int[] jSamples;
    BitVector bitVector;
    int totalValues;
    int bucketCount;

    /**
     * Processes the key from its last byte backwards, starting with that byte's rank block. For
     * each earlier byte it keeps only the ranks of that byte's block whose decoded value lies in
     * the current interval. It returns {low, high}, where low > high means no match. An empty key
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] findRange(byte[] key) {
        int last = key.length - 1;
        int firstSymbol = key[last] & 0xff;
        int low = 1;
        // For example, byteCounts[96]=10 and byteCounts[97]=14 give byte 97 the ranks 11..14.
        int high = byteCounts[firstSymbol];
        if (firstSymbol > 0) {
            low = byteCounts[firstSymbol - 1] + 1;
        }

        if (low > high) {
            return new int[]{low, high};
        }

        for (int i = last - 1; i >= 0; i--) {
            int lastSymbol = key[i] & 0xff;

            int prevHigh = byteCounts[lastSymbol];
            int prevLow = 1;
            if (lastSymbol > 0) {
                prevLow = byteCounts[lastSymbol - 1] + 1;
            }
            if (prevLow > prevHigh) {
                return new int[]{prevLow, prevHigh};
            }

            // The binary search covers only the sample blocks that can fall inside
            // prevLow..prevHigh.
            int firstBlock = prevLow / kSampleSize;
            int lowBlock = firstBlock + 1;
            int highBlock = prevHigh / kSampleSize;

            // last sample block whose value does not exceed high
            while (lowBlock <= highBlock) {
                int mid = lowBlock + highBlock >> 1;
                if (kSamples[mid << 1] <= high) {
                    lowBlock = mid + 1;
                } else {
                    highBlock = mid - 1;
                }
            }

            // Decoding resumes at the chosen sample. While walking, blockOffset holds the value at
            // the current rank.
            int rank = (lowBlock - 1) * kSampleSize;
            int blockRank = rank / kSampleSize;
            int blockOffset = kSamples[blockRank << 1];

            BitVector.Cursor cursor = new BitVector.Cursor();
            cursor.position = kSamples[(blockRank << 1) + 1];
            // walk from the sample up to prevLow
            for (; rank < prevLow; rank++) {
                blockOffset = blockOffset + bitVector.decodeNext(cursor);
                // A value past totalValues becomes -1 and the rank is not advanced, so the next
                // gap counts from -1.
                if (blockOffset > totalValues) {
                    rank = rank - 1;
                    blockOffset = -1;
                }
            }
            while (blockOffset <= high && rank <= prevHigh) {
                blockOffset = blockOffset + bitVector.decodeNext(cursor);
                rank = rank + 1;
            }
            // high becomes the last rank of the byte's block whose value is at most the old high.
            high = rank - 1;

            // The second pass searches the same way for the first rank whose value reaches low,
            // bounded by the new high.
            lowBlock = firstBlock;
            highBlock = high / kSampleSize;

            // last sample block whose value is below low
            while (lowBlock <= highBlock) {
                int mid = lowBlock + highBlock >> 1;
                if (kSamples[mid << 1] >= low) {
                    highBlock = mid - 1;
                } else {
                    lowBlock = mid + 1;
                }
            }

            rank = highBlock * kSampleSize;
            blockRank = rank / kSampleSize;
            blockOffset = kSamples[blockRank << 1];

            cursor.position = kSamples[(blockRank << 1) + 1];
            for (; rank < prevLow; rank++) {
                blockOffset = blockOffset + bitVector.decodeNext(cursor);
                if (blockOffset > totalValues) {
                    rank = rank - 1;
                    blockOffset = -1;
                }
            }
            while (blockOffset < low && rank <= high) {
                blockOffset = blockOffset + bitVector.decodeNext(cursor);
                rank = rank + 1;
            }
            // low becomes that first rank; an empty interval ends the loop early and is returned
            // as is.
            low = rank;
            if (low > high) {
                break;
            }
        }
        return new int[]{low, high};
    }


    /**
     * Each rank follows selectOne links until it reaches a rank divisible by iSampleSize, or lands
     * on another rank in the range, which is stored as a link. In the first case its result is
     * that sample minus the steps taken. For example, with range 4..9 and iSampleSize 4, rank 5
     * may step to 7, and 7 to 12, giving rank 7 samples[3]-1 and rank 5 samples[3]-2.
     */
    private int[] computeSelects(int low, int high) {
        final int[] result = new int[high - low + 1];
        final int[] samples = iSamples;
        final int[] moves = new int[result.length + 1];
        final int[] prevs = new int[result.length + 1];

        Arrays.fill(prevs, -1);

        // follow each position until it reaches a sampled one or another position of the range
        for (int i = low; i <= high; i++) {
            int current = i;
            int move = 0;
            boolean sampled = false;
            while (true) {
                if (current % iSampleSize == 0) {
                    sampled = true;
                    break;
                }
                current = selectOne(current);
                move = move + 1;
                if (low <= current && current <= high) {
                    moves[i - low] = move;
                    prevs[current - low] = i;
                    break;
                }
            }
            if (sampled) {
                result[i - low] = samples[current / iSampleSize] - move;
            }
        }
        // resolve the chains back from the positions already known
        for (int i = low; i <= high; i++) {
            // Only ranks with a nonzero result start a walk back along the links. Each link is
            // cleared once used.
            if (result[i - low] != 0) {
                int current = i;
                while (prevs[current - low] != -1) {
                    int index = current - low;
                    int currentResult = result[index];
                    current = prevs[index];

                    result[current - low] = currentResult - moves[current - low];
                    prevs[index] = -1;
                }
            }
        }

        // Every result is lowered by one, so a computed 11 is returned as 10.
        for (int i = low; i <= high; i++) {
            result[i - low] = result[i - low] - 1;
        }
        return result;
    }

    /**
     * Starts from the kSamples pair of the rank's block and adds rank % kSampleSize gaps. For
     * example, rank 70 with kSampleSize 64 starts at sample 1 and adds 6 gaps. When the next 16
     * bits hold only whole codes, SelectTables adds them all in one step.
     */
    private int selectOne(int rank) {

        BitVector.Cursor pos = new BitVector.Cursor();
        int sampleIndex = rank / kSampleSize;
        int value = kSamples[sampleIndex << 1];

        pos.position = kSamples[(sampleIndex << 1) + 1];
        int remaining = rank % kSampleSize;
        int n = 0;

        while (n < remaining) {
            int index = bitVector.readWord16(pos.position);
            int codeCount = SelectTables.codeCounts[index];
            // A count of zero means no whole code fits in the window, for instance one longer than
            // 16 bits, so a single code is decoded directly.
            if (codeCount == 0) {
                value = value + bitVector.decodeNext(pos);
                n = n + 1;
                    /* guard against overshooting past the end */
                    if (value > totalValues) {
                        value = -1;
                        n = n - 1;
                    }
            } else if (n + codeCount <= remaining) {
                pos.position = pos.position + SelectTables.codeBits[index];
                value = value + SelectTables.codeValues[index];
                n = n + codeCount;
            } else {
                break;
            }
        }

        while (n < remaining) {
            value = value + bitVector.decodeNext(pos);
            n = n + 1;
            /* guard against overshooting past the end */
            if (value > totalValues) {
                value = -1;
                n = n - 1;
            }
        }
        return value;
    }

    /**
     * Returns one entry per rank of the interval, in rank order.
     */
    public int[] select(byte[] key) {
        int[] subjectRange = findRange(key);
        if (subjectRange[0] > subjectRange[1]) {
            return new int[0];
        }
        return computeSelects(subjectRange[0], subjectRange[1]);
    }
}
