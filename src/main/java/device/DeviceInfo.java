/*
 * Static device facts: a version flag computed once when the class loads, and a device id lookup
 * that never returns null.
 */
package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device's Android version.
 */
public class DeviceInfo {
    /**
     * True from Android 4.2 (API 17), where Activity.isDestroyed exists.
     */
    public static final boolean isJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * The device's id (Settings.Secure.ANDROID_ID), or "unknown" when it has none.
     */
    public static String getDeviceId(Context context) {
        // Settings.Secure.getString can return null; the fallback spares callers a null check.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown" : id;
    }
}
