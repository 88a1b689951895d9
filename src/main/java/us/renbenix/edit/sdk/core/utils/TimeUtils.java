/*
 * Formats a time given in epoch milliseconds as text.
 */
package us.renbenix.edit.sdk.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Formats the time in milliseconds with the SimpleDateFormat pattern, in the default time zone.
     */
    public static String getStringDate(long time, String pattern) {
        // A new SimpleDateFormat is made per call because that class is not thread-safe. An
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
