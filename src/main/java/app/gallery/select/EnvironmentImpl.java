/*
 * Backs the environment with the Context it is given, a cache created on first request, and always
 * the main looper.
 */
package app.gallery.select;

import android.content.Context;
import android.os.Looper;

import cache.DataCache;

public class EnvironmentImpl implements Environment2 {
    private DataCache cache;
    private Context context;

    public EnvironmentImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized DataCache getCache() {
        // Creation happens under the method's lock, so concurrent first callers still share a
        // single DataCache instance.
        if (this.cache == null) {
            this.cache = new DataCache();
        }
        return this.cache;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public Looper getLooper() {
        // Because this is the main looper, the Handler built in UriObserverRegistry delivers
        // content-change callbacks on the main thread.
        return Looper.getMainLooper();
    }
}
