/*
 * Resource counterpart of NullEncoder: encode never touches the stream and returns false, getId is
 * empty, and one instance is cast to every type parameter.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

import app.transform.StreamResourceEncoder;

public class NullResourceEncoder<T> implements StreamResourceEncoder<T> {
    private static final NullResourceEncoder<?> INSTANCE = new NullResourceEncoder<>();

    public static <T> NullResourceEncoder<T> getInstance() {
        return (NullResourceEncoder<T>) INSTANCE;
    }

    @Override
    public boolean encode(Resource<T> data, OutputStream os) {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }
}
