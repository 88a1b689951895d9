/*
 * Watches the URIs of one DataSource for content changes and runs a background thread that reports
 * the source's version whenever it changes. Changes reach requestSync through a ChangeForwarder
 * registered in a UriObserverRegistry. requestSync marks the thread dirty; the thread then wakes,
 * reads the version under the registry's shared lock and passes any new version to the progress
 * listener. start registers the URIs and launches the thread, stop unregisters them and ends it,
 * and replaceSource moves registration from the old source to the new one.
 */
package app.gallery.select;

import android.net.Uri;
import android.os.Process;

import app.edit.util.ThreadUtils;
import media.DataSource;

import java.util.Iterator;

public class SyncManager {
    private DataSource dataSource;
    private final Environment2 environment;
    private ProgressListener progressListener;
    private final ChangeForwarder uriObserver;
    private final UriObserverRegistry observerRegistry;
    private SyncCallback callback;
    /**
     * Null while stopped, and requestSync does nothing then.
     */
    private SyncThread thread;

    public SyncManager(Environment2 environment) {
        this.environment = environment;
        this.uriObserver = new ChangeForwarder(this);
        this.observerRegistry = new UriObserverRegistry(environment);
    }

    private void notifyProgress(long progress) {
        ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    private void notifyStart() {
        SyncCallback syncCallback = this.callback;
        if (syncCallback != null) {
            syncCallback.onSyncStart();
        }
    }

    private void notifyStop() {
        SyncCallback syncCallback = this.callback;
        if (syncCallback != null) {
            syncCallback.onSyncStop();
        }
    }

    /**
     * Each URI of the source is registered with the one shared forwarder, so a change on any of
     * them calls requestSync.
     */
    private void registerUris(DataSource dataSource) {
        if (dataSource != null) {
            Iterator<Uri> it = dataSource.getUris().iterator();
            while (it.hasNext()) {
                Uri uri = it.next();
                this.observerRegistry.register(uri, this.uriObserver);
            }
        }
    }

    private void unregisterUris(DataSource dataSource) {
        if (dataSource != null) {
            Iterator<Uri> it = dataSource.getUris().iterator();
            while (it.hasNext()) {
                Uri uri = it.next();
                this.observerRegistry.unregister(uri, this.uriObserver);
            }
        }
    }

    public void requestSync() {
        SyncThread syncThread = this.thread;
        if (syncThread != null) {
            syncThread.markDirty();
        }
    }

    public void stop() {
        // The registration is removed and the thread reference dropped, so a later start registers
        // again and creates a new thread.
        unregisterUris(this.dataSource);
        SyncThread syncThread = this.thread;
        if (syncThread != null) {
            syncThread.stopRunning();
            this.thread = null;
        }
    }

    public void start() {
        // Registration runs on every call, but a thread is created only when none exists. A second
        // start re-adds the same forwarder, which the observer's listener map keeps as a single
        // entry.
        registerUris(this.dataSource);
        if (this.thread == null) {
            this.thread = new SyncThread();
            this.thread.start();
        }
    }

    public void replaceSource(DataSource source) {
        // Registration moves whether or not the manager is started. The thread picks up the new
        // source only on its next pass, after a requestSync or a fresh start.
        unregisterUris(this.dataSource);
        registerUris(source);
        setSource(source);
    }

    public void setSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public interface ProgressListener {
        void onProgress(long version);
    }

    private class SyncThread extends Thread {
        private volatile boolean running = true;
        /**
         * A new thread starts dirty, so it syncs once without waiting for a change. lastVersion
         * starts at -1, so that first version is reported unless it equals -1.
         */
        private volatile boolean dirty = true;
        private long lastVersion = -1;

        public SyncThread() {
        }

        public synchronized void markDirty() {
            this.dirty = true;
            notifyAll();
        }

        public synchronized void stopRunning() {
            this.running = false;
            notifyAll();
        }

        @Override
        public void run() {
            // 10 is Android's background thread priority, which puts this sync work below
            // foreground work.
            Process.setThreadPriority(10);
            while (this.running) {
                // Sleep until marked dirty or stopped.
                synchronized (this) {
                    // The thread waits only when it is running and clean. markDirty and
                    // stopRunning call notifyAll on this same monitor to wake it, and continue
                    // re-checks both flags afterwards. onSyncStart is sent each time the thread
                    // goes idle.
                    if (this.running && !this.dirty) {
                        SyncManager.this.notifyStart();
                        ThreadUtils.waitSafely(this);
                        continue;
                    }
                }
                // Dirty is cleared before the read, so a change marked during the read triggers
                // another pass.
                this.dirty = false;
                DataSource source = SyncManager.this.dataSource;
                // With no source the loop goes back and, now clean, waits for the next request.
                if (source == null) {
                    continue;
                }
                // onSyncStop is sent before each version read.
                SyncManager.this.notifyStop();
                // The version read and the report run under UriObserverRegistry.LOCK, one static
                // lock shared by every manager.
                synchronized (UriObserverRegistry.LOCK) {
                    long version = source.getVersion();
                    // An unchanged version skips the report, so repeated content changes with no
                    // version bump produce no progress call.
                    if (version == this.lastVersion) {
                        continue;
                    }
                    this.lastVersion = version;
                    SyncManager.this.notifyProgress(version);
                }
            }
            // After stopRunning, the thread sends onSyncStart once more as it exits.
            SyncManager.this.notifyStart();
        }
    }

    public interface SyncCallback {
        void onSyncStart();

        void onSyncStop();
    }
}
