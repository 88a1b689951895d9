/*
 * Writes a value to an output stream, reports success as a boolean, and has an id string naming
 * the encoder.
 */
package app.transform;

import java.io.OutputStream;

public interface ResourceEncoder<T> {
    boolean encode(T t, OutputStream outputStream);

    String getId();
}
