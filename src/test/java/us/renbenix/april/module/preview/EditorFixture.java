/*
 * Sets the collage flow up the way the app starts it. start initialises the app's singletons,
 * writes PNG photos to external storage, opens LayoutActivity and waits out the layout-install
 * dialog. openLayout then picks the photos and opens the editor on one layout. Every wait goes
 * through waitFor, which advances the main looper in small steps and also sleeps so that
 * background work can run. The order of calls is start, then openLayout, because openLayout needs
 * the album and the layouts that start prepares.
 */
package us.renbenix.april.module.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.bitmapcache.BitmapCacheManager;
import app.cache.BitmapCache;
import app.image.GlideLoader;
import mediastore.MediaStoreProvider;
import permissions.PermissionList;
import rating.RatingManager;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.resource.ResourceTestSupport;
import util.ConfigUtils;

/**
 * The collage flow as the app starts it: photos in the media store stand-in, storage permission,
 * the built-in layouts installed, LayoutActivity opened on its template preview.
 */
final class EditorFixture {
    /**
     * Static, so GlideLoader is initialised only once per run, even though start runs again for
     * every case.
     */
    private static boolean glideReady;

    static LayoutActivity start(int photos) throws Exception {
        Application app = ResourceTestSupport.init();
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        // Registers the media store provider under the media authority, so the gallery can query
        // the written photos.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConfigUtils.init(app);
        BitmapCache.getInstance().init(app);
        RatingManager.getInstance().init(app);
        // Clears bitmaps cached by an earlier case before new photos are written.
        BitmapCacheManager.getInstance().reset();
        if (!glideReady) {
            GlideLoader.getInstance().init(app);
            glideReady = true;
        }
        for (int i = 0; i < photos; i++) {
            // Photos are 60, 70, 80… px wide and 40 tall, so each has its own size and, through
            // the red channel, its own colour.
            photo("DCIM/Camera/p" + i + ".png", 60 + 10 * i, 40);
        }
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        // The layouts load behind a dialog once the built-in database is installed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ResourceTestSupport.startInstall();
        waitFor("the layouts", () -> dialog == null || !dialog.isShowing());
        return activity;
    }

    /**
     * The file goes under the parent of the public DCIM folder, so a path starting with DCIM/
     * lands inside DCIM itself. The parent folders are created first so the write does not fail.
     * The red channel is width % 256, so photos of different widths differ in colour.
     */
    static Uri photo(String path, int width, int height) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The deadline is 20 s of wall-clock time. Each round advances the main looper by 20 ms of
     * simulated time and then sleeps 10 ms of real time, so both posted main-thread work and
     * background threads make progress. Past the deadline the assertion fails and names what was
     * awaited. An interrupt during the sleep becomes an AssertionError.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets 500 ms of main-looper time pass, enough for delayed posts and short animations.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Picks the photos in the started activity and opens the editor on the preview's layout at that index. */
    static JigsawTouchTableView openLayout(LayoutActivity activity, int photos, int layout) {
        // The album count has to equal photos exactly. Tapping 0..photos-1 then selects every
        // written photo and nothing else.
        RecyclerView grid = activity.findViewById(R.id.gallery_album);
        RecyclerView live = activity.findViewById(R.id.preview_recycler_live);
        waitFor("the album", () -> grid.getAdapter().getItemCount() == photos);
        for (int i = 0; i < photos; i++) {
            tap(grid, i);
        }
        waitFor("the layouts", () -> live.getAdapter().getItemCount() > 0);
        // Scrolling first makes sure a view holder exists at the layout's position, because tap
        // waits for one.
        live.scrollToPosition(layout);
        tap(live, layout);
        // The editor counts as open when its touch table has one cell per picked photo. A table
        // without cells, or one still building, does not count.
        waitFor("the editor", () -> {
            JigsawEditTableView edit = activity.findViewById(R.id.free_edit_table);
            return edit != null && edit.getJigsawTouchTableView() != null
                    && edit.getJigsawTouchTableView().getJigsawViewGroupList().size() == photos;
        });
        // Two seconds of looper time let the editor's opening work and animations finish before
        // the table is handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JigsawEditTableView edit = activity.findViewById(R.id.free_edit_table);
        return edit.getJigsawTouchTableView();
    }

    /**
     * Waits until the list has bound a holder at that position, clicks its item view, and then
     * runs the main-thread work the click posted.
     */
    static void tap(RecyclerView list, int position) {
        waitFor("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
