/*
 * Maps each resource type to the loader class that reads its items; type APIs register here during
 * init and code in this package looks classes up by type.
 */
package us.renbenix.resource.lib.db.loader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the loader class of each resource type, filled by the type APIs' init.
 */
public class PGResItemLoaderFactoryConfig {

    /**
     * A concurrent map, so registration and lookup may run on different threads; registering a
     * type again replaces its class, and null keys or values throw.
     */
    private static final ConcurrentHashMap<String, Class<? extends IPGDataLoader>> sLoaders = new ConcurrentHashMap<>();

    public static void addLoader(String type, Class<? extends IPGDataLoader> loaderClass) {
        sLoaders.put(type, loaderClass);
    }

    /**
     * Gives null for a type never registered.
     */
    static Class<? extends IPGDataLoader> getLoader(String type) {
        return sLoaders.get(type);
    }
}
