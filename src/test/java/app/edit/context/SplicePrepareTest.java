/*
 * Drives SpliceActivity end to end in Robolectric. Gallery photos are written under external
 * storage, served through MediaStoreProvider and picked in the album grid. Next then leads to the
 * prepare screen, whose rows are checked for aspect, ratio buttons and the per-photo menu. A
 * caller request routed by ThirdPartyRouter is replayed into a new activity and must reach the
 * same screen; openEditor goes on to the splice editor for the style, Done and back tests. Every
 * wait goes through run, which pumps the main looper until a condition holds or 20 seconds pass.
 */
package app.edit.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.module.PosterEditorTest.savedPicture;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;
import app.cache.BitmapCache;
import app.dialog.ConfirmDialog;
import app.image.GlideLoader;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import mediastore.MediaStoreProvider;
import permissions.PermissionList;
import rating.RatingManager;
import router.ThirdPartyRouter;
import us.renbenix.april.module.R;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.share.ShareRecordManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawSplicePrepareFrameImageView;
import us.renbenix.resource.ResourceTestSupport;
import util.ConfigUtils;
import util.ViewFinder;

/** The splice flow: the photos picked on the splice page, or handed on by a caller, stacked as one long image, then the splice editor and its Done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicePrepareTest {

    @After
    public void tearDown() {
        // These singletons outlive a test. Clearing them keeps picked URIs, observers and the last
        // share record out of the next test.
        BitmapCacheManager.getInstance().reset();
        IntentManager.release();
        ShareRecordManager.getInstance().setRecord(null);
    }

    @Test
    public void photosPickedOnTheSplicePageStackOnThePrepareScreenAndTheRatioSetsEachRowsHeight() throws Exception {
        start();
        // Registers the media provider under the "media" authority, so the album grid can query
        // the photos written below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Landscape, portrait and square, so each row's height differs before a ratio is chosen.
        List<Uri> photos = List.of(galleryPhoto("DCIM/Camera/a.png", 400, 300),
                galleryPhoto("DCIM/Camera/b.png", 300, 600), galleryPhoto("DCIM/Camera/c.png", 500, 500));

        SpliceActivity activity = pick(photos);
        ViewGroup rows = next(activity, 3);

        List<Uri> picked = BitmapCacheManager.getInstance().getUris();
        Bitmap top = BitmapCacheManager.getInstance().getLargeFromRepo(picked.get(0));
        View first = image(rows, 0);
        // Before any ratio a row keeps its photo's aspect: height = width × bitmapHeight /
        // bitmapWidth, within 2 px. For example, a 1080-wide row showing the 400x300 photo is 810
        // tall.
        assertEquals(first.getWidth() * top.getHeight() / (float) top.getWidth(), first.getHeight(), 2);
        activity.findViewById(R.id.ratio_1_1).performClick();
        // The 1:1 ratio lays rows out again asynchronously. So the test first waits until row 0 is
        // square, then checks all three rows.
        run(() -> rows.getChildCount() == 3 && Math.abs(image(rows, 0).getHeight() - image(rows, 0).getWidth()) <= 2);
        for (int i = 0; i < 3; i++) {
            assertEquals(image(rows, i).getWidth(), image(rows, i).getHeight(), 2);
        }

        // A tapped photo gets its menu (replace, mirror, flip, rotate) in place of the ratios; a second tap brings them back.
        View ratios = activity.findViewById(R.id.splice_prepare_menu_unfocused);
        View photoMenu = activity.findViewById(R.id.splice_prepare_menu_focused);
        touch(image(rows, 0));
        assertEquals(View.VISIBLE, photoMenu.getVisibility());
        assertEquals(View.INVISIBLE, ratios.getVisibility());
        // The second tap on the same photo clears the focus.
        touch(image(rows, 0));
        assertEquals(View.VISIBLE, ratios.getVisibility());
        assertEquals(View.INVISIBLE, photoMenu.getVisibility());
    }

    @Test
    public void aSpliceRequestWithTwoPhotosReachesThePrepareScreenWithBoth() throws Exception {
        Application app = start();
        String[] paths = {photo(app, "a.png", 300, 200), photo(app, "b.png", 200, 300)};
        Intent request = new Intent(Intent.ACTION_EDIT);
        request.putExtra("request_package", "com.caller");
        request.putExtra("request_action", "action_splice");
        request.putExtra("request_data", paths);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ThirdPartyRouter.startPick(caller, request.getExtras(), 0);
        // Robolectric does not launch started activities. The intent the router started for result
        // is taken from the caller's shadow and built into a SpliceActivity by hand.
        SpliceActivity activity = prepare(shadowOf(caller).getNextStartedActivityForResult().intent, 2);
        ViewGroup rows = activity.findViewById(R.id.splice_prepare_container);

        for (int i = 0; i < 2; i++) {
            JigsawSplicePrepareFrameImageView row = (JigsawSplicePrepareFrameImageView) rows.getChildAt(i);
            // Row order matches request_data order, and each path appears as its file URI.
            assertEquals(Uri.fromFile(new File(paths[i])), ((PhotoItemData) row.getJigsawItemData()).getUri());
        }
    }

    @Test
    public void theSpliceEditorShowsTheLongImageAndAStyleRestylesIt() throws Exception {
        JigsawEditTableView table = openEditor();
        JigsawData shown = table.getJigsawTouchTableView().getJigsawData();
        assertEquals(JigsawData.JigsawLayoutType.splice, shown.getLayoutType());
        assertEquals(2, shown.getJigsawItemDataList().size());
        // Each photo is drawn at its row's width, as on the prepare screen.
        for (JigsawItemView item : table.getJigsawTouchTableView().getJigsawItemViewList()) {
            JigsawSpliceFrameImageView frame = (JigsawSpliceFrameImageView) item;
            // The whole bitmap rectangle, mapped through the view's current matrix, gives the
            // drawn size. A drawn width equal to the view's width means the photo spans the row.
            RectF drawn = new RectF(0, 0, frame.getBitmap().getWidth(), frame.getBitmap().getHeight());
            frame.getCurrentMatrix().mapRect(drawn);
            assertEquals(frame.getWidth(), drawn.width(), 2);
        }

        // The editor opens on its styles; item 3 is recommend_3 of assets/recommend/recommend.json.
        RecyclerView styles = table.getRootView().findViewById(R.id.recycler_view);
        // All seven style items must be bound before position 3 can be looked up.
        run(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 7);
        // Measured and laid out by hand so view holders exist. A RecyclerView that has not been
        // laid out has none to click.
        layout(styles);
        styles.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JigsawData styled = table.getJigsawTouchTableView().getJigsawData();
        // The chosen style sets a solid background colour, inner and edge spacing rates, and a
        // filter with opacity on every photo.
        assertEquals(0xFFF4E1C1, ((JigsawData.SolidBgColor) styled.getBgColor()).color);
        assertEquals(0.4f, styled.getInSideRate(), 0.001f);
        assertEquals(0.1f, styled.getEdgeRate(), 0.001f);
        for (JigsawData.JigsawItemData item : styled.getJigsawItemDataList()) {
            assertEquals("April_NewPSEffect_A4", ((PhotoItemData) item).getFilter());
            assertEquals(60, ((PhotoItemData) item).getOpacity());
        }
    }

    @Test
    public void doneFromTheSpliceEditorSavesTheLongImageAtFullSize() throws Exception {
        JigsawEditTableView table = openEditor();
        SpliceActivity activity = (SpliceActivity) table.getContext();
        Toolbar toolbar = activity.findViewById(R.id.edit_toolbar);
        // Done is a toolbar menu item, so it is fired through the menu and not by a view click.
        toolbar.getMenu().performIdentifierAction(R.id.edit_done, 0);
        // Saving finishes asynchronously. The share_saved view becoming visible marks its end.
        run(() -> {
            View saved = activity.findViewById(R.id.share_saved);
            return saved != null && saved.getVisibility() == View.VISIBLE;
        });

        BitmapFactory.Options options = savedPicture(activity);
        // 1.5 screen widths wide, as tall as the two photos stacked at that width (720x480 over 480x720).
        int width = Math.round(ViewFinder.getInstance().getScreenWidth() * 1.5f);
        assertEquals(width, options.outWidth);
        // At width w, each photo is w × height/width tall: 480/720 of w for the 720x480 photo and
        // 720/480 of w for the 480x720 one. On a 1080 screen, w = 1620, so the height is 1080 +
        // 2430 = 3510, within 2 px.
        assertEquals(width * (200 / 300f + 300 / 200f), options.outHeight, 2);
    }

    @Test
    public void backFromTheSpliceEditorAsksFirstUntilTheNoticeIsTurnedOff() throws Exception {
        SpliceActivity activity = (SpliceActivity) openEditor().getContext();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first back shows a ConfirmDialog instead of leaving the editor.
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        // Cancel keeps the editor.
        dialog.findViewById(R.id.fl_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.free_edit_table).isShown());

        // Leave, with the notice turned off: the prepare screen shows again.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // fl_disable is clicked before fl_confirm, so the notice is off by the time the editor
        // closes.
        dialog.findViewById(R.id.fl_disable).performClick();
        dialog.findViewById(R.id.fl_confirm).performClick();
        run(() -> activity.findViewById(R.id.free_edit_table) == null);
        assertTrue(activity.findViewById(R.id.splice_prepare_container).isShown());

        // Next time back leaves at once.
        activity.findViewById(R.id.splice_prepare_next).performClick();
        run(() -> activity.findViewById(R.id.free_edit_table) != null);
        // Lets delayed main-looper work from opening the editor run before back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.onBackPressed();
        run(() -> activity.findViewById(R.id.free_edit_table) == null);
        // The latest dialog is still the earlier one, so this back showed no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Two gallery photos picked on the splice page, Next, Next: the splice editor's table once it shows them. */
    private static JigsawEditTableView openEditor() throws Exception {
        // Shared flow for the editor tests. The photo sizes 720x480 and 480x720 are the ones the
        // Done test's height formula is built on.
        Application app = start();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        RatingManager.getInstance().init(app);
        // The built-in filters, as the app's start installs them.
        ResourceTestSupport.startInstall();
        SpliceActivity activity = pick(List.of(galleryPhoto("DCIM/Camera/a.png", 720, 480), galleryPhoto("DCIM/Camera/b.png", 480, 720)));
        next(activity, 2);
        activity.findViewById(R.id.splice_prepare_next).performClick();
        // The table view appears before its touch table exists, so the wait needs both.
        run(() -> activity.findViewById(R.id.free_edit_table) != null
                && ((JigsawEditTableView) activity.findViewById(R.id.free_edit_table)).hasTouchTableView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity.findViewById(R.id.free_edit_table);
    }

    /** The splice page with these gallery photos picked in turn, once its strip shows them. */
    private static SpliceActivity pick(List<Uri> photos) throws InterruptedException {
        SpliceActivity activity = Robolectric.buildActivity(SpliceActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gallery_album);
        RecyclerView strip = activity.findViewById(R.id.poster_preview_recycler);
        // A cell is picked once its thumbnail has loaded.
        run(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == photos.size() && photos.stream().allMatch(
                uri -> BitmapCache.getInstance().getBitmap(new ImageCacheKey(uri, ImageOptions.smallImageRequest)) != null));
        for (int i = 0; i < photos.size(); i++) {
            // Layout is redone before each click so that the holder at position i exists when it
            // is looked up.
            layout(grid);
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // The strip lists the picked photos. Its count confirms that every click took.
        run(() -> strip.getAdapter().getItemCount() == photos.size());
        return activity;
    }

    /** The splice screens started by this intent; Next once its photos show: the prepare screen with that many rows. */
    private static SpliceActivity prepare(Intent intent, int count) throws InterruptedException {
        // Built with the replayed intent so the request extras reach the activity.
        SpliceActivity activity = Robolectric.buildActivity(SpliceActivity.class, intent).setup().get();
        RecyclerView strip = activity.findViewById(R.id.poster_preview_recycler);
        run(() -> strip.getAdapter().getItemCount() == count);
        next(activity, count);
        return activity;
    }

    /**
     * Common setup: resources, config, the bitmap cache, storage permission, and Glide unless an
     * earlier test in the sandbox already set it up. Glide is not torn down here.
     */
    private static Application start() throws Exception {
        Application app = ResourceTestSupport.init();
        ConfigUtils.init(app);
        BitmapCache.getInstance().init(app);
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        if (!Glide.isSetup()) {
            GlideLoader.getInstance().init(app);
        }
        return app;
    }

    /** Next on the splice page: the prepare screen, once it shows that many rows. */
    private static ViewGroup next(SpliceActivity activity, int count) throws InterruptedException {
        activity.findViewById(R.id.poster_indicator_next).performClick();
        run(() -> activity.findViewById(R.id.splice_prepare_container) != null);
        ViewGroup rows = activity.findViewById(R.id.splice_prepare_container);
        // The last row's height must be above 0, which means layout has reached every row, not
        // just that the rows were added.
        run(() -> rows.getChildCount() == count && rows.getChildAt(count - 1).getHeight() > 0);
        return rows;
    }

    private static void touch(View view) {
        long down = SystemClock.uptimeMillis();
        // A DOWN and an UP at (5, 5), 50 ms apart, make a tap inside the view. They are dispatched
        // straight to the view, so no window hit-testing takes part.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void layout(View view) {
        // A fixed, exact 1080x1600 size, independent of the sandbox's display.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }

    private static View image(ViewGroup rows, int row) {
        // The row frame wraps an inner image view, and sizes are read from that inner view.
        return ((JigsawSplicePrepareFrameImageView) rows.getChildAt(row)).getJigsawImageView();
    }

    private static void run(java.util.function.BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each pass advances the paused main looper by 20 ms and sleeps 10 ms so background
        // threads can deliver. After 20 seconds the final check fails with "timed out".
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", until.getAsBoolean());
    }

    private static Uri galleryPhoto(String path, int width, int height) throws Exception {
        // Rooted at the parent of the public DCIM folder, so a path that starts with DCIM lands
        // inside that folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour comes from the size so each photo's pixels differ; for example, 400x300 gives
        // rgb(144, 44, 90).
        bitmap.eraseColor(Color.rgb(width % 256, height % 256, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static String photo(Application app, String name, int width, int height) throws Exception {
        // A request carries plain paths, so these photos go in the app's files dir and not into
        // the gallery.
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width % 256, height % 256, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
