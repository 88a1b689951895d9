/*
 * Null-tolerant list helpers: contains compares by equals, and removeDest uses it to strip from
 * src, in place through its iterator, every element also present in dst.
 */
package us.renbenix.resource.lib.util;

import java.util.Iterator;
import java.util.List;

public class UpgradeUtils {
    public static <T> boolean contains(List<T> list, T t) {
        if (list == null || t == null) {
            return false;
        }
        for (T item : list) {
            if (item.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public static <T> void removeDest(List<T> src, List<T> dst) {
        if (src == null || dst == null) {
            return;
        }

        Iterator<T> iterator = src.iterator();
        while (iterator.hasNext()) {
            // Null elements of src are never removed, since contains returns false for a null
            // value.
            if (contains(dst, iterator.next())) {
                iterator.remove();
            }
        }
    }
}
