/*
 * All state is static: the cache, the single worker thread and the main-thread handler are shared
 * by every renderer, and each instance holds only its listener. render is the entry point. draw
 * runs on the worker and drawPhoto fills the photo cells, and the result reaches the handed-out
 * bitmap only through a post to the main looper. Entry and Key are the cache's value and key
 * types.
 */
package previewdata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bitmapcache.BitmapCacheManager;
import app.image.LoadOptions;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;

/**
 * Draws a layout filled with its photos into a bitmap of the asked size, for the preview lists
 * and the move into the editor. render gives at once the bitmap that will hold the picture (its
 * background only, the first time); the photos are drawn on a worker thread, copied into that
 * same bitmap on the main thread, and the listener is told. Pictures are kept, by layout content
 * and size, until release().
 */
public class ThumbnailRenderer {
    /**
     * One thread, so draws run one at a time, in the order render asked for them.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Posts to the main looper; the handed-out bitmaps get their photos and the listeners run only
     * there.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A plain HashMap; only render, isRendered and release use it, and the worker never touches
     * it.
     */
    private static final Map<Key, Entry> cache = new HashMap<>();

    /**
     * At most one per renderer; setting a new one does not remove the old one from entries it was
     * already added to.
     */
    private Runnable listener;

    /**
     * The context is neither kept nor used.
     */
    public ThumbnailRenderer(Context context) {
    }

    /**
     * Runs on the main thread each time a bitmap this renderer gave out gets its photos.
     */
    public void setOnRenderedListener(Runnable listener) {
        this.listener = listener;
    }

