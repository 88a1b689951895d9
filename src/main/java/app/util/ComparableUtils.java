package app.util;

/**
 * Utils for accessing {@link Comparable}.
 */
public final class ComparableUtils extends BaseComparisons {
    /**
     * Raw Comparable parameters accept any pair; Comparisons.compare gets them as given.
     */
    public static int compare(Comparable lhs, Comparable rhs) {
        return Comparisons.compare(lhs, rhs);
    }
}
