/*
 * Pulls the poster store tree from a local server after a built-in install, and checks that the
 * categories are replaced by the pulled ones. It also checks that the SDK's table switch moved off
 * table set 0. A second test feeds DataTypeStrategy a tree with no nodes and expects
 * handleResultData to report failure. tearDown stops the server whenever one was started.
 */
package us.renbenix.resource.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import storeserver.StoreServer;
import us.renbenix.resource.ResourceTestSupport;
import us.renbenix.resource.lib.SharedPreferences.PGSDKSharedPreferences;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.util.LocaleUtils;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.jsonbean.Status;
import us.renbenix.resource.store.strategy.DataTypeStrategy;

/**
 * Job 3: the store tree pulled from the stand-in server, and the table switch it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorePullTest {

    private StoreServer server;

    @After
    public void tearDown() {
        // server stays null when a test never starts one or startStore throws.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pulledTreeReplacesTheCategories() throws Exception {
        Application app = ResourceTestSupport.init();
        ResourceTestSupport.startInstall();
        server = ResourceTestSupport.startStore();
        // Before the pull, only built-in items are present, so picnic is absent.
        assertEquals(null, ResourceTestSupport.findItem("tp-food-picnic"));

        ResourceTestSupport.pullTree();

        // The tree went to the unused table set, which readers now use.
        assertFalse(PGSDKSharedPreferences.is_Use_0_Table(app, PGPosterAPI.POSTER_TYPE));
        assertFalse(PgStoreSdkApi.getInstance().isUse0DB(PGPosterAPI.POSTER_TYPE));
        PGPosterAPI api = PGPosterAPI.getInstance();
        // Picnic comes back with installState 0 and a download URL under the server's base URL.
        // Plate reads 2, and picnic's tag allows 2 photos.
        assertEquals(3, api.getAllCategory().size());
        PGProductItem picnic = ResourceTestSupport.findItem("tp-food-picnic");
        assertEquals(0, picnic.installState);
        assertEquals(2, ResourceTestSupport.findItem("tp-food-plate").installState);
        assertEquals(2, api.getPosterTag(picnic.pid).maxCount);
        assertEquals(server.getBaseUrl() + "/tp/food_picnic_r_tp_tp-food-picnic.zip", api.getDownloadTag(picnic.pid).url);
    }

    @Test
    public void treeThatFailsToSaveReportsFailure() throws Exception {
        Application app = ResourceTestSupport.init();
        // A tree without nodes throws while its categories are saved.
        Status status = new Gson().fromJson("{\"status\": \"200\", \"data\": [{\"t\": \"tp\", \"v\": \"2\", "
                + "\"tags\": [{\"key\": \"k\", \"md5\": \"\", \"json\": {}}]}]}", Status.class);
        // The call runs on another thread through offMain. Its result is negated, so offMain's
        // assertTrue passes only when handleResultData returns false.
        ResourceTestSupport.offMain(() -> !new DataTypeStrategy(app).handleResultData(status.data.get(0),
                LocaleUtils.getLocaleDefault(), false));
    }
}
