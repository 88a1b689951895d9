/*
 * Static wrappers over android.util.Log, with a fixed default tag and optional per-call tags. Only
 * log and debug take format arguments; info, warn and error pass the message through untouched, so
 * a percent sign in them is logged as written.
 */
package log;

import android.util.Log;

/**
 * The app's logger, imported by most files under this name. Messages with arguments are
 * formatted with String.format; a message without arguments is logged as it is.
 */
public class Logger {
    private static final String TAG = "April";

    public static void log(String msg, Object... args) {
        // Logs at verbose level. Example: log("size %d", 3) logs "size 3", while log("100%") goes
        // out unchanged because no arguments means String.format is skipped.
        Log.v(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(Throwable tr) {
        // The message is the throwable's toString, and the stack trace is attached.
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logException(Throwable tr) {
        // Same as error(Throwable).
        error(tr);
    }

    private static String format(String msg, Object... args) {
        // A null array, as from passing (Object[]) null, also skips formatting.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
