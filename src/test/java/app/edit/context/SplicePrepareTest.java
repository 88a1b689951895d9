package app.edit.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.BitmapCacheManager;
import app.cache.BitmapCache;
import app.edit.LoadPhotosWithThumbTask;
import app.image.GlideLoader;
import permissions.PermissionList;
import us.renbenix.april.module.R;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.view.JigsawSplicePrepareFrameImageView;
import us.renbenix.resource.ResourceTestSupport;
import util.ConfigUtils;
import widget.TranslucentDialog;

/** The splice flow's first screen: the picked photos stacked as one long image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplicePrepareTest {

    @After
    public void tearDown() {
        BitmapCacheManager.getInstance().reset();
        IntentManager.release();
    }

    @Test
    public void threePhotosStackAndTheRatioSetsEachRowsHeight() throws Exception {
        Application app = ResourceTestSupport.init();
        ConfigUtils.init(app);
        BitmapCache.getInstance().init(app);
        shadowOf(app).grantPermissions(PermissionList.STORAGE);
        if (!Glide.isSetup()) {
            GlideLoader.getInstance().init(app);
        }
        List<Object> events = new ArrayList<>();
        IntentManager.getInstance().addObserver((o, event) -> events.add(event));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new LoadPhotosWithThumbTask(new TranslucentDialog(host)).execute(
                photo(app, "a.png", 400, 300), photo(app, "b.png", 300, 600), photo(app, "c.png", 500, 500));
        run(() -> !events.isEmpty());

        SpliceActivity activity = Robolectric.buildActivity(SpliceActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.splice_prepare_container);
        run(() -> rows.getChildCount() == 3 && rows.getChildAt(2).getHeight() > 0);

        View first = image(rows, 0);
        assertEquals(first.getWidth() * 300 / 400f, first.getHeight(), 2);
        activity.findViewById(R.id.ratio_1_1).performClick();
        run(() -> rows.getChildCount() == 3 && Math.abs(image(rows, 0).getHeight() - image(rows, 0).getWidth()) <= 2);
        for (int i = 0; i < 3; i++) {
            assertEquals(image(rows, i).getWidth(), image(rows, i).getHeight(), 2);
        }
    }

    private static View image(ViewGroup rows, int row) {
        return ((JigsawSplicePrepareFrameImageView) rows.getChildAt(row)).getJigsawImageView();
    }

    private static void run(java.util.function.BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", until.getAsBoolean());
    }

    private static String photo(Application app, String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width % 256, height % 256, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
