package app.util;

import android.net.Uri;

import java.io.File;

public class UriHelper {
    /**
     * A uri string for a path or a uri: a plain path becomes its file uri, a string that already
     * has a scheme is kept.
     */
    public static String toUriString(String value) {
        if (value == null || Uri.parse(value).getScheme() != null) {
            return value;
        }
        return Uri.fromFile(new File(value)).toString();
    }
}
