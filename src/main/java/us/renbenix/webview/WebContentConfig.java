package us.renbenix.webview;

import android.content.Context;
import android.text.TextUtils;

public final class WebContentConfig {
    private static Context context;
    private static String authority;

    /**
     * Called by the application in onCreate, with the authority of its PGWebContentProvider.
     */
    public static void init(Context context, String authority) {
        WebContentConfig.context = context.getApplicationContext();
        WebContentConfig.authority = authority;
    }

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
     * Returns null until init is called.
     */
    public static Context getContext() {
        return context;
    }
}
