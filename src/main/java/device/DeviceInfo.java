package device;

import android.os.Build;

/**
 * Facts about the device's Android version.
 */
public class DeviceInfo {
    /**
     * True from Android 4.2 (API 17), where Activity.isDestroyed exists.
     */
    public static final boolean isJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
}
