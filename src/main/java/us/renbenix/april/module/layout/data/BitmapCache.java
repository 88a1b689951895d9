/*
 * Keeps two small URL-to-bitmap maps, one for previews and one for secondary images, in one shared
 * instance. loadBitmap hands a cached bitmap straight to the callback. On a miss it asks
 * GlideLoader for a square bitmap sized for the chosen map, then stores the result and passes it
 * on. putBitmap drops the first-inserted entry of a map once it holds maxSize bitmaps.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ViewFinder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import us.renbenix.april.module.R;

import app.image.EmptyImageLoadCallback;
import app.image.GlideLoader;
import app.image.LoadOptions;

public class BitmapCache {

    /**
     * One limit shared by both maps; configure sets it to 6 or to the ViewFinder base cache size
     * plus 10.
     */
    private static int maxSize = 6;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private static BitmapCache instance = new BitmapCache();

    private Map<String, Bitmap> previewBitmaps = new LinkedHashMap<>();
    private Map<String, Bitmap> secondaryBitmaps = new LinkedHashMap<>();

    private BitmapCache() {
    }


    public static void loadBitmap(final String url, final Map<String, Bitmap> cache, final BitmapCallback callback) {
        Bitmap bitmap = getInstance().getBitmap(url, cache);
        if (bitmap == null) {
            // The map's identity picks the pixel size; a map other than the two held here gives
            // -1.
            int size = getInstance().getSizeFor(cache);
            Uri uri = Uri.parse(url);
            GlideLoader.getInstance().loadBitmapWithCallback(uri, new LoadOptions(size, size), DiskCacheStrategy.RESULT, new EmptyImageLoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    // Caching before the callback means a lookup made from inside the callback
                    // already finds the bitmap.
                    getInstance().putBitmap(url, bitmap, cache);
                    if (callback != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }

    public void clear() {
        previewBitmaps.clear();
        secondaryBitmaps.clear();
    }

    public int getSizeFor(Map<String, Bitmap> cache) {
        // Compared by reference, so only the exact map objects returned by the getters match.
        if (cache == previewBitmaps) {
            return ViewFinder.getInstance().getDimensionSize(R.dimen.preview_table_view_size);
        } else if (cache == secondaryBitmaps) {
            return ViewFinder.getInstance().getSecondarySize();
        }
        return -1;
    }

    public synchronized void putBitmap(String url, Bitmap bitmap, Map<String, Bitmap> cache) {
        // With maxSize 6 and six entries, the earliest-inserted URL goes before the seventh is
        // added; get does not reorder these maps, so this is insertion order. Re-putting a URL
        // already present at full size still drops the oldest entry, leaving five.
        if (cache.size() >= maxSize) {
            // evict the oldest entry
            Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
            if (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        cache.put(url, bitmap);
    }

    public void configure(boolean largePicStrategy) {
        // Both maps are emptied first, so no map starts above the new limit.
        clear();
        if (largePicStrategy) {
            maxSize = ViewFinder.getInstance().getCacheSizeBase() + 10;
        } else {
            maxSize = 6;
        }
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    public Map<String, Bitmap> getSecondaryBitmaps() {
        return secondaryBitmaps;
    }

    public Bitmap getBitmap(String url, Map<String, Bitmap> cache) {
        return cache.get(url);
    }

    public Map<String, Bitmap> getPreviewBitmaps() {
        return previewBitmaps;
    }
}
