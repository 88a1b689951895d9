/*
 * Reads and writes one long in a private preferences file; every method is static and needs only a
 * Context.
 */
package pullstate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the resource tree was last pulled from the server (System.currentTimeMillis), so
 * MainActivity pulls it at most once an hour. 0 before the first pull.
 */
public class PullTimeStore {

    private static final String PREFERENCES = "pull_state";
    private static final String KEY_LAST_PULL_TIME = "last_pull_time";

    public static long getLastPullTime(Context context) {
        // Returns 0 when nothing has been stored, so an app that has never pulled looks as if it
        // last pulled long ago.
        return preferences(context).getLong(KEY_LAST_PULL_TIME, 0L);
    }

    public static void setLastPullTime(Context context, long time) {
        // apply() writes to disk in the background, and a read right after it still sees the new
        // value.
        preferences(context).edit().putLong(KEY_LAST_PULL_TIME, time).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
