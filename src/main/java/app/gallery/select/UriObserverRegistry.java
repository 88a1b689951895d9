/*
 * Shares one ContentObserver per URI among all ChangeForwarders watching it, and registers the
 * observer with the ContentResolver when the first listener arrives. Change callbacks run on a
 * Handler bound to the environment's looper and fan out to every listener, each of which requests
 * a sync. LOCK is a single static monitor that SyncManager threads hold while reading a source's
 * version.
 */
package app.gallery.select;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.WeakHashMap;

public class UriObserverRegistry {
    public static final Object LOCK = new Object();
    private Environment2 environment;
    private Handler handler;
    /**
     * Guarded by synchronizing on the map itself in both register and unregister.
     */
    private HashMap<Uri, UriObserver> observers = new HashMap<>();

    public UriObserverRegistry(Environment2 environment) {
        this.environment = environment;
        this.handler = new Handler(environment.getLooper());
    }

    public void register(Uri uri, ChangeForwarder listener) {
        synchronized (this.observers) {
            UriObserver observer = this.observers.get(uri);
            if (observer == null) {
                observer = new UriObserver(this.handler);
                this.observers.put(uri, observer);
                // Passing true also delivers changes for URIs beneath this one.
                this.environment.getContext().getContentResolver().registerContentObserver(uri, true, observer);
            }
            // Listeners are map keys, so adding one that is already present keeps a single entry.
            observer.addListener(listener);
        }
    }

    /**
     * Drops this listener, and the URI's map entry and observer once no listener remains. A
     * later register for the same URI then creates and registers a new observer.
     */
    public void unregister(Uri uri, ChangeForwarder listener) {
        synchronized (this.observers) {
            UriObserver observer = this.observers.get(uri);
            if (observer != null) {
                observer.removeListener(listener);
                if (observer.isEmpty()) {
                    this.observers.remove(uri);
                    this.environment.getContext().getContentResolver().unregisterContentObserver(observer);
                }
            }
        }
    }

    private static class UriObserver extends ContentObserver {
        /**
         * Listeners are weak keys with null values, so a forwarder no longer reachable elsewhere
         * drops out and can leave the observer empty.
         */
        private WeakHashMap<ChangeForwarder, Object> listeners;

        public UriObserver(Handler handler) {
            super(handler);
            this.listeners = new WeakHashMap<>();
        }

        public synchronized void addListener(ChangeForwarder listener) {
            this.listeners.put(listener, null);
        }

        private synchronized boolean isEmpty() {
            return this.listeners.isEmpty();
        }

        public synchronized void removeListener(ChangeForwarder listener) {
            if (this.listeners.containsKey(listener)) {
                this.listeners.remove(listener);
            }
        }

        @Override
        public synchronized void onChange(boolean selfChange) {
            // This runs on the handler's looper thread, and each dispatchChange calls requestSync
            // on its manager.
            for (ChangeForwarder listener : this.listeners.keySet()) {
                listener.dispatchChange(selfChange);
            }
        }
    }
}
