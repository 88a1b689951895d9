/*
 * Backs a preview over two stores: a bounded SelectLibrary of shown URIs and a BitmapCacheApi of
 * the URIs actually chosen, with their bitmaps. addOrDelete toggles a shown URI in the cache,
 * leaves the selection alone and clears the pending flag. addOrReplace mirrors the cache into the
 * selection, then toggles, adds or swaps out the oldest entry, and raises the flag.
 * getSelectedItems joins the two lists into a selected state for each URI.
 */
package app.gallery.select;

import android.graphics.Bitmap;
import android.net.Uri;

import app.bitmapcache.BitmapCacheApi;
import app.bitmapcache.UriData;

import util.ListUtils;

import log.Logger;

import media.SelectedInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreviewHandle {
    private SelectLibrary selection;
    private BitmapCacheApi library;
    private AtomicBoolean pendingFlag = new AtomicBoolean(false);

    public PreviewHandle(SelectLibrary selection, BitmapCacheApi library) {
        this.selection = selection;
        this.library = library;
        syncSelection();
    }

    public void addOrDelete(Uri uri, Bitmap bitmap) {
        // The selection URIs act as the allowed set: a URI that is not already shown is logged and
        // ignored.
        List<Uri> selectionUris = this.selection.getUris();
        List<Uri> libraryUris = this.library.getUris();
        if (ListUtils.isEmpty(selectionUris)) {
            Logger.error("PreviewHandle :addOrDelete: selectUris is empty");
        } else if (!selectionUris.contains(uri)) {
            Logger.error("PreviewHandle :addOrDelete: selectUris is not exist");
        } else if (libraryUris != null && libraryUris.contains(uri)) {
            // Clearing the flag here means a following consumePending returns false, so preview
            // toggles are not reported as pending changes.
            this.pendingFlag.set(false);
            this.library.clearCache();
            this.library.remove(uri);
        } else {
            this.pendingFlag.set(false);
            UriData uriData = new UriData(uri, bitmap);
            this.library.clearCache();
            this.library.add(uriData);
        }
    }

    public void addOrReplace(Uri uri, Bitmap bitmap) {
        Logger.debug("IntentManager :addOrDeleteReplace: ");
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
        } else if (this.selection.isFull()) {
            // Drop the oldest entry to make room for the new one.
            Uri unSelected = libraryUris.get(0);
            // Removing the entry from both stores before adding keeps them matched. With the
            // selection at exactly its limit, this also leaves room, so selection.add evicts
            // nothing further. For example, with limit 2 and cache [a, b], adding c leaves [b, c]
            // in both.
            this.selection.remove(unSelected);
            this.library.clearCache();
            this.library.remove(unSelected);
            UriData uriData = new UriData(uri, bitmap);
            this.pendingFlag.set(true);
            this.selection.add(uri);
            this.library.clearCache();
            this.library.add(uriData);
        } else {
            UriData uriData = new UriData(uri, bitmap);
            this.pendingFlag.set(true);
            this.selection.add(uri);
            this.library.clearCache();
            this.library.add(uriData);
        }
    }

    public void syncSelection() {
        List<Uri> libraryUris = this.library.getUris();
        if (libraryUris != null) {
            this.selection.setUris(libraryUris);
        } else {
            this.selection.setUris(new ArrayList<>());
        }
    }

    public void clear() {
        // Only the cache is reset; the selection keeps its URIs until the next syncSelection
        // copies the emptied cache over it.
        this.library.reset();
    }

    public List<SelectedInfo> getSelectedItems() {
        List<Uri> selectionUris = this.selection.getUris();
        List<Uri> libraryUris = this.library.getUris();
        int selectRealSize = ListUtils.size(selectionUris);
        int libraryRealSize = ListUtils.size(libraryUris);
        // An empty selection gives null, not an empty list.
        if (selectRealSize == 0) {
            return null;
        }
        List<SelectedInfo> selectedInfos = new ArrayList<>();
        for (int i = 0; i < selectRealSize; i++) {
            Uri uri = selectionUris.get(i);
            // Example: selection [a, b, c] with cache [b] yields a unselected, b selected and c
            // unselected, in selection order.
            boolean selected = libraryRealSize != 0 && libraryUris.contains(uri);
            SelectedInfo info = new SelectedInfo();
            info.setUri(uri);
            info.setSelected(selected);
            selectedInfos.add(info);
        }
        return selectedInfos;
    }

    public void syncToLibrary() {
        List<Uri> libraryUris = this.library.getUris();
        // This appends cache URIs that are not yet shown, judged against a copy of the selection
        // taken before the loop. Each add may evict the oldest shown URI once the selection is
        // full.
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

    public List<Uri> getUris() {
        return this.library.getUris();
    }

    public boolean consumePending() {
        return this.pendingFlag.compareAndSet(true, false);
    }

    public void setLimit(int limit) {
        this.selection.setLimit(limit);
    }
}
