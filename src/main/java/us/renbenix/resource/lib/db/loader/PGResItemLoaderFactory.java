/*
 * Creates loaders reflectively from the classes registered in PGResItemLoaderFactoryConfig.
 */
package us.renbenix.resource.lib.db.loader;

import android.content.Context;

import us.renbenix.resource.lib.model.PGResItem;

/**
 * Builds the loader registered for a type through its (Context) constructor. An unknown type throws
 * IllegalArgumentException.
 */
public class PGResItemLoaderFactory {

    @SuppressWarnings("unchecked")
    public IPGDataLoader<PGResItem> createItemLoader(String type, Context context) {
        Class<? extends IPGDataLoader> loaderClass = PGResItemLoaderFactoryConfig.getLoader(type);
        if (loaderClass == null) {
            throw new IllegalArgumentException("No loader registered for " + type);
        }
        try {
            // The class needs a public constructor taking Context. A missing one, or an exception
            // thrown by it, becomes IllegalStateException with the cause attached. The raw class
            // is cast unchecked to a PGResItem loader.
            return loaderClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create loader for " + type, e);
        }
    }
}
