/*
 * Runs the edit core's filter preview against the built-in filters and checks its callbacks. setUp
 * resets and installs the resource SDK first, then creates and resumes the API; tearDown pauses
 * and destroys it in reverse order. Each test sets filters by clearing the effect list and adding
 * PGFilterEffect objects built by filter(). Results arrive through an Answer callback, whose latch
 * lets the test thread block until the render thread replies. The tests check the preview's size
 * and thread, that there is one effect per key with the last opacity winning, and that an unknown
 * key reports -1.
 */
package us.renbenix.edit.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * The edit SDK's filter job as the editor drives it: BaseEditFragment's lifecycle calls, then
 * FilterMenuController.applyEffect's clearEffect, addEffect and preview, with the built-in filters
 * installed and no licence key in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PGEditCoreAPITest {

    private static final String FOODIE = "April_Foodie_D01";
    private static final String A01 = "April_A01";

    private Application app;
    private PGEditCoreAPI api;

    @Before
    public void setUp() throws Exception {
        // init has to run before startInstall: it resets xUtils and the SDK caches, and
        // startInstall then installs the filters that previews look up by key.
        app = ResourceTestSupport.init();
        ResourceTestSupport.startInstall();
        PGEditCoreAPI.init(app);
        api = new PGEditCoreAPI(app);
        // onCreate and onResume follow a fragment's order; tearDown undoes them with onPause, then
        // onDestroy.
        api.onCreate(null);
        api.onResume(app, null);
    }

    @After
    public void tearDown() {
        api.onPause();
        api.onDestroy();
    }

    @Test
    public void filterPreviewAnswersWithBitmapOfInputSizeOffTheCallingThread() throws Exception {
        // No EDIT_SDK_KEY: the licence check gives no effect key, and the mosaic that needs one
        // stays closed; the preview renders regardless.
        assertNull(PGEditCoreAPI.getEffectKey(app));
        assertFalse(api.initMosaic(app));

        // A 64×48 ARGB input with Foodie at opacity 60 must come back as a 64×48 bitmap with code
        // 0.
        Answer answer = preview(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), FOODIE, 60);
        assertEquals(0, answer.code);
        Bitmap filtered = (Bitmap) answer.result;
        assertEquals(64, filtered.getWidth());
        assertEquals(48, filtered.getHeight());
        // Answer stores the thread that ran onEditFinish, so this shows the reply came from a
        // thread other than the test's.
        assertNotSame(Thread.currentThread(), answer.thread);
    }

    @Test
    public void oneEffectPerFilterKeyEachWithItsOpacity() {
        // With no effects added, the list holds only a single item, whose first make command is
        // "Normal".
        List<PGFilterResItem> items = api.createSdkEftList();
        assertEquals(1, items.size());
        assertEquals("Normal", items.get(0).makeCmd.valueAt(0).cmd);

        // Foodie is added twice, at 40 and then at 70. The list then has two items, and Foodie's
        // opacity is 70, so a later add for the same key replaces the earlier one.
        api.addEffect(filter(FOODIE, 40));
        api.addEffect(filter(A01, 100));
        api.addEffect(filter(FOODIE, 70));
        items = api.createSdkEftList();
        assertEquals(2, items.size());
        Map<String, String> opacities = new HashMap<>();
        for (PGFilterResItem item : items) {
            PGFilterParam opacity = item.params.get(PGFilterEffect.PARAM_KEY_OPACITY);
            // The opacity parameter on each listed item carries only a value, with no GPU command.
            assertTrue(opacity.gpu_cmd.isEmpty());
            opacities.put(item.key, opacity.value);
        }
        assertEquals(Map.of(FOODIE, "70", A01, "100"), opacities);
        // The installed filter itself is not changed.
        assertNull(PGFilterAPI.getInstance().getResItemByKey(FOODIE).params.get(PGFilterEffect.PARAM_KEY_OPACITY));

        // After clearEffect the list falls back to the single "Normal" item.
        api.clearEffect();
        assertEquals("Normal", api.createSdkEftList().get(0).key);
    }

    @Test
    public void unsupportedInputGetsNoCallbackAndAMissingFilterFails() throws Exception {
        Answer make = new Answer();
        // The make call takes a one-element int array and an output path under the files
        // directory. Its own latch is checked after the preview below.
        api.make(new int[]{1}, new File(app.getFilesDir(), "out.jpg").getPath(), 0, make);

        // The render thread answers in order, so any answer to make would come first.
        Answer answer = preview(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "April_Not_Installed", 100);
        // An uninstalled key answers code -1 with a null result.
        assertEquals(-1, answer.code);
        assertNull(answer.result);
        // The count is still 1, so make never called back.
        assertEquals(1, make.latch.getCount());
    }

    private static PGFilterEffect filter(String key, int opacity) {
        PGFilterEffect effect = new PGFilterEffect();
        effect.setEffectKey(key);
        effect.setOpacity(opacity);
        return effect;
    }

    /**
     * Clears first, so only this one effect is applied. It then waits up to 10 s, and a timeout
     * fails the test rather than returning an Answer that was never filled in.
     */
    private Answer preview(Bitmap bitmap, String key, int opacity) throws InterruptedException {
        api.clearEffect();
        api.addEffect(filter(key, opacity));
        Answer answer = new Answer();
        api.preview(bitmap, 0, answer);
        assertTrue(answer.latch.await(10, TimeUnit.SECONDS));
        return answer;
    }

    /**
     * The fields are written before countDown. Because latch.await happens-after countDown, the
     * test sees them once await returns.
     */
    private static class Answer implements IPGEditCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        int code;
        Object result;
        Thread thread;

        @Override
        public void onEditFinish(int code, Object result) {
            this.code = code;
            this.result = result;
            this.thread = Thread.currentThread();
            latch.countDown();
        }
    }
}
