/*
 * Shared no-op Transformation2 that returns the given resource for any size, with an empty id; one
 * instance serves every type parameter because it never reads or makes a T.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import app.transform.Transformation2;

public class IdentityTransformation<T> implements Transformation2<T> {

    private static final Transformation2<?> INSTANCE = new IdentityTransformation<>();

    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
