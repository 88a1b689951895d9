/*
 * Opens the poster editor the way a user does, then checks template switching, typed text, sticker
 * adding and the saved picture. openEditor chains the setup: two photos from PosterHomeTest,
 * rating init, the built-in install, a started store server and tree pull, then the gallery picks,
 * Next and a tap in the Life category. The helpers find, tap, page, layout and idle measure views
 * at 1080 by 1920 and move the main looper 500 ms at a time. waitFor polls conditions that
 * background work sets. tearDown stops the server and clears the bitmap cache and share record
 * that tests leave on singletons.
 */
package us.renbenix.april.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.module.PosterHomeTest.startWithTwoPhotos;
import static us.renbenix.april.module.PosterHomeTest.waitFor;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.base.presenter.JigsawHelper;
import app.bitmapcache.BitmapCacheManager;
import app.cache.BitmapCache;
import app.image.ImageOptions;
import cachekey.ImageCacheKey;
import rating.RatingManager;
import storeserver.StoreServer;
import app.watermark.TextWaterMark;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.share.ShareRecordManager;
import us.renbenix.april.module.view.menu.PosterLinearLayout;
import us.renbenix.april.module.view.menu.PosterMenuLayout;
import us.renbenix.april.module.view.menu.StickMenuLayout;
import us.renbenix.resource.poster.model.PGPosterItem;
import us.renbenix.resource.ResourceTestSupport;
import util.ViewFinder;

