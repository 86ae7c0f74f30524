/*
 * A gzip output stream whose compression level is set once it is built.
 */
package app.common.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/** A GZIPOutputStream with a chosen compression level. */
public class ConfigurableGzipOutputStream extends GZIPOutputStream {

    public ConfigurableGzipOutputStream(OutputStream out, int level) throws IOException {
        super(out);
        // def is the Deflater inherited from DeflaterOutputStream, and the level applies to the
        // data written from here on.
        def.setLevel(level);
    }
}
