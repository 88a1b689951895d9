/*
 * Small static helpers for the gallery: shared thumbnail options, null checks on tapped items, and
 * the thumbnail cache's memory budget.
 */
package mediautil;

import android.content.Context;

import app.image.DisplayOptions;
import app.image.ImageOptions;
import media.AlbumInfo;
import media.SelectedInfo;

/**
 * Display options of the gallery thumbnails, the checks on a tapped item, and the memory budget of
 * the thumbnail cache.
 */
public class DisplayOptionsFactory {

    /**
     * The thumbnail options of the cell at position; every cell shows the same placeholder.
     */
    public static DisplayOptions create(int position) {
        return ImageOptions.cacheResultOptions;
    }

    public static boolean isValidImage(AlbumInfo item) {
        return item != null && item.getUri() != null;
    }

    public static boolean isValidSelection(SelectedInfo item) {
        return item != null && item.getUri() != null;
    }

    /**
     * An eighth of the memory the process may use, in bytes.
     */
    public static int getCacheSize(Context context) {
        // With a 256 MiB heap limit this gives 33554432 bytes (32 MiB); the min keeps a huge
        // maxMemory from overflowing the int cast.
        return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
    }

    /**
     * Half the normal budget, while another screen needs the memory.
     */
    public static int getReducedCacheSize(Context context) {
        // Half of the budget above, so 16 MiB in that example.
        return getCacheSize(context) / 2;
    }
}
