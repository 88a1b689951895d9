/*
 * Decodes a source of type T into a Resource of Z sized for a target width and height, with an id
 * string naming the decoder.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    Resource<Z> decode(T t, int width, int height) throws IOException;

    String getId();
}
