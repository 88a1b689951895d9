/*
 * Static helpers that treat a null collection as empty, so callers can skip null checks; only
 * insert changes a list, and only toArray fills an array.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Adds the item at the index; a null list is left alone, an index past the end appends.
     */
    public static <T> void insert(List<T> list, int index, T item) {
        if (list == null) {
            return;
        }
        // The index is clamped to 0..size, e.g. index 7 on a list of 3 inserts at 3 and -2 inserts
        // at 0; an unmodifiable list still throws.
        list.add(Math.max(0, Math.min(index, list.size())), item);
    }

    /**
     * Same size and equal items in the same order; null and empty are equal.
     */
    public static boolean isEqual(List<?> a, List<?> b) {
        // size treats null as 0, so a null and an empty list pass this check and the loop then
        // runs zero times.
        if (size(a) != size(b)) {
            return false;
        }
        for (int i = 0; i < size(a); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            // Items are compared with equals, and a null item equals only another null.
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new list holding the same items (the items are not copied).
     */
    public static <T> List<T> copy(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static boolean containsAll(List<String> list, String[] items) {
        // Null items ask for nothing, so the answer is true even for a null list; a null list with
        // any items is false.
        if (items == null) {
            return true;
        }
        for (String item : items) {
            // contains uses equals, so a value repeated in items needs only one match in the list.
            if (list == null || !list.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the list into the array, as far as both reach.
     */
    public static String[] toArray(List<String> list, String[] array) {
        // Stops at the shorter of the two: a list of 5 into an array of 3 fills 3, and a list of 2
        // leaves the array's other slots untouched.
        for (int i = 0; i < Math.min(size(list), array.length); i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * The key that poster categories are filtered by: the number of photos, 0 for none.
     */
    public static int getPrimaryKey(List<?> list) {
        // E.g. a list of three photos gives 3, and null gives 0.
        return size(list);
    }
}
