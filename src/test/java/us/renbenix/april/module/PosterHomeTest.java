/*
 * Drives the poster home end to end under Robolectric: startWithTwoPhotos prepares the app
 * singletons, grants storage and writes two PNGs under the emulated external storage, and then
 * PosterActivity is built and the test waits until its grid lists both photos and their small
 * thumbnails sit in BitmapCache. Tapping grid cells picks the photos into the preview strip, and
 * the delete button on the first strip cell takes one pick out again. waitFor pumps the main
 * looper while loading runs on other threads. tearDown resets BitmapCacheManager, whose pick list
 * the final assertion counts.
 */
package us.renbenix.april.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.bitmapcache.BitmapCacheManager;
import app.cache.BitmapCache;
import app.image.GlideLoader;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import mediastore.MediaStoreProvider;
import permissions.PermissionList;
import us.renbenix.resource.ResourceTestSupport;
import util.ConfigUtils;

/**
 * Job 1: the poster home (PosterActivity without flags) shows the photos picked in its gallery in
 * the strip, with their delete buttons; a delete takes the photo out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterHomeTest {

    @After
    public void tearDown() {
        // BitmapCacheManager is a singleton that holds the picked uris, so without this reset one
        // test's picks would still be there in the next.
        BitmapCacheManager.getInstance().reset();
    }

    @Test
    public void homeShowsThePickedPhotos() throws Exception {
        Uri[] photos = startWithTwoPhotos();
        Uri a = photos[0];
        Uri b = photos[1];

        PosterActivity activity = Robolectric.buildActivity(PosterActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gallery_album);
        RecyclerView strip = activity.findViewById(R.id.poster_preview_recycler);
        View toast = activity.findViewById(R.id.poster_preview_toast);
        // Both cells must be bound and both thumbnails loaded before the taps below, or a tap
        // could hit a missing holder or an image that isn't there yet.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 && cached(a) && cached(b));
        assertEquals(View.VISIBLE, toast.getVisibility());

        // Picks both photos in adapter order; tap lays the grid out first, so the holders exist.
        tap(grid, 0);
        tap(grid, 1);
        waitFor(() -> strip.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // With picks in the strip the toast is hidden as INVISIBLE, not GONE, so it keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, toast.getVisibility());
        // The strip has to be measured and laid out by hand before
        // findViewHolderForAdapterPosition can return a holder; without it the lookup gives null.
        layout(strip);
        View delete = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poster_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Deleting the first strip photo must take it out of both the strip and
        // BitmapCacheManager, so the two stay in step at one item.
        delete.performClick();
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
        assertEquals(1, BitmapCacheManager.getInstance().getUris().size());
    }

    /**
     * Uses the same key the gallery caches thumbnails under, the uri plus
     * ImageOptions.smallImageRequest; a non-null bitmap means that load has finished.
     */
    private static boolean cached(Uri uri) {
        return BitmapCache.getInstance().getBitmap(new ImageCacheKey(uri, ImageOptions.smallImageRequest)) != null;
    }

    /**
     * Lays out, clicks, then idles the main looper, so work the click posts has run before the
     * caller asserts.
     */
    private static void tap(RecyclerView grid, int position) {
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * EXACTLY specs force a 1080 by 1600 pixel size, which lets a RecyclerView create and bind
     * holders for the positions that fit.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }

    /** The app as the poster tests start it, with two photos (60x80, 80x60) in the media store stand-in. */
    static Uri[] startWithTwoPhotos() throws Exception {
        Application app = ResourceTestSupport.init();
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConfigUtils.init(app);
        BitmapCache.getInstance().init(app);
        GlideLoader.getInstance().init(app);
        // The sizes are swapped, giving one portrait and one landscape photo.
        return new Uri[]{photo("DCIM/Camera/a.png", 60, 80), photo("DCIM/Camera/b.png", 80, 60)};
    }

    /**
     * The file goes under the parent of the public DCIM directory, so "DCIM/Camera/a.png" lands in
     * DCIM/Camera; mkdirs makes missing folders. The colour comes from the size: a 60x80 photo is
     * filled with rgb(60, 120, 80).
     */
    static Uri photo(String path, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width, 120, height));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Polls for up to 20 seconds. Each round advances the main looper's clock by 20 ms, running
     * the tasks that fall due, then sleeps 10 ms of real time so background threads can progress.
     * Past the deadline the assertion fails the test; an interrupt becomes an AssertionError.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
