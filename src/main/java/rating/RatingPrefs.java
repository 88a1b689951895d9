/*
 * Keeps the rating state in a private SharedPreferences file: save count, ignore count and time,
 * rated version code, and the version code seen at the last init. Every write uses apply(), which
 * updates the in-memory values at once and writes to disk in the background.
 */
package rating;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingPrefs {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("rating_preferences", Context.MODE_PRIVATE);
    }

    public static void incrementIgnoreCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key reads as 0, so the first increment stores 1.
        int count = prefs.getInt("rating_ignore_count", 0);
        count += 1;
        editor.putInt("rating_ignore_count", count);
        editor.apply();
    }


    public static void incrementSaveCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        int count = prefs.getInt("rating_save_count", 0);
        count += 1;
        editor.putInt("rating_save_count", count);
        editor.apply();
    }

    public static void resetSaveCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rating_save_count", 0);
        editor.apply();
    }

    public static int getIgnoreCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("rating_ignore_count", 0);
    }

    public static long getIgnoreTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong("rating_ignore_time", 0);
    }


    public static int getSaveCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("rating_save_count", 0);
    }


    public static void resetIfVersionChanged(Context context) {
        int initCode = MarketLauncher.getVersionCode(context);
        SharedPreferences prefs = getPrefs(context);
        // With no stored code the default -1 is compared, so a first run normally takes the reset
        // branch.
        int lastInitCode = prefs.getInt("rating_init_code", -1);
        if (lastInitCode != initCode) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("rating_init_code", initCode);
            editor.putInt("rating_save_count", 0);
            // -1 clears the rated mark, because isCurrentVersionRated compares against this key.
            editor.putInt("rating_version_code", -1);
            editor.putInt("rating_ignore_count", 0);
            editor.putLong("rating_ignore_time", 0);
            editor.apply();
        }
    }

    public static boolean isCurrentVersionRated(Context context) {
        int versionCode = MarketLauncher.getVersionCode(context);
        // True only for the exact code stored by saveRatedVersion: stored 12 and current 13 gives
        // false.
        return versionCode == getPrefs(context).getInt("rating_version_code", -1);
    }

    public static void saveIgnoreTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Wall-clock milliseconds, which showRatingIfNeeded subtracts from the current time for
        // the three-day wait.
        editor.putLong("rating_ignore_time", System.currentTimeMillis());
        editor.apply();
    }

    public static void saveRatedVersion(Context context) {
        int versionCode = MarketLauncher.getVersionCode(context);
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the current version code as rated, which isCurrentVersionRated matches until
        // resetIfVersionChanged clears it.
        editor.putInt("rating_version_code", versionCode);
        editor.apply();
    }
}
