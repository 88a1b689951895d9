/*
 * All flags and the launch counter live in one private preferences file and read as false or 0
 * until set. Writes use commit, so they reach disk before the setter returns. Each is/set pair
 * shares one key, so a resource group's flag reads back exactly what was last set for it.
 */
package config;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device checks and the stored "installed" flags of the built-in resource groups.
 */
public class FeatureChecks {

    private static final String PREF_NAME = "feature_checks";

    public static boolean isLowEndDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Relies on the system's own low-RAM classification; without an ActivityManager the device
        // does not count as low-end.
        return manager != null && manager.isLowRamDevice();
    }

    public static boolean isCoreInstalled(Context context) {
        return getFlag(context, "core_installed");
    }

    public static void setCoreInstalled(Context context, boolean installed) {
        setFlag(context, "core_installed", installed);
    }

    public static boolean isFontInstalled(Context context) {
        return getFlag(context, "font_installed");
    }

    public static void setFontInstalled(Context context, boolean installed) {
        setFlag(context, "font_installed", installed);
    }

    public static boolean isPosterInstalled(Context context) {
        return getFlag(context, "poster_installed");
    }

    public static void setPosterInstalled(Context context, boolean installed) {
        setFlag(context, "poster_installed", installed);
    }

    public static boolean isMetroInstalled(Context context) {
        return getFlag(context, "metro_installed");
    }

    public static void setMetroInstalled(Context context, boolean installed) {
        setFlag(context, "metro_installed", installed);
    }

    public static boolean isUpgradeInstalled(Context context) {
        return getFlag(context, "upgrade_installed");
    }

    public static void setUpgradeInstalled(Context context, boolean installed) {
        setFlag(context, "upgrade_installed", installed);
    }

    /** How many times the app has started before (StartupHelper counts each start). */
    public static int getLaunchCount(Context context) {
        // Reads 0 before the first increment.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt("launch_count", 0);
    }

    public static void incrementLaunchCount(Context context) {
        // Reads, adds one and writes: with 3 stored, the next value is 4.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt("launch_count", getLaunchCount(context) + 1).commit();
    }

    /**
     * Missing keys read as false, so a fresh install reports every resource group as not
     * installed.
     */
    private static boolean getFlag(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static void setFlag(Context context, String key, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
