/*
 * Shared encoder that writes nothing and returns false, with an empty id; one untyped instance is
 * cast to any T.
 */
package app.resource;

import java.io.OutputStream;

import app.transform.ResourceEncoder;

public class NullEncoder<T> implements ResourceEncoder<T> {
    private static final NullEncoder<?> INSTANCE = new NullEncoder();

    public static <T> ResourceEncoder<T> getInstance() {
        return (ResourceEncoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(T data, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
