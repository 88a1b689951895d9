/*
 * onEvent and getEvents share one list under the class lock. getEvents returns a copy, so callers
 * can iterate over it while events keep arriving. Events sent before enabled is set are dropped,
 * not queued.
 */
package analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage analytics, local only (there is no analytics server): a switch that the agreement turns on,
 * the channel given at init, and the events recorded while it is on.
 */
public class AnalyticsManager {
    /** On once the user has accepted the agreement; the ad SDK then gets the device id. */
    public static boolean enabled = false;

    private static String channel;
    private static final List<String> events = new ArrayList<>();

    public static void init(Context context, String appChannel) {
        channel = appChannel;
    }

    public static String getChannel() {
        return channel;
    }

    public static synchronized void onEvent(String event) {
        if (enabled) {
            events.add(event);
        }
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
