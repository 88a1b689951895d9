/*
 * Checks in a Robolectric sandbox what LoadPhotosWithThumbTask does with two PNG paths written to
 * the cache dir. It should fill BitmapCacheManager with a small and a large bitmap per photo, in
 * request order, and post one PhotosLoadedEvent to IntentManager observers. The test sets up
 * ConfigUtils and Glide and registers an observer that records events. It then pumps the main
 * looper until an event arrives or 20 seconds pass. tearDown clears the shared singletons so the
 * next test starts empty, and undoes Glide setup only when this test made it.
 */
package app.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;
import app.image.GlideLoader;
import us.renbenix.april.module.common.intent.IntentManager;
import util.ConfigUtils;
import widget.TranslucentDialog;

/** A poster or splice request's photos (request_data paths) go into the bitmap cache with their thumbnails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadPhotosWithThumbTaskTest {

    /**
     * Set only when this test initialised Glide, so tearDown leaves a Glide instance made by
     * another test in place.
     */
    private boolean glideSetHere;

    @After
    public void tearDown() throws Exception {
        // Both managers are process-wide singletons. Without resetting them, the next test would
        // see these URIs and this observer.
        BitmapCacheManager.getInstance().reset();
        IntentManager.release();
        if (glideSetHere) {
            // Glide stays set up across tests of one sandbox: leave it as found.
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            // Called reflectively as a static method with a null receiver. setAccessible lets the
            // call through whatever the method's visibility.
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        }
    }

    @Test
    public void theCallersPhotosAreCachedSmallAndLargeThenAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtils.init(app);
        if (!Glide.isSetup()) {
            GlideLoader.getInstance().init(app);
            glideSetHere = true;
        }
        // One landscape and one portrait source, so thumbnails are made from two different shapes.
        String[] paths = {photo(app, "a.png", 400, 300), photo(app, "b.png", 200, 500)};
        List<Object> events = new ArrayList<>();
        IntentManager.getInstance().addObserver((o, event) -> events.add(event));
        // The TranslucentDialog handed to the task needs a live activity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        new LoadPhotosWithThumbTask(new TranslucentDialog(activity)).execute(paths);
        // Each pass runs 20 ms of queued main-looper work, then sleeps 10 ms of real time so
        // background threads move on. The loop ends at the first event or after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof PhotosLoadedEvent);
        List<Uri> uris = BitmapCacheManager.getInstance().getUris();
        assertEquals(2, uris.size());
        // Cache order follows the request order: the first path becomes the first cached URI, in
        // file-URI form.
        assertEquals(Uri.fromFile(new File(paths[0])), uris.get(0));
        for (Uri uri : uris) {
            Bitmap small = BitmapCacheManager.getInstance().getSmallFromRepo(uri);
            Bitmap large = BitmapCacheManager.getInstance().getLargeFromRepo(uri);
            assertNotNull(small);
            assertNotNull(large);
            // For every photo the thumbnail is never wider than the large copy.
            assertTrue(small.getWidth() <= large.getWidth());
        }
    }

    private static String photo(Application app, String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect. The blank bitmap only has to
            // decode back at its size.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
