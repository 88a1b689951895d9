/*
 * Offers static entry points: startup passes the context, app key and channel on unchanged, and
 * getVersion returns a fixed string.
 */
package com.im.gp;

import android.content.Context;

import com.im.gp.pr.a.s.ag;

public class SPlatform {

    public static void initSDK(Context context, String appKey, String channel) {
        ag.i(context).a(appKey, channel);
    }

    public static String getVersion() {
        return "ifmb-1.1.7g6";
    }
}
