/*
 * Returns the given reference unchanged, throwing AssertionError when it is null.
 */
package app.edit.util;

public class Preconditions {
    public static <T> T checkNotNull(T o) {
        if (o == null) {
            throw new AssertionError();
        } else {
            return o;
        }

    }
}