    public Bitmap render(LoadOptions options, JigsawData data) {
        // The key holds data.clone() rather than the caller's object, and the worker draws from
        // that same clone.
        final Key key = new Key(options, data.clone());
        Entry entry = cache.get(key);
        if (entry == null) {
            // createBitmap rejects zero or negative sizes, so each side is at least 1 pixel.
            entry = new Entry(Bitmap.createBitmap(Math.max(1, options.getWidth()), Math.max(1, options.getHeight()),
                    Bitmap.Config.ARGB_8888));
            // The background is drawn at once, so the caller gets a filled bitmap before the
            // photos are ready.
            drawBackground(new Canvas(entry.bitmap), key.data, entry.bitmap.getWidth(), entry.bitmap.getHeight());
            // The entry is stored before the worker starts, so another render with an equal key in
            // the meantime gets this same entry instead of starting a second draw.
            cache.put(key, entry);
            final Entry pending = entry;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // The full picture goes into a new bitmap off the main thread; the bitmap
                    // already handed out is written only by the copy posted below.
                    final Bitmap full = draw(key.data, pending.bitmap.getWidth(), pending.bitmap.getHeight());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Copying on the main thread, where views draw, means they see either
                            // the background or the whole picture, never a half-drawn one.
                            new Canvas(pending.bitmap).drawBitmap(full, 0, 0, null);
                            // done is set before the listeners run, so isRendered is already true
                            // inside them.
                            pending.done = true;
                            for (Runnable l : pending.listeners) {
                                l.run();
                            }
                            // Cleared so finished entries do not hold listeners; render adds none
                            // to a done entry.
                            pending.listeners.clear();
                        }
                    });
                }
            });
        }
        // A listener is added at most once per entry, and only while its picture is pending; a
        // done entry is returned with no callback.
        if (!entry.done && listener != null && !entry.listeners.contains(listener)) {
            entry.listeners.add(listener);
        }
        return entry.bitmap;
    }

    /**
     * The summary list's square icons: the same picture as render.
     */
    public Bitmap renderThumbnail(LoadOptions options, JigsawData data) {
        return render(options, data);
    }

    /**
     * True once the bitmap render gives for these arguments holds the photos.
     */
    public static boolean isRendered(LoadOptions options, JigsawData data) {
        // Looks up with the caller's data as given, not a clone; a match needs equal options and
        // equal data, just as in render.
        Entry entry = cache.get(new Key(options, data));
        return entry != null && entry.done;
    }

    /**
     * Forgets the kept pictures (the preview calls it when the editor opens over it).
     */
    public static void release() {
        // Bitmaps already handed out stay with their holders. A draw still pending finishes and
        // updates its bitmap and listeners, but the next render builds a new entry.
        cache.clear();
    }

    private static void drawBackground(Canvas canvas, JigsawData data, int width, int height) {
        // No background colour, or one with no drawable, gives plain white.
        Drawable background = data.getBgColor() == null ? null : data.getBgColor().getColorDrawable();
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
    }

    static Bitmap draw(JigsawData data, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, data, width, height);
        List<JigsawData.JigsawItemData> items = data.getJigsawItemDataList();
        // Without item data the picture is the background only.
        if (items == null) {
            return bitmap;
        }
        // The gap between cells: 2 % of the shorter side; none around a single cell.
        float gap = items.size() > 1 ? Math.max(1, Math.min(width, height) * 0.02f) : 0;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (JigsawData.JigsawItemData item : items) {
            // Item rectangles are fractions of the layout and are scaled to pixels below.
            RectF unit = item.getRectF();
            if (unit == null) {
                continue;
            }
            RectF cell = new RectF(unit.left * width, unit.top * height, unit.right * width, unit.bottom * height);
            // Only edges inside the layout lose half a gap; edges on the layout border stay flush,
            // so two neighbours together leave one full gap.
            cell.left += item.isLeftBorder() ? 0 : gap / 2;
            cell.top += item.isTopBorder() ? 0 : gap / 2;
            cell.right -= item.isRightBorder() ? 0 : gap / 2;
            cell.bottom -= item.isBottomBorder() ? 0 : gap / 2;
            // A cell smaller than the gap shrinks to zero or less and is skipped.
            if (cell.width() <= 0 || cell.height() <= 0) {
                continue;
            }
            // Items of other types leave the background showing.
            if (item instanceof PhotoItemData) {
                drawPhoto(canvas, (PhotoItemData) item, cell, paint);
            } else if (item instanceof MetroItemData) {
                // Metro cells are filled with their own colour.
                paint.setColor(((MetroItemData) item).getBgColor());
                canvas.drawRect(cell, paint);
            }
        }
        return bitmap;
    }

    private static void drawPhoto(Canvas canvas, PhotoItemData item, RectF cell, Paint paint) {
        Bitmap photo = null;
        if (item.getUri() != null) {
            // The small cached copy is preferred; the large one is tried only when the small one
            // is missing.
            photo = BitmapCacheManager.getInstance().getSmallFromRepo(item.getUri());
            if (photo == null) {
                photo = BitmapCacheManager.getInstance().getLargeFromRepo(item.getUri());
            }
        }
        // A missing or recycled photo gives a light-grey cell instead, since drawing a recycled
        // bitmap throws.
        if (photo == null || photo.isRecycled()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(cell, paint);
            return;
        }
        // Centre crop: the photo covers the cell, its middle shown.
        float scale = Math.max(cell.width() / photo.getWidth(), cell.height() / photo.getHeight());
        float srcWidth = cell.width() / scale;
        float srcHeight = cell.height() / scale;
        float srcLeft = (photo.getWidth() - srcWidth) / 2;
        float srcTop = (photo.getHeight() - srcHeight) / 2;
        Rect src = new Rect(Math.round(srcLeft), Math.round(srcTop), Math.round(srcLeft + srcWidth), Math.round(srcTop + srcHeight));
        // save and restore keep the flip to this one cell.
        canvas.save();
        if (item.isMirror() || item.isTurn()) {
            Matrix flip = new Matrix();
            // Scaling by -1 around the cell centre flips the picture in place: mirror flips it
            // left to right, turn flips it top to bottom.
            flip.setScale(item.isMirror() ? -1 : 1, item.isTurn() ? -1 : 1, cell.centerX(), cell.centerY());
            canvas.concat(flip);
        }
        // drawBitmap uses the paint's alpha, so this clears any alpha an earlier cell's colour
        // left on the shared paint.
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(photo, src, cell, paint);
        canvas.restore();
    }

    private static class Entry {
        /**
         * Created once at its final size; the same object is handed out both before and after the
         * photos land.
         */
        final Bitmap bitmap;
        /**
         * Callbacks waiting for this entry; only main-thread code adds to or runs this list.
         */
        final List<Runnable> listeners = new ArrayList<>();
        /**
         * Set on the main thread once the full picture has been copied in.
         */
        boolean done;

        Entry(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    /**
     * Equal options and equal data mean the same picture; hashCode mixes both, so equal keys hash
     * alike as long as LoadOptions and JigsawData do.
     */
    private static class Key {
        final LoadOptions options;
        final JigsawData data;

        Key(LoadOptions options, JigsawData data) {
            this.options = options;
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).options.equals(options) && ((Key) o).data.equals(data);
        }

        @Override
        public int hashCode() {
            return 31 * options.hashCode() + data.hashCode();
        }
    }
}
