/*
 * One shared map, guarded by the instance lock on each call. Values of any type are stored by
 * reference and get returns null for a missing key, so callers cast and check for null. clear
 * empties every key, not just one screen's.
 */
package us.renbenix.april.module.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of values a screen builds once and reuses while it lives (the store keeps
 * its card groups here); the screen clears it when it releases its data.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Object> values = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void clear() {
        values.clear();
    }
}
