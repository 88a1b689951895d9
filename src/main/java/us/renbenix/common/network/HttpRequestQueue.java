/*
 * Lazily builds one shared Volley request queue over SslHurlStack, using the Application saved by
 * initInApp; getQueue throws if it runs before initInApp.
 */
package us.renbenix.common.network;

import android.app.Application;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public class HttpRequestQueue {

    private static RequestQueue queue;

    private static byte[] lock = new byte[]{};

    private static Application application;

    /**
     * Called once from the application's start; getQueue needs it.
     */
    public static void initInApp(Application app) {
        application = app;
    }

    public static RequestQueue getQueue() {
        if (queue == null) {
            // The null check is repeated under the lock so that threads racing past the first
            // check still build only one queue.
            synchronized (lock) {
                if (queue == null) {
                    if (application == null) {
                        throw new IllegalArgumentException("please call HttpRequestQueue.initInApp in application oncreate");
                    }
                    queue = Volley.newRequestQueue(application, new SslHurlStack());
                }
            }
        }
        return queue;
    }
}
