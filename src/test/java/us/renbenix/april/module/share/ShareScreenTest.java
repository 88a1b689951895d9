/*
 * Robolectric tests of the share screen opened by a minimal host activity. setUp initialises
 * resources, config, the MediaStore provider, Glide, rating, and the layout templates. It clears
 * the singletons' state, writes two PNG photos, and picks a square two-photo layout.
 * openShareAndSave lays out a table for that layout, captures it, pushes ShareFragment with the
 * ShareParams, and polls until the saved marker shows. The tests then check the saved JPEG and its
 * MediaStore row, the "again" result, and the path returned to a calling app.
 */
package us.renbenix.april.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.base.args.Args;
import app.base.args.StackScreenManager;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.JigsawBitmapUtils;
import app.image.GlideLoader;
import mediastore.MediaStoreProvider;
import rating.RatingManager;
import share.ShareParams;
import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.resource.ResourceTestSupport;
import util.ConfigUtils;

/**
 * The share screen as the editor's host opens it: Done pushes ShareFragment on the host's screen
 * manager (whose tag is the edit core) with the ShareParams the editor writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareScreenTest {
    /**
     * The flag is static, so GlideLoader's init runs only in the first setUp and later tests reuse
     * it.
     */
    private static boolean glideReady;

    /** The editor host's part that the share screen uses: screen manager, edit core, the table on screen. */
    public static class HostActivity extends BaseActivity {
        final StackScreenManager manager = new StackScreenManager();
        FrameLayout container;

        @Override
        protected void initContent(Bundle savedInstanceState) {
            container = new FrameLayout(this);
            setContentView(container);
            // The core gets onCreate before it is put on the manager, because openShareAndSave
            // reads it back from the tag as a PGEditCoreAPI.
            PGEditCoreAPI core = new PGEditCoreAPI(getApplicationContext());
            core.onCreate(null);
            manager.setTag(core);
            // The manager is attached after setContentView, so the screens it pushes go into a
            // container that is already in the window.
            manager.attach(this, container);
        }
    }

    private HostActivity host;
    private JigsawData data;

    @Before
    public void setUp() throws Exception {
        Application app = ResourceTestSupport.init();
        ConfigUtils.init(app);
        // Registering the provider under "media" routes the MediaStore queries of the first test
        // to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        if (!glideReady) {
            GlideLoader.getInstance().init(app);
            glideReady = true;
        }
        RatingManager.getInstance().init(app);
        // IntentManager, the share record and the bitmap cache are singletons, so anything an
        // earlier test left in them is cleared first.
        IntentManager.release();
        ShareRecordManager.getInstance().setRecord(null);
        BitmapCacheManager.getInstance().clearAll();
        // The layout templates, as the app's start installs and loads them.
        ResourceTestSupport.startInstall();
        LayoutDataMaker.getInstance().load();
        // Two photos are written, 400x300 and 300x400.
        List<Uri> photos = List.of(photo("DCIM/Camera/a.png", 400, 300), photo("DCIM/Camera/b.png", 300, 400));
        // The first of two random square layouts is taken. The size check uses
        // computeBitmapSize(data), so it holds whichever layout comes back.
        data = LayoutDataMaker.getInstance().getRandomLayouts(photos, LayoutDataMaker.LayoutType.TEMPLATE_1_1, 2).get(0);
    }

    @After
    public void tearDown() {
        // This is cleared again so that a caller request parsed in one test cannot change how the
        // next test's share screen acts.
        IntentManager.release();
        ShareRecordManager.getInstance().setRecord(null);
    }

    /** Done in the editor: the table's snapshot and the edit core go to the share screen. */
    private SiteViews openShareAndSave() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        JigsawTouchTableView table = new JigsawTouchTableView(host);
        // The table gets its 600x600 size before setData, and idling the main looper lets layout
        // finish before the capture.
        host.container.addView(table, new FrameLayout.LayoutParams(600, 600));
        table.setData(data, JigsawItemViewMaker.createDefaultMaker(host, 600, 600));
        shadowOf(Looper.getMainLooper()).idle();

        ShareParams params = new ShareParams();
        // The same table is passed as both the touch table and the edit table.
        params.setTouchTable(table);
        params.setEditTable(table);
        params.setBitmap(JigsawBitmapUtils.captureViewBitmap(table));
        params.setEditCoreApi((PGEditCoreAPI) host.manager.getTag());
        Args args = new Args();
        args.put("key_edit_to_share", params);
        host.manager.push(new ShareFragment(), args);

        SiteViews site = new SiteViews(host.container);
        // Saving runs off the main thread, so waitFor pumps the looper until the saved marker
        // becomes visible.
        waitFor(() -> site.saved.getVisibility() == View.VISIBLE);
        return site;
    }

    @Test
    public void doneSavesTheCollageAsJpegWithOneMediaStoreRow() {
        openShareAndSave();

        String path = ShareRecordManager.getInstance().getRecord().path;
        assertTrue(new File(path).isFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the width and height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A JPEG file begins with the bytes FF D8 FF, and jpegMagic packs them as 0xFFD8FF.
        assertEquals(0xFFD8FF, jpegMagic(path));
        // The expected size comes from the layout data, not from the 600x600 capture.
        int[] size = JigsawBitmapUtils.computeBitmapSize(data);
        assertEquals(size[0], options.outWidth);
        assertEquals(size[1], options.outHeight);
        // The query matches the DATA column against the saved path. Exactly one row must exist,
        // and its SIZE must equal the file's length.
        try (Cursor cursor = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.SIZE}, MediaStore.Images.ImageColumns.DATA + " = ?",
                new String[]{path}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(new File(path).length(), cursor.getLong(0));
        }
    }

    @Test
    public void againEndsTheEditWithResultOne() {
        SiteViews site = openShareAndSave();
        // "Again" must finish the host with result code 1.
        site.root.findViewById(R.id.share_again).performClick();

        assertTrue(host.isFinishing());
        assertEquals(1, shadowOf(host).getResultCode());
    }

    @Test
    public void openAppReturnsTheSavedPathToTheCallingApp() {
        // The calling app's package is parsed before the screen opens, so the share screen is
        // built for a caller.
        Intent request = new Intent(Intent.ACTION_EDIT);
        request.putExtra("request_package", "com.example.caller");
        IntentManager.getInstance().parse(request);

        SiteViews site = openShareAndSave();
        // When a caller is present, the find button is not in the layout.
        assertEquals(null, site.root.findViewById(R.id.share_find));
        site.root.findViewById(R.id.share_app).performClick();

        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        String path = shadowOf(host).getResultIntent().getStringExtra("result_path");
        assertEquals(ShareRecordManager.getInstance().getRecord().path, path);
        assertTrue(new File(path).isFile());
    }

    /**
     * share_saved is looked up once and must exist, so the wait in openShareAndSave never reads a
     * null view.
     */
    private static final class SiteViews {
        final View root;
        final View saved;

        SiteViews(View root) {
            this.root = root;
            this.saved = root.findViewById(R.id.share_saved);
            assertNotNull(saved);
        }
    }

    private static int jpegMagic(String path) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            // The three bytes are packed high to low. A file shorter than three bytes yields a
            // negative value, because read returns -1, so the assertion fails instead of throwing.
            return (in.read() << 16) | (in.read() << 8) | in.read();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Uri photo(String path, int width, int height) throws Exception {
        // The path is resolved from the parent of the public DCIM directory, so
        // "DCIM/Camera/a.png" ends up inside DCIM/Camera.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour comes from the size, so the two photos differ. 400x300 gives rgb(144, 120,
        // 44) and 300x400 gives rgb(44, 120, 144).
        bitmap.eraseColor(Color.rgb(width % 256, 120, height % 256));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper, letting the save's threads work, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // There is a 30-second deadline. Each loop advances the main looper by 50 ms and sleeps 10
        // ms, so the saving threads get real time to work.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
