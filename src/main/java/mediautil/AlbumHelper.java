/*
 * Static helpers the gallery uses to get albums and tidy them. They give the all-photos album
 * cached per environment, the all-photos album of a loaded list, and a fixed album built from the
 * calling app's edit request. prepareAlbum and prepareAlbumList drop photos whose files are gone,
 * and then empty albums, before display. Null albums and lists are accepted and left alone.
 */
package mediautil;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.edit.EditRequest;
import app.gallery.select.Environment2;
import app.util.UriHelper;
import cache.DataCache;
import media.AlbumInfo;
import media.AlbumList;
import media.AlbumSet;
import us.renbenix.april.module.common.intent.IntentManager;

/**
 * The albums the gallery presenters open, and the tidying done before an album is shown.
 */
public class AlbumHelper {
    private static final String KEY_DEFAULT = "album_default";

    public static boolean isLoaded(AlbumSet album) {
        return album != null && album.isLoaded();
    }

    public static boolean isFixedAlbum(AlbumSet album) {
        return album != null && album.isFixed();
    }

    /**
     * Drops the photos whose file is gone.
     */
    public static void prepareAlbum(AlbumSet album) {
        if (album != null) {
            album.dropMissingFiles();
        }
    }

    /**
     * Prepares each album and drops the ones left empty.
     */
    public static void prepareAlbumList(AlbumList albumList) {
        if (albumList == null) {
            return;
        }
        // getAlbums returns the list's own album list, so removing through this iterator drops
        // empty albums from the AlbumList itself.
        Iterator<AlbumSet> it = albumList.getAlbums().iterator();
        while (it.hasNext()) {
            AlbumSet album = it.next();
            prepareAlbum(album);
            if (album.getCount() == 0) {
                it.remove();
            }
        }
    }

    /**
     * All photos of the media store; the same album for one environment.
     */
    public static AlbumSet getDefaultAlbum(Environment2 environment) {
        DataCache cache = environment.getCache();
        // The lookup and insert happen under the cache's lock, so every caller of one environment
        // gets the same album; it stays unloaded until a sync calls its getVersion.
        synchronized (cache) {
            AlbumSet album = (AlbumSet) cache.get(KEY_DEFAULT);
            if (album == null) {
                album = AlbumSet.allPhotos(environment);
                cache.put(KEY_DEFAULT, album);
            }
            return album;
        }
    }

    /**
     * All photos of the loaded list, to head the list; null when it holds none.
     */
    public static AlbumSet getPreferredAlbum(Environment2 environment, AlbumList albumList) {
        return albumList == null ? null : albumList.allPhotos();
    }

    /**
     * The photos handed in by the app that called this one, as a fixed album; null when there are
     * none.
     */
    public static AlbumSet getIntentAlbum(Environment2 environment) {
        EditRequest request = IntentManager.getInstance().getEditRequest();
        if (request == null || request.dataPaths == null || request.dataPaths.length == 0) {
            return null;
        }
        List<AlbumInfo> items = new ArrayList<>();
        for (String path : request.dataPaths) {
            if (path != null) {
                // Each non-null path becomes a uri-only photo, so dropMissingFiles keeps it
                // without a disk check; the album takes the caller's package name as its name.
                items.add(AlbumInfo.create(AlbumInfo.TYPE_URI, Uri.parse(UriHelper.toUriString(path))));
            }
        }
        return new AlbumSet(environment, request.packageName, items);
    }
}
