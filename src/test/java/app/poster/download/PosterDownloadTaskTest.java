/*
 * Runs PosterDownloadTask against a local StoreServer that ResourceTestSupport starts. Before
 * that, setUp installs the built-in resources and pulls the store tree. Each test records the
 * listener's callback as "ok" or "failed" in results and waits until one arrives. It then checks
 * the item's installState and what the poster, font and filter APIs now return. tearDown stops the
 * server after every test, and the failure test also stops it before starting the task.
 */
package app.poster.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;

/**
 * Job 4: a store template downloaded and installed with the font and filter it names, and the
 * failure when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PosterDownloadTaskTest {

    private StoreServer server;
    private Application app;
    /**
     * Filled only by listener callbacks. Both tests wait for it to become non-empty, so it must
     * not be reset between setUp and the wait.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = ResourceTestSupport.init();
        ResourceTestSupport.startInstall();
        server = ResourceTestSupport.startStore();
        ResourceTestSupport.pullTree();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadInstallsTemplateWithItsFontAndFilter() {
        PGProductItem picnic = ResourceTestSupport.findItem("tp-food-picnic");
        start(picnic);
        ResourceTestSupport.waitFor(() -> !results.isEmpty());

        assertEquals(List.of("ok"), results);
        // installState is 2 after a successful download here, against 0 after the failure below.
        assertEquals(2, picnic.installState);
        assertEquals(3, PGPosterAPI.getInstance().getResItem("tp-food-picnic").datas.get(0).items.size());
        // The font and filter the template names are now registered in their own APIs.
        assertNotNull(PGFontAPI.getInstance().getTypeface("fo-dejavu-mono-bo"));
        assertEquals("April_B01", PGFilterAPI.getInstance().getResItem("ft-b01").key);
    }

    @Test
    public void serverDownGivesTheFailure() {
        // Stopped before the task starts, so the download runs with the store down.
        server.stop();
        PGProductItem picnic = ResourceTestSupport.findItem("tp-food-picnic");
        start(picnic);
        ResourceTestSupport.waitFor(() -> !results.isEmpty());

        assertEquals("failed", results.get(0));
        assertEquals(0, picnic.installState);
        // After a failure, no poster resource is registered under the item's id.
        assertNull(PGPosterAPI.getInstance().getResItem("tp-food-picnic"));
    }

    private void start(PGProductItem item) {
        PosterDownloadTask task = new PosterDownloadTask(app, item);
        task.setListener(new PosterDownloadTask.PosterDownloadListener() {
            @Override
            public void onItemDownloaded(PGProductItem item) {
                results.add("ok");
            }

            @Override
            public void onDownloadFailed(String msg) {
                results.add("failed");
            }
        });
        task.start();
    }
}
