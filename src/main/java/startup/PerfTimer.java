/*
 * One static map is shared by every caller, and both methods are synchronized so starts and reads
 * made on different threads see each other. Calling start again with the same name restarts that
 * stopwatch.
 */
package startup;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Named stopwatches for start-up timing: start(name) marks a moment, elapsed(name) gives the
 * milliseconds since (-1 if never started).
 */
public class PerfTimer {
    private static final Map<String, Long> starts = new HashMap<>();

    public static synchronized void start(String name) {
        // elapsedRealtime counts time since boot, including deep sleep, so changes to the wall
        // clock do not affect the results.
        starts.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized long elapsed(String name) {
        Long start = starts.get(name);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }
}
