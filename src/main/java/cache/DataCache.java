/*
 * A synchronized map wrapper. get returns null both for a missing name and for a stored null, and
 * put replaces any earlier value.
 */
package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The media sets of one gallery environment, kept by name so that each is read once.
 */
public class DataCache {
    private final Map<String, Object> entries = new HashMap<>();

    public synchronized Object get(String key) {
        return entries.get(key);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }
}
