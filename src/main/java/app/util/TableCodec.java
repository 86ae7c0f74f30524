package app.util;

import java.io.ByteArrayOutputStream;

/** Decodes a run-length encoded table: pairs of (unsigned run length, value). */
public final class TableCodec {

    private TableCodec() {
    }

    public static byte[] decode(byte[] encoded) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A trailing odd byte is ignored, and a run length of 0 writes nothing.
        for (int i = 0; i + 1 < encoded.length; i += 2) {
            // Masked so lengths read 0 to 255: the byte -1 gives a run of 255.
            for (int n = encoded[i] & 0xff; n > 0; --n) {
                out.write(encoded[i + 1]);
            }
        }
        return out.toByteArray();
    }
}
