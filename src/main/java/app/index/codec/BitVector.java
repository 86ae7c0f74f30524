/*
 * Reads a bit stream packed into 16-bit words, most significant bit first. It decodes integers
 * coded as z zero bits, a 1 bit, then z payload bits. readWord16 reads any 16 bits even across a
 * word boundary. decodeNext steps through consecutive codes using a Cursor the caller owns and
 * keeps between calls.
 */
package app.index.codec;

public final class BitVector {
    // number of leading zero bits of each 16-bit word
    private static final int[] prefixLengths = new int[65536];
    private short[] words;

    static {
        prefixLengths[0] = 16;
        int i = 0, index = 1, nextIndex = 2;
        while (i < 16) {
            while (index < nextIndex) {
                prefixLengths[index] = 15 - i;
                index++;
            }
            nextIndex = nextIndex << 1;
            i++;
        }
    }

    public BitVector(short[] data) {
        words = data;
    }

    /**
     * Counts zero bits from startPosition, moving on to the next 16 bits while a whole window is
     * zero. For example, 20 zeros are counted as 16 plus 4.
     */
    private int readRunLength(int startPosition) {
        int result = 0;
        while (true) {
            int x = prefixLengths[readWord16(startPosition)];
            result += x;
            if (x < 16) {
                return result;
            }
            startPosition += 16;
        }
    }

    /**
     * Decodes one code and moves the cursor by 2z+1 bits, where z is the zero count. For example,
     * bits 00101 give z=2 and payload 01, so the result is 0b101 = 5 and the cursor moves 5 bits.
     */
    public int decodeNext(Cursor pos) {
        int decoded = 0;
        int decodedLength = 0;
        try {
            decodedLength = readRunLength(pos.position);
            int nextPos = pos.position + decodedLength + 1;
            int z = decodedLength;
            int value = 1;
            // Payloads longer than 16 bits are taken in 16-bit chunks, shifting the leading 1 up
            // each time.
            while (z > 16) {
                value = (value << 16) | readWord16(nextPos);
                nextPos += 16;
                z = z - 16;
            }
            if (z > 0) {
                decoded = (readWord16(nextPos) >>> (16 - z)) | (value << z);
            } else {
                decoded = value;
            }
        } catch (IndexOutOfBoundsException e) {
            // a read past the end decodes as 0
        }
        pos.position = pos.position + (decodedLength * 2) + 1;
        return decoded;
    }

    /**
     * Shifting and then masking keeps just the 16 bits starting at bitOffset and drops the sign
     * extension of the short.
     */
    public int readWord16(int bitOffset) {
        int wordNumber = bitOffset >> 4;
        int numOverlappingBits = bitOffset & 15;
        int result = words[wordNumber];
        if (numOverlappingBits > 0) {
            wordNumber = wordNumber + 1;
            result = result << 16;
            result = result | (words[wordNumber] & 0xffff);
            result = result >>> (16 - numOverlappingBits);
        }
        result = result & 0xffff;
        return result;
    }

    public static class Cursor {
        public int position;
    }
}
