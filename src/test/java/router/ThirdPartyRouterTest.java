/*
 * Simulates another app asking for a collage. An ACTION_EDIT intent carries the caller's package
 * and two photo paths as extras, and only its extras bundle is passed to
 * ThirdPartyRouter.startLayout. The test checks that LayoutActivity is started for a result with
 * the layout request code and the same paths. It then builds that activity from the exact intent
 * the router produced. After waiting for the picked Uris and the live preview list to fill, it
 * requires every preview to place both photos in the order given. tearDown resets the bitmap cache
 * and IntentManager singletons.
 */
package router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bitmapcache.BitmapCacheManager;
import pgsdk.install.InstallFlags;
import permissions.PermissionList;
import preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.resource.ResourceTestSupport;

/** Another app's layout request, as MainActivity hands it on, opens the collage editor on the caller's photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartyRouterTest {

    @After
    public void tearDown() {
        BitmapCacheManager.getInstance().reset();
        IntentManager.release();
    }

    @Test
    public void aLayoutRequestWithTwoPhotosOpensTheLayoutEditorOnThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses ResourceTestSupport's own waitFor, not the local one, to block until InstallFlags
        // reports everything installed before any request is made.
        ResourceTestSupport.waitFor(() -> InstallFlags.isAllInstalled(app));
        // Grants the STORAGE permissions so the app's permission checks for reading the photo
        // files pass.
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        // One landscape (300×200) and one portrait (200×300) PNG, written to the cache directory.
        String[] paths = {photo(app, "a.png", 300, 200), photo(app, "b.png", 200, 300)};
        Intent request = new Intent(Intent.ACTION_EDIT);
        request.putExtra("request_package", "com.caller");
        request.putExtra("request_data", paths);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // Only the extras bundle goes in, so the router must rebuild the whole request from
        // request_package and request_data.
        ThirdPartyRouter.startLayout(caller, request.getExtras(), LayoutActivity.layoutRequestCode);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LayoutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(LayoutActivity.layoutRequestCode, started.requestCode);
        assertArrayEquals(paths, started.intent.getStringArrayExtra("request_data"));

        // Building from started.intent runs the editor on exactly what the router produced, extras
        // included.
        LayoutActivity layout = Robolectric.buildActivity(LayoutActivity.class, started.intent).setup().get();
        List<Uri> photos = Arrays.asList(Uri.fromFile(new File(paths[0])), Uri.fromFile(new File(paths[1])));
        // List.equals compares in order, so the cache must hold a.png first and b.png second.
        waitFor(() -> BitmapCacheManager.getInstance().getUris().equals(photos));
        RecyclerView live = layout.findViewById(R.id.preview_recycler_live);
        PreviewLiveAdapter adapter = (PreviewLiveAdapter) live.getAdapter();
        // The preview list fills later, so the loop waits until it has at least one entry.
        waitFor(() -> adapter.getItemCount() > 0);
        // For every preview entry, only PhotoItemData cells are collected, and they must name both
        // photos in request order. Any other cell kind is ignored.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            List<Uri> cells = new ArrayList<>();
            for (JigsawData.JigsawItemData item : adapter.getData(i).getJigsawItemDataList()) {
                if (item instanceof PhotoItemData) {
                    cells.add(((PhotoItemData) item).getUri());
                }
            }
            assertEquals(photos, cells);
        }
    }

    /**
     * Polls the condition. Each round advances the main looper by 20 ms of simulated time and
     * sleeps 10 ms of real time so background threads can progress. The test fails with "timed
     * out" once 20 s of wall time have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * Writes a blank bitmap of the given size as a PNG in the cache directory. The returned
     * absolute path serves both as the extra and as the source of the expected file Uri. PNG is
     * lossless, so the quality argument has no effect.
     */
    private static String photo(Application app, String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
