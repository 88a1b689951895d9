package us.renbenix.common.network;

import android.app.Application;

import com.android.volley.RequestQueue;

import toolbox.QueueFactory;

public class HttpRequestQueue {

    private static RequestQueue queue;

    private static byte[] lock = new byte[]{};

    private static Application application;

    public static RequestQueue getQueue() {
        // Lazily builds one shared queue; the second null check under the lock keeps two threads
        // from each building one.
        if (queue == null) {
            synchronized (lock) {
                if (queue == null) {
                    // Refuses to build a queue without an application context.
                    if (application == null) {
                        throw new IllegalArgumentException("please call HttpRequestQueue.initInApp in application oncreate");
                    }
                    queue = QueueFactory.newRequestQueue(application, new SslHurlStack());
                }
            }
        }
        return queue;
    }
}
