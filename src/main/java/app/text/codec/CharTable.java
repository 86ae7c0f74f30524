package app.text.codec;

import app.util.TableCodec;

/**
 * @exclude
 */
public final class CharTable {

    private static final byte[] highTable   = TableCodec.decode(new byte[] {
    });
    
    private static final byte[] lowTable   = TableCodec.decode(new byte[] {
    });
    
    // Two-stage lookup: the high byte selects a block, the low byte indexes into it.
    public static byte lookup(char c) {
        return lowTable[(highTable[c >> 8] << 8) + (c & 0xff)];
    }
}
