package app.text.codec;

import app.util.TableCodec;

/**
 * @exclude
 */
public final class CharTable {

    private static final byte[] highTable   = TableCodec.decode(new byte[] {
        3, 0, 1, 1, 1, 0, 1, 2, (byte) 250, 0,
    });
    
    private static final byte[] lowTable   = TableCodec.decode(new byte[] {
        (byte) 255, 0, 1, 0,
        112, 13, (byte) 144, 0,
        (byte) 145, 0, 45, 13, 1, 0, 1, 13, 1, 0, 2, 13, 1, 0, 2, 13, 1, 0, 1, 13, 56, 0,
    });
    
    // Two-stage lookup: the high byte selects a block, the low byte indexes into it.
    public static byte lookup(char c) {
        return lowTable[(highTable[c >> 8] << 8) + (c & 0xff)];
    }
}
