/*
 * Reads a SelectIndex from big-endian ints and shorts in a fixed order: the bit-vector words, the
 * sizes, 256 byte counts, the per-bucket counts, then three sample tables. The length of each
 * sample table follows from totalValues and its sample size.
 */
package app.index.codec;

import java.io.DataInputStream;
import java.io.IOException;

public final class IndexReader {
    public static SelectIndex readIndex(DataInputStream in) throws IOException {
        SelectIndex index = new SelectIndex();
        int words = in.readInt();
        // One extra zero word lets readWord16 read past the last word at an unaligned offset.
        short[] data = new short[words + 1];
        for (int i = 0; i < words; i++) {
            data[i] = in.readShort();
        }
        index.bitVector = new BitVector(data);
        index.totalValues = in.readInt();
        index.kSampleSize = in.readInt();
        index.iSampleSize = in.readInt();
        index.jSampleSize = in.readInt();
        index.bucketCount = in.readInt();
        for (int i = 0; i < 256; i++) {
            index.byteCounts[i] = in.readInt();
        }
        // Both tables are filled from index 1 and slot 0 stays zero; the array sizes allow
        // bucketCount up to 256.
        for (int i = 1; i <= index.bucketCount + 1; i++) {
            index.symbolCounts[i] = in.readInt();
        }
        for (int i = 1; i <= index.bucketCount; i++) {
            index.prefixCounts[i] = in.readInt();
        }
        // kSamples stores pairs, so totalValues 1000 with kSampleSize 64 gives 16 pairs, or 32
        // ints.
        int kSampleCount = index.totalValues / index.kSampleSize;
        index.kSamples = new int[(kSampleCount + 1) * 2];
        for (int i = 0; i <= kSampleCount; i++) {
            index.kSamples[2 * i] = in.readInt();
            index.kSamples[2 * i + 1] = in.readInt();
        }
        index.iSamples = new int[index.totalValues / index.iSampleSize + 1];
        for (int i = 0; i <= index.totalValues / index.iSampleSize; i++) {
            index.iSamples[i] = in.readInt();
        }
        // totalValues 1000 with a sample size of 100 gives 10 entries here, where the iSamples
        // formula gives 11.
        index.jSamples = new int[(index.totalValues - 1) / index.jSampleSize + 1];
        for (int i = 0; i <= (index.totalValues - 1) / index.jSampleSize; i++) {
            index.jSamples[i] = in.readInt();
        }
        return index;
    }
}
