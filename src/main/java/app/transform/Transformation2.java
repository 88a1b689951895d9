/*
 * Turns a resource into one fitted to a target width and height, with an id string naming the
 * transformation.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation2<T> {
    String getId();

    Resource<T> transform(Resource<T> resource, int width, int height);
}
