package app.resource;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

/**
 * A simple resource that can never be recycled and always returns the same object.
 *
 * @param <T> The type of data returned by the resource.
 */
public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        // A null data throws NullPointerException here, so get never returns null.
        this.data = Objects.requireNonNull(data, "Data must not be null");
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

    @Override
    public final int getSize() {
        // Reports 1 whatever the data is.
        return 1;
    }

    @Override
    public final T get() {
        return data;
    }
}
