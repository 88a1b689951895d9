/*
 * Waits on an object's monitor and logs an interrupt instead of rethrowing it. The caller must
 * hold o's monitor.
 */
package app.edit.util;

import log.Logger;

public class ThreadUtils {
    public static String tag = "ThreadTools";

    public static void waitSafely(Object o) {
        try {
            o.wait();
        } catch (InterruptedException e) {
            Logger.warn(tag, "unexpected interrupt: " + o);
        }
    }
}
