/*
 * Relays every content-change callback to its SyncManager as a sync request and ignores the
 * selfChange flag.
 */
package app.gallery.select;

public class ChangeForwarder {
    private final SyncManager sync;

    public ChangeForwarder(SyncManager sync) {
        this.sync = sync;
    }

    public void dispatchChange(boolean selfChange) {
        this.sync.requestSync();
    }
}
