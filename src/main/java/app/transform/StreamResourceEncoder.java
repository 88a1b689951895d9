/*
 * Encoder specialised to Glide Resource wrappers that adds no methods of its own.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

public interface StreamResourceEncoder<T> extends ResourceEncoder<Resource<T>> {
}
