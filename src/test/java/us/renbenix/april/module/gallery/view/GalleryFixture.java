/*
 * Sets up what the gallery view tests share: start grants storage, registers MediaStoreProvider
 * under "media" so gallery queries read the files that photo writes, initialises the app
 * singletons and builds a resumed, bare AppCompatActivity to host a gallery. show puts a gallery
 * into that activity filling the window; waitFor and tap then drive the main looper while loaders
 * run on other threads, and thumbnailCached tells when a cell's image is ready. Every member is
 * static and package-private.
 */
package us.renbenix.april.module.gallery.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cache.BitmapCache;
import app.image.GlideLoader;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import mediastore.MediaStoreProvider;
import permissions.PermissionList;
import util.ConfigUtils;

/**
 * What the app's start does before a gallery opens, with the media store stand-in over the
 * emulated external storage and storage permission granted.
 */
final class GalleryFixture {
    /**
     * Static and never reset, so GlideLoader is initialised only on the first start; later starts
     * in the same class loader skip it, while the other singletons are initialised again each
     * time.
     */
    private static boolean glideReady;

    static AppCompatActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the provider is registered and any gallery queries it.
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConfigUtils.init(app);
        BitmapCache.getInstance().init(app);
        if (!glideReady) {
            GlideLoader.getInstance().init(app);
            glideReady = true;
        }
        // setup() drives the activity through create, start and resume, so it is live before a
        // gallery is shown in it.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * MATCH_PARENT both ways makes the gallery fill the window, giving its RecyclerViews a size to
     * lay out cells in.
     */
    static void show(AppCompatActivity activity, View gallery) {
        activity.setContentView(gallery, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A photo of the given size at the path under the storage (as "DCIM/Camera/a.png"); returns its file uri. */
    static Uri photo(String path, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The red channel comes from the path length: "DCIM/Camera/a.png" has 17 characters,
        // giving 85; the modulo keeps it within 0 to 255.
        bitmap.eraseColor(Color.rgb(path.length() * 5 % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper (and lets the gallery's and Glide's threads work) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // 20 second deadline; the failure message names what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Advances the main looper clock by 20 ms and runs the tasks due, then sleeps so other
            // threads can finish work and post results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean thumbnailCached(Uri uri) {
        // The same key the gallery caches thumbnails under; non-null means that cell's image has
        // loaded.
        return BitmapCache.getInstance().getBitmap(new ImageCacheKey(uri, ImageOptions.smallImageRequest)) != null;
    }

    /** Taps the cell of the grid at the adapter position. */
    static void tap(RecyclerView grid, int position) {
        // No layout pass here, so the grid must already be laid out; a missing holder fails with
        // its position rather than with a NullPointerException.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertTrue("no cell at " + position, holder != null);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
