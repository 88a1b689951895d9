/*
 * Copies a stream to another in fixed-size chunks and flushes the output at the end.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 8192 bytes, used by the two-argument copy.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Copies in to out until the end of in. Neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, new byte[BUFFER_SIZE], BUFFER_SIZE);
    }

    /**
     * Copies in to out through buffer, reading at most size bytes at a time. Neither stream is
     * closed.
     */
    public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int size) throws IOException {
        int count;
        // read may return fewer than size bytes, so only count bytes are written, and -1 marks the
        // end. size must not exceed buffer.length.
        while ((count = in.read(buffer, 0, size)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }
}
