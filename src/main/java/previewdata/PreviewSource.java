/*
 * Freezes the picked photo URIs together with one encoded change, for the preview strip and pager.
 * The constructor reads the bitmap cache once, so getCount and getUri stay fixed even if the
 * cache's list changes later. The change type and current position are decoded from position on
 * each call.
 */
package previewdata;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;

/**
 * The picked photos of the poster home as the preview strip and pager show them, taken from the
 * bitmap cache when the source is made, and the change that made it. The position's top three
 * bits are the change type (0: everything changed, Integer.MIN_VALUE: only the current item,
 * 0x20000000: an item was inserted, 0x40000000: an item was removed), its other bits the current
 * position; dataIndex is the position of the inserted or removed item.
 */
public class PreviewSource {
    public static final int CHANGE_ALL = 0;
    public static final int CHANGE_CURRENT = Integer.MIN_VALUE;
    public static final int CHANGE_INSERT = 0x20000000;
    public static final int CHANGE_REMOVE = 0x40000000;
    /**
     * Package-private; it is the same three-bit mask PreviewIndexUtil uses, so positions built
     * there decode correctly here.
     */
    static final int TYPE_MASK = 0xE0000000;

    private final int position;
    private final int dataIndex;
    private final List<Uri> uris;

    public PreviewSource(int position, int dataIndex) {
        this.position = position;
        this.dataIndex = dataIndex;
        List<Uri> current = BitmapCacheManager.getInstance().getUris();
        // A null list from the cache gives an empty source; otherwise the list is copied, so later
        // changes to the cache's list do not reach this source.
        this.uris = current == null ? new ArrayList<Uri>() : new ArrayList<>(current);
    }

    public int getCount() {
        return uris.size();
    }

    public Uri getUri(int index) {
        // An index out of range, negative ones included, gives null instead of throwing.
        return index >= 0 && index < uris.size() ? uris.get(index) : null;
    }

    public boolean isEmpty() {
        return uris.isEmpty();
    }

    public int getChangeType() {
        return position & TYPE_MASK;
    }

    public int getCurrentPosition() {
        // Example: position 0x40000005 gives change type CHANGE_REMOVE and current position 5.
        return position & ~TYPE_MASK;
    }

    /**
     * The position to show: the current one.
     */
    public int getPosition() {
        return getCurrentPosition();
    }

    /**
     * The pager page to show: the current one.
     */
    public int getCurrentIndex() {
        return getCurrentPosition();
    }

    /**
     * The position of the inserted or removed item.
     */
    public int getOtherPosition() {
        return dataIndex;
    }

    public int getDataIndex() {
        // Returns the same value as getOtherPosition.
        return dataIndex;
    }
}
