/*
 * Base of the albums read from the media store, typed by the subclass so that callbacks receive it
 * directly. A sync thread calls getVersion, which reads rows through the subclass's readRows and
 * compares them with the last rows. On a difference it bumps the version and posts setRows and the
 * callbacks to the looper. setLoadedRows lets a parent list seed an album with rows it has already
 * read. lastRows and version are guarded by the object's lock, while loaded is volatile and can be
 * read from any thread.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gallery.select.Environment2;

/**
 * Photos read from the media store. SyncManager calls getVersion on its own thread when the store
 * may have changed: the store is read there, and when the rows differ from the last read the
 * version moves and the new rows reach the callbacks on the environment's looper.
 */
public abstract class MediaData<T> implements DataSource {

    public interface Callback<T> {
        void onLoaded(T data);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
    /**
     * Newest taken date first, with ties broken by the higher _ID, so the order is the same
     * between reads and an unchanged store gives an equal row list.
     */
    private static final String ORDER = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "
            + MediaStore.Images.ImageColumns._ID + " DESC";

    protected final Environment2 environment;
    private final Handler handler;
    /**
     * A copy-on-write list lets callbacks be added or removed while notifyLoaded iterates.
     */
    private final List<Callback<T>> callbacks = new CopyOnWriteArrayList<>();
    private List<Row> lastRows;
    private long version;
    private volatile boolean loaded;

    protected MediaData(Environment2 environment) {
        this.environment = environment;
        this.handler = new Handler(environment.getLooper());
    }

    public void addCallback(Callback<T> callback) {
        // Null and duplicate callbacks are ignored, so one callback is told once per load.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback<T> callback) {
        callbacks.remove(callback);
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    public synchronized long getVersion() {
        final List<Row> rows = readRows();
        // A failed read (null) leaves the version as it is; the first successful read, even of an
        // empty store, differs from the initial null and bumps the version from 0 to 1.
        if (rows != null && !rows.equals(lastRows)) {
            lastRows = rows;
            version++;
            // setRows and the callbacks run on the environment's looper, not on the sync thread
            // that read the rows.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setRows(rows);
                    notifyLoaded();
                }
            });
        }
        return version;
    }

    /**
     * Rows given by whoever read them already (an album of a loaded album list): the album counts
     * as loaded, and a later sync reports it again only when the store differs.
     */
    synchronized void setLoadedRows(List<Row> rows) {
        // Recording these rows as the last read means the next getVersion bumps the version only
        // if the store now holds something else.
        lastRows = rows;
        setRows(rows);
        loaded = true;
    }

    private void notifyLoaded() {
        loaded = true;
        for (Callback<T> callback : callbacks) {
            callback.onLoaded(self());
        }
    }

    protected void markLoaded() {
        loaded = true;
    }

    protected abstract T self();

    /** The rows of this set, newest first; null when the store can't be read. Runs on a sync thread. */
    protected abstract List<Row> readRows();

    /** Takes the rows read; runs on the environment's looper. */
    protected abstract void setRows(List<Row> rows);

    protected List<Row> query(String selection, String[] args) {
        Context context = environment.getContext();
        List<Row> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, ORDER);
            // A null cursor gives an empty list, but a thrown exception gives null, which
            // getVersion treats as no change.
            if (cursor == null) {
                return rows;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    // Column indexes follow PROJECTION (path, bucket id, bucket name), and rows
                    // without a path are skipped.
                    rows.add(new Row(path, cursor.getString(1), cursor.getString(2)));
                }
            }
        } catch (RuntimeException e) {
            Log.w("MediaData", "query failed", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /** One photo row of the media store. */
    static final class Row {
        final String path;
        final String bucketId;
        final String bucketName;

        Row(String path, String bucketId, String bucketName) {
            this.path = path;
            this.bucketId = bucketId;
            // A null bucket name becomes empty so that equals can compare names directly; paths
            // are never null because query skips them, and the bucket id is compared null-safely.
            this.bucketName = bucketName == null ? "" : bucketName;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Row)) {
                return false;
            }
            Row row = (Row) o;
            return path.equals(row.path) && bucketName.equals(row.bucketName)
                    && (bucketId == null ? row.bucketId == null : bucketId.equals(row.bucketId));
        }

        @Override
        public int hashCode() {
            // Hashing the path alone agrees with equals, since equal rows have equal paths.
            return path.hashCode();
        }
    }
}
