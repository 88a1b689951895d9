/*
 * Reads every media store photo in one query and splits the rows into one loaded AlbumSet per
 * bucket, keeping the full row list for the all-photos album. create hands out one instance per
 * environment cache. A sync calling getVersion reads the store, and when the rows differ, setRows
 * runs on the environment's looper to rebuild the albums.
 */
package media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.gallery.select.Environment2;
import cache.DataCache;
import permissions.PermissionList;
import us.renbenix.april.appbase.permission.EasyPermissions;

/**
 * The albums (folders) of the media store, the one with the newest photo first.
 */
public class AlbumList extends MediaData<AlbumList> implements Album {
    private static final String KEY = "album_list";

    private ArrayList<AlbumSet> albumSets = new ArrayList<>();
    private List<Row> rows = new ArrayList<>();

    AlbumList(Environment2 environment) {
        super(environment);
    }

    /**
     * The environment's album list, or null while the photos may not be read.
     */
    public static AlbumList create(Environment2 environment) {
        if (!EasyPermissions.hasPermissions(environment.getContext(), PermissionList.STORAGE)) {
            return null;
        }
        DataCache cache = environment.getCache();
        // Locking the cache makes the lookup and the insert one step, so two threads can't each
        // create and store a separate list.
        synchronized (cache) {
            AlbumList list = (AlbumList) cache.get(KEY);
            if (list == null) {
                list = new AlbumList(environment);
                cache.put(KEY, list);
            }
            return list;
        }
    }

    @Override
    protected AlbumList self() {
        return this;
    }

    @Override
    protected List<Row> readRows() {
        return query(null, null);
    }

    @Override
    protected void setRows(List<Row> rows) {
        // Buckets keep the order in which their first row appears. Rows arrive newest first, so
        // albums are ordered by their newest photo, each keeps its rows newest first, and each
        // album's name comes from its first row.
        Map<String, List<Row>> buckets = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Row> bucket = buckets.get(row.bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(row.bucketId, bucket);
                names.put(row.bucketId, row.bucketName);
            }
            bucket.add(row);
        }
        ArrayList<AlbumSet> sets = new ArrayList<>(buckets.size());
        for (Map.Entry<String, List<Row>> entry : buckets.entrySet()) {
            AlbumSet set = new AlbumSet(environment, entry.getKey(), names.get(entry.getKey()));
            // Hands each album its rows as already read, so it counts as loaded and its own later
            // sync bumps its version only when the store differs.
            set.setLoadedRows(entry.getValue());
            sets.add(set);
        }
        albumSets = sets;
        this.rows = rows;
    }

    /**
     * All photos of the list as one loaded album, newest first, or null when there are none.
     */
    public AlbumSet allPhotos() {
        if (rows.isEmpty()) {
            return null;
        }
        // A new album on each call, filled from the rows already held rather than from another
        // query.
        AlbumSet all = AlbumSet.allPhotos(environment);
        all.setLoadedRows(rows);
        return all;
    }

    public List<AlbumSet> getAlbums() {
        return albumSets;
    }

    public ArrayList<AlbumSet> getAlbumSets() {
        return albumSets;
    }
}
