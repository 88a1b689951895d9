/*
 * Reads two facts through the PackageManager: the channel string kept as application meta-data,
 * and whether any activity can open a store-details link for this package. Both methods are static
 * and keep no state.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Facts about the installed app and the device.
 */
public class SystemUtils {
    /**
     * Name of the application meta-data in the manifest that holds the distribution channel.
     */
    public static final String CHANNEL_KEY = "channel";

    /**
     * The distribution channel from the manifest's meta-data, "" when none is set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all, and then the result
            // is "". A value parsed as a number or boolean comes back as its text through
            // String.valueOf.
            Object value = metaData == null ? null : metaData.get(CHANNEL_KEY);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when no installed app can open this app's store page.
     */
    public static boolean isStoreUnavailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // An empty list means no installed activity handles this market link. The flag 0 adds no
        // extra match filters.
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
