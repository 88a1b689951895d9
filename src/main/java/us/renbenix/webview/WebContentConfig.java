package us.renbenix.webview;

import android.content.Context;
import android.text.TextUtils;

public final class WebContentConfig {
    private static Context context;
    private static String authority;

    /**
     * Throws instead of returning an empty value, so a missing authority fails at first use.
     */
    static String getAuthority() {
        if(TextUtils.isEmpty(authority)){
            throw new IllegalArgumentException("authority should init in App OnCreate");
        }
        return authority;
    }

    /**
     * Returns null until the static context is assigned.
     */
    public static Context getContext() {
        return context;
    }
}
