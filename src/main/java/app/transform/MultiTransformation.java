/*
 * Chains several transformations into one, applying them in constructor order. Each transformation
 * receives the previous output and the same target width and height. The id is the concatenation
 * of the members' ids, built on first request and then cached.
 */
package app.transform;

import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class MultiTransformation<T> implements Transformation2<T> {
    private String id;
    private final Collection<? extends Transformation2<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation2<T>... transformations) {
        // An empty chain is rejected at construction.
        if (transformations.length < 1) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int width, int height) {
        Resource<T> previous = resource;
        Iterator<? extends Transformation2<T>> it = this.transformations.iterator();
        while (it.hasNext()) {
            Resource<T> next = it.next().transform(previous, width, height);
            // Intermediate results that are neither the input nor the new result are released.
            if (previous != null && !previous.equals(resource) && !previous.equals(next)) {
                previous.recycle();
            }
            previous = next;
        }
        return previous;
    }

    @Override
    public String getId() {
        // The id is cached after the first call, so it reflects the member ids as they were at
        // that moment.
        if (this.id == null) {
            StringBuilder sb = new StringBuilder();
            for (Transformation2<T> transformation : this.transformations) {
                sb.append(transformation.getId());
            }
            this.id = sb.toString();
        }
        return this.id;
    }
}
