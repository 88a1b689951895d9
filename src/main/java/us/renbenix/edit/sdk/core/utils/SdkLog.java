/*
 * Thin static wrapper over android.util.Log. Each method maps to one Android level, with f going
 * to verbose, and prefixes the message with its level name in brackets. No method logs while a
 * process-wide switch, on by default, is off. Example: d("Cam", "ok") logs "[DEBUG]ok" under tag
 * Cam.
 */
package us.renbenix.edit.sdk.core.utils;

import android.util.Log;

public class SdkLog {
    /**
     * Shared by every caller in the process; enableLog flips it for all of them at once.
     */
    private static boolean sEnableLog = true;

    private enum LOG_TAG {
        FOOTPRINT,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    public static void f(String caller, String log) {
        if (!sEnableLog) {
            return;
        }
        Log.v(caller, format(LOG_TAG.FOOTPRINT.name(),log));
    }

    public static void d(String caller, String log) {
        if (!sEnableLog) {
            return;
        }
        Log.d(caller, format(LOG_TAG.DEBUG.name(),log));
    }

    public static void i(String caller, String log) {
        if (!sEnableLog) {
            return;
        }
        Log.i(caller, format(LOG_TAG.INFO.name(),log));
    }

    public static void w(String caller, String log) {
        if (!sEnableLog) {
            return;
        }
        Log.w(caller, format(LOG_TAG.WARNING.name(),log));
    }

    public static void e(String caller, String log) {
        if (!sEnableLog) {
            return;
        }
        Log.e(caller, format(LOG_TAG.ERROR.name(),log));
    }

    public static void enableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    private static String format(String tag, String log) {
        return "[" +tag + "]" + log;
    }
}
