/*
 * Holds one album's photos as AlbumInfo items, either built from media store rows, newest first,
 * or taken from a fixed list given at construction. A store album reads its bucket, or every photo
 * when the bucket id is null, during a sync and turns the rows into items on the looper. A fixed
 * album is loaded at once and never reads the store. dropMissingFiles prunes deleted files before
 * the album is shown.
 */
package media;

import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.select.Environment2;
import us.renbenix.april.module.R;

/**
 * One album: a folder (bucket) of the media store, all photos of the store, or a fixed list of
 * photos that the store doesn't hold (the photos handed in by another app).
 */
public class AlbumSet extends MediaData<AlbumSet> {
    private final String bucketId;
    private final String name;
    private final boolean fixed;
    private ArrayList<AlbumInfo> albumInfos = new ArrayList<>();

    /**
     * An album of the media store; a null bucket id means all photos.
     */
    public AlbumSet(Environment2 environment, String bucketId, String name) {
        super(environment);
        this.bucketId = bucketId;
        this.name = name;
        this.fixed = false;
    }

    /**
     * A fixed album, loaded as given.
     */
    public AlbumSet(Environment2 environment, String name, List<AlbumInfo> items) {
        super(environment);
        this.bucketId = null;
        this.name = name;
        this.fixed = true;
        this.albumInfos = new ArrayList<>(items);
        // Counts as loaded at once, because no sync ever fills a fixed album.
        markLoaded();
    }

    public static AlbumSet allPhotos(Environment2 environment) {
        return new AlbumSet(environment, null, environment.getContext().getString(R.string.gallery_total_name));
    }

    @Override
    protected AlbumSet self() {
        return this;
    }

    @Override
    public synchronized long getVersion() {
        // A fixed album skips super.getVersion, so readRows never runs for it; otherwise its null
        // bucket id would query all photos and setRows would replace the given list.
        return fixed ? 0 : super.getVersion();
    }

    @Override
    protected List<Row> readRows() {
        if (bucketId == null) {
            return query(null, null);
        }
        return query(MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{bucketId});
    }

    @Override
    protected void setRows(List<Row> rows) {
        ArrayList<AlbumInfo> items = new ArrayList<>(rows.size());
        for (Row row : rows) {
            items.add(AlbumInfo.fromPath(row.path));
        }
        albumInfos = items;
    }

    public boolean isFixed() {
        return fixed;
    }

    public ArrayList<AlbumInfo> getAlbumInfos() {
        return albumInfos;
    }

    /**
     * Drops the photos whose file is gone, keeping the list's order.
     */
    public void dropMissingFiles() {
        ArrayList<AlbumInfo> kept = new ArrayList<>(albumInfos.size());
        for (AlbumInfo info : albumInfos) {
            // Only store rows are checked on disk, and uri-only photos are always kept; for
            // example, items [a.jpg (deleted), b.jpg] leave [b.jpg].
            if (info.getType() != AlbumInfo.TYPE_MEDIA || new File(info.getPath()).exists()) {
                kept.add(info);
            }
        }
        // The list is swapped only when something was dropped, so an unchanged album keeps the
        // same list instance.
        if (kept.size() != albumInfos.size()) {
            albumInfos = kept;
        }
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getTitle() {
        return getName();
    }

    public int getCount() {
        return albumInfos.size();
    }

    /**
     * The newest photo, or null for an empty album.
     */
    public MediaInfo getCoverItem() {
        return albumInfos.isEmpty() ? null : albumInfos.get(0);
    }
}
