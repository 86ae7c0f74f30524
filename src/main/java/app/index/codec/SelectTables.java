package app.index.codec;

import java.util.Arrays;

public class SelectTables {

    // For every 16-bit word: how many codes fit in it completely, the bits they use and the sum of their values.
    static final int[] codeCounts = new int[65536];
    static final int[] codeBits = new int[65536];
    static final int[] codeValues = new int[65536];

    static {
        // The words after word 0 are all ones, so any code that does not fit in word 0 ends past
        // bit 16 instead of reading zeros.
        short[] data = new short[256];
        BitVector bitVector = new BitVector(data);
        BitVector.Cursor pos = new BitVector.Cursor();

        Arrays.fill(data, (short) -1);
        for (int i = 0; i < 65536; i++) {
            data[0] = (short) i;
            pos.position = 0;

            int n = 0;
            int run = 0;
            int ones = 0;
            int bits = 0;

            while (true) {
                n = bitVector.decodeNext(pos);
                // The first code ending past bit 16 is not counted. A code ending exactly at bit
                // 16 still fits.
                if (pos.position > 16) {
                    break;
                }
                run += n;
                ones++;
                bits = pos.position;
            }

            codeCounts[i] = ones;
            codeBits[i] = bits;
            codeValues[i] = run;

        }
    }
}