/**
 * Poster editor as the poster home opens it: photos picked, Next, a template tapped in the
 * browser; the editor shows the photos in the template's frames, its poster menu switches
 * templates (downloading one not installed yet) and its store entry brings back a browser pick, the
 * poster's text takes typed text, and Done saves the poster.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest {
    /**
     * Started by openEditor; tearDown stops it when set.
     */
    private StoreServer server;
    private PosterActivity activity;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Resets the singletons that openEditor and Done fill, so the next test starts with no
        // picked uris and no share record.
        BitmapCacheManager.getInstance().reset();
        ShareRecordManager.getInstance().setRecord(null);
    }

    @Test
    public void aTemplatesPlainTextItemIsAnItemOfTheLayout() {
        PGPosterItem text = new PGPosterItem();
        text.itemType = "text";
        text.dataType = "text";
        text.text = "Picnic";
        text.frame = "0,0,0.5,0.1";
        text.fontSize = "50";
        text.textColor = "ffffff";
        JigsawData poster = new JigsawData();
        poster.setWidth(1);
        poster.setHeight(1);
        // createPosterItem gets a 1 by 1 poster, a null third argument and a 480 by 480 size; the
        // result must be a TextItemData that keeps the template's text.
        Object item = JigsawHelper.createPosterItem(text, poster, null, 480, 480);
        assertEquals("Picnic", ((TextItemData) item).getContent());
    }

    @Test
    public void pickedTemplateOpensTheEditorAndTheMenuSwitchesIt() throws Exception {
        openEditor();
        JigsawEditTableView table = activity.findViewById(R.id.free_edit_table);
        // The touch table is set up only after the template loads, so it is polled for.
        waitFor(() -> table.getJigsawTouchTableView() != null);
        JigsawPhotoTableView poster = table.getJigsawTouchTableView();
        assertEquals("tp-life-duo-1", poster.getJigsawData().getName());
        // One frame per picked photo, each with a real size after openEditor's layout.
        List<JigsawPosterFrameImageView> frames = find(poster, JigsawPosterFrameImageView.class);
        assertEquals(2, frames.size());
        for (JigsawPosterFrameImageView frame : frames) {
            assertTrue(frame.getWidth() > 0 && frame.getHeight() > 0);
        }

        // The menu lists the two-photo posters of the tapped category; the picnic poster is
        // downloaded from the store and replaces the one on the table.
        PosterMenuLayout menu = find(activity.getWindow().getDecorView(), PosterMenuLayout.class).get(0);
        // The first entry of the menu's PosterLinearLayout is clicked, then the list is laid out
        // so its holders exist.
        find(menu, PosterLinearLayout.class).get(0).getChildAt(0).performClick();
        RecyclerView items = find(menu, RecyclerView.class).get(0);
        layout(items);
        // Two entries: position 0 is the store entry used at the end, position 1 the picnic
        // poster.
        assertEquals(2, items.getAdapter().getItemCount());
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The switch waits on the download and install from the store server.
        waitFor(() -> "tp-food-picnic-1".equals(table.getJigsawTouchTableView().getJigsawData().getName()));
        assertEquals(2, find(table.getJigsawTouchTableView(), JigsawPosterFrameImageView.class).size());

        // A tap on the poster's text opens the text keyboard; the confirmed text goes onto it.
        JigsawPhotoTableView picnic = table.getJigsawTouchTableView();
        // The picnic template's first watermark mark is its text, which starts as Picnic.
        TextWaterMark text = (TextWaterMark) picnic.getWaterMarkView().getWaterMark().getMarks().get(0);
        assertEquals("Picnic", text.getText());
        // The point at half the width and three quarters of the height hits that text; down and up
        // 50 ms apart form a tap.
        float x = picnic.getWidth() * 0.5f, y = picnic.getHeight() * 0.75f;
        long t = SystemClock.uptimeMillis();
        picnic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picnic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        View keyboard = activity.findViewById(R.id.keyboard_style);
        assertTrue(keyboard.isShown());
        keyboard.findViewById(R.id.keyboard_tab_keyboard).performClick();
        // The keyboard tab starts KeyboardActivity; it is built from that intent, and its
        // confirmed text is written straight back to the watermark.
        KeyboardActivity typing = Robolectric.buildActivity(KeyboardActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) typing.findViewById(R.id.keyboard_base_edit)).setText("Lunch");
        typing.findViewById(R.id.keyboard_confirm).performClick();
        assertEquals("Lunch", text.getText());

        // The menu's store entry opens the browser; the poster picked there comes back to the menu.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // A second TabLayout shows the browser opened over the editor; after the pick it closes
        // and one remains.
        assertEquals(2, find(activity.getWindow().getDecorView(), TabLayout.class).size());
        // Picking the first Life poster brings the duo template back onto the table.
        tap(page("Life"), 0);
        waitFor(() -> "tp-life-duo-1".equals(table.getJigsawTouchTableView().getJigsawData().getName()));
        assertEquals(1, find(activity.getWindow().getDecorView(), TabLayout.class).size());
    }

    @Test
    public void stickerMenuAddsASelectedStickerToThePoster() throws Exception {
        openEditor();
        JigsawEditTableView table = activity.findViewById(R.id.free_edit_table);
        waitFor(() -> table.getJigsawTouchTableView() != null);
        // Counts the items before the sticker is added, so the new one must sit at exactly this
        // index.
        int items = table.getJigsawTouchTableView().getJigsawData().getJigsawItemDataList().size();
        activity.findViewById(R.id.stick).performClick();
        idle();
        StickMenuLayout menu = find(activity.getWindow().getDecorView(), StickMenuLayout.class).get(0);
        RecyclerView stickers = find(menu, RecyclerView.class).get(0);
        // Tapping the first sticker appends a PosterStickerItemData, and its view, the last in the
        // list, is a JigsawPosterIconFrame.
        tap(stickers, 0);

        List<JigsawData.JigsawItemData> after = table.getJigsawTouchTableView().getJigsawData().getJigsawItemDataList();
        assertEquals(items + 1, after.size());
        assertTrue(after.get(items) instanceof PosterStickerItemData);
        List<JigsawItemView> views = table.getJigsawTouchTableView().getJigsawItemViewList();
        assertTrue(views.get(views.size() - 1).getView() instanceof JigsawPosterIconFrame);
    }

    @Test
    public void doneSavesThePosterAtFullSize() throws Exception {
        openEditor();
        // The edit toolbar is picked by id among all Toolbars in the decor view, and Done is run
        // through its menu.
        find(activity.getWindow().getDecorView(), Toolbar.class).stream()
                .filter(bar -> bar.getId() == R.id.edit_toolbar).findFirst().get()
                .getMenu().performIdentifierAction(R.id.edit_done, 0);
        // Saving has finished once the share_saved view is visible.
        waitFor(() -> {
            View saved = activity.findViewById(R.id.share_saved);
            return saved != null && saved.getVisibility() == View.VISIBLE;
        });

        BitmapFactory.Options options = savedPicture(activity);
        // Full size: one and a half screen widths wide, at the template's 1 : 1.333.
        int width = Math.round(ViewFinder.getInstance().getScreenWidth() * 1.5f);
        assertEquals(width, options.outWidth);
        assertEquals(Math.round(width * 1.333f), options.outHeight);
    }

    /** The bounds of the picture that Done saved, once it is checked to be a JPEG with its row in the media store. */
    public static BitmapFactory.Options savedPicture(Activity activity) {
        // The share record holds the path that Done wrote.
        String path = ShareRecordManager.getInstance().getRecord().path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the size and mime type without allocating the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The media store must hold exactly one image row whose data column equals that path.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{path}, null)) {
            assertEquals(1, cursor.getCount());
        }
        return options;
    }

    private void openEditor() throws Exception {
        // PosterHomeTest provides two photo uris that the gallery lists.
        Uri[] photos = startWithTwoPhotos();
        Uri a = photos[0];
        Uri b = photos[1];
        RatingManager.getInstance().init(RuntimeEnvironment.getApplication());
        ResourceTestSupport.startInstall();
        server = ResourceTestSupport.startStore();
        ResourceTestSupport.pullTree();

        // Built without an intent, PosterActivity opens on the gallery grid.
        activity = Robolectric.buildActivity(PosterActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gallery_album);
        // Waits until both photos are listed and their small thumbnails are in the bitmap cache
        // before tapping them.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 && cached(a) && cached(b));
        tap(grid, 0);
        tap(grid, 1);
        // Both taps must register as picked uris before Next is pressed.
        waitFor(() -> BitmapCacheManager.getInstance().getUris().size() == 2);
        activity.findViewById(R.id.poster_indicator_next).performClick();
        idle();

        // The Life page of the browser that Next opened; its first poster opens the editor.
        RecyclerView life = page("Life");
        tap(life, 0);
        waitFor(() -> activity.findViewById(R.id.free_edit_table) != null);
        idle();
        // A full decor-view layout gives the editor's views their final sizes before the tests
        // read them.
        layout(activity.getWindow().getDecorView());
    }

    /** The page of that category in the browser on top. */
    private RecyclerView page(String label) {
        List<TabLayout> browsers = find(activity.getWindow().getDecorView(), TabLayout.class);
        // find walks depth-first in child order, so the last TabLayout found belongs to the
        // browser added on top.
        TabLayout tabs = browsers.get(browsers.size() - 1);
        ViewGroup pager = ((View) tabs.getParent()).findViewById(R.id.poster_rtl_view_pager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getTabAt(i).getCustomView();
            if (label.contentEquals(((TextView) tab.getChildAt(1)).getText())) {
                ((ViewPager) pager).setCurrentItem(i, false);
                idle();
                layout(pager);
                for (int j = 0; j < pager.getChildCount(); j++) {
                    // The shown page is the child whose left edge equals the pager's scroll
                    // offset.
                    if (pager.getChildAt(j).getLeft() == pager.getScrollX()) return (RecyclerView) pager.getChildAt(j);
                }
            }
        }
        throw new AssertionError(label + " not shown");
    }

    /**
     * Collects the view itself and every descendant that is an instance of type, depth-first in
     * child order.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void tap(RecyclerView list, int position) {
        layout(list);
        // A holder may be bound only after background loading, so it is polled for before the
        // click.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        View icon = item.findViewById(R.id.category_poster_icon);
        (icon != null ? icon : item).performClick();
        idle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        // Each call moves the main looper's clock by 500 ms and runs everything due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static boolean cached(Uri uri) {
        // True once the uri's small-image request is in the bitmap cache, which is when the
        // gallery thumbnail has loaded.
        return BitmapCache.getInstance().getBitmap(new ImageCacheKey(uri, ImageOptions.smallImageRequest)) != null;
    }
}
