/*
 * Drives two independent SyncManagers over one environment: one watches an AlbumSet and the other
 * a single Album. Setting a source moves URI registration to it and requests a sync, which reaches
 * only a running thread. A request made before startAll is dropped, but each newly started thread
 * begins dirty and syncs once anyway. startAll and stopAll switch both managers together.
 */
package app.gallery.select;

import media.Album;
import media.AlbumSet;

public class ImageSyncController {
    private SyncManager primary;
    private SyncManager secondary;

    public ImageSyncController(Environment2 environment) {
        this.primary = new SyncManager(environment);
        this.secondary = new SyncManager(environment);
    }

    public void setPrimaryListener(AlbumSet albumSet) {
        this.primary.replaceSource(albumSet);
        this.primary.requestSync();
    }

    public void setSecondaryListener(Album album) {
        this.secondary.replaceSource(album);
        this.secondary.requestSync();
    }

    public void stopAll() {
        this.primary.stop();
        this.secondary.stop();
    }

    public void startAll() {
        this.primary.start();
        this.secondary.start();
    }
}
