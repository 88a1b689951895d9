/*
 * Keeps a bounded SelectLibrary in step with a BitmapCacheApi that holds the chosen URIs and their
 * bitmaps, treating the cache as the source of truth. Each change first mirrors the cache into the
 * selection. It then toggles or adds a URI in both stores, clears the cache's cached data and
 * raises a pending flag. consumePending lets a caller see, once, that a change happened since it
 * last checked.
 */
package app.gallery.select;

import android.graphics.Bitmap;
import android.net.Uri;

import app.bitmapcache.BitmapCacheApi;
import app.bitmapcache.UriData;

import util.ListUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class IntentManager2 {
    private SelectLibrary selection;
    private BitmapCacheApi library;
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);

    public IntentManager2(SelectLibrary selection, BitmapCacheApi library) {
        this.selection = selection;
        this.library = library;
        syncSelection();
    }

    public void addOrReplace(Uri uri, Bitmap bitmap) {
        Logger.debug("IntentManager :addOrDeleteReplace: ");
        // Mirroring first makes isFull and the contains check below reflect the cache rather than
        // an older selection state.
        syncSelection();
        List<Uri> libraryUris = this.library.getUris();
        if (ListUtils.isEmpty(libraryUris)) {
            UriData uriData = new UriData(uri, bitmap);
            this.pendingFlag.set(true);
            this.selection.add(uri);
            this.library.clearCache();
            this.library.add(uriData);
        } else if (libraryUris.contains(uri)) {
            this.pendingFlag.set(true);
            this.selection.remove(uri);
            this.library.clearCache();
            this.library.remove(uri);
        } else if (!this.selection.isFull()) {
            UriData uriData = new UriData(uri, bitmap);
            this.pendingFlag.set(true);
            this.selection.add(uri);
            this.library.clearCache();
            this.library.add(uriData);
        }
    }

    /**
     * setUris copies the list without applying the limit, so the selection can hold more entries
     * than its limit.
     */
    public void syncSelection() {
        List<Uri> libraryUris = this.library.getUris();
        if (libraryUris != null) {
            this.selection.setUris(libraryUris);
        } else {
            this.selection.setUris(new ArrayList<>());
        }
    }

    public void syncToLibrary() {
        List<Uri> libraryUris = this.library.getUris();
        // This adds cache URIs that are missing from the selection. selectionUris is a copy taken
        // before the loop, so membership is judged against the selection as it stood then. Each
        // add may evict the selection's oldest entry once the selection is full.
        if (!ListUtils.isEmpty(libraryUris)) {
            List<Uri> selectionUris = this.selection.getUris();
            if (ListUtils.isEmpty(selectionUris)) {
                for (Uri uri : libraryUris) {
                    this.selection.add(uri);
                    Logger.debug("PreviewHandle :syncManagerToLibrary:");
                }
                return;
            }
            for (Uri uri2 : libraryUris) {
                if (!selectionUris.contains(uri2)) {
                    this.selection.add(uri2);
                    Logger.debug("PreviewHandle :syncManagerToLibrary:");
                }
            }
        }
    }

    public void clear() {
        this.library.reset();
    }

    public List<Uri> getUris() {
        return this.library.getUris();
    }

    public boolean consumePending() {
        // compareAndSet returns true only for the first call after a change and resets the flag,
        // so repeated polls see each change once.
        return this.pendingFlag.compareAndSet(true, false);
    }

    public void setLimit(int limit) {
        this.selection.setLimit(limit);
    }
}
