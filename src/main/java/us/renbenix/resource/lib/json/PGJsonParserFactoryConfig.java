/*
 * Maps each resource subType to its parser class; type APIs register in init and
 * PGJsonParserFactory reads the map.
 */
package us.renbenix.resource.lib.json;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the JSON parser class of each resource subType, filled by the type APIs' init.
 */
public class PGJsonParserFactoryConfig {

    /**
     * A concurrent map, so registration and lookup may run on different threads; registering a
     * type again replaces its class, and null keys or values throw.
     */
    private static final ConcurrentHashMap<String, Class<? extends IJsonParser>> sParsers = new ConcurrentHashMap<>();

    public static void addParser(String type, Class<? extends IJsonParser> parserClass) {
        sParsers.put(type, parserClass);
    }

    /**
     * Null when nothing is registered, which the factory turns into IllegalArgumentException.
     */
    static Class<? extends IJsonParser> getParser(String type) {
        return sParsers.get(type);
    }
}
