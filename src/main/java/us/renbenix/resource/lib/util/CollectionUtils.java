/*
 * Helper for unchecked list casts.
 */
package us.renbenix.resource.lib.util;

import java.util.List;

public class CollectionUtils {

    /**
     * Unchecked cast of a list to the element type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> coercionType(List list) {
        // Nothing is checked or copied: the same list comes back, and a wrong element type fails
        // only when an element is read.
        return (List<T>) list;
    }
}
