/*
 * String-keyed map of values of any type, used as screen arguments and results.
 */
package app.base.args;

import java.util.HashMap;
import java.util.Map;

public class Args {
    private Map<String, Object> map = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (map.containsKey(key)) {
            return (T) map.get(key);
        }
        return null;
    }

    public boolean contains(String key) {
        return map.containsKey(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

}
