/*
 * Hands out increasing int ids starting at 1, atomically across threads.
 */
package app.edit.util;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {
    private static AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
