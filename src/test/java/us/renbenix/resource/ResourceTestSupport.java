package us.renbenix.resource;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import pgsdk.install.InstallFlags;
import storeserver.StoreServer;
import us.renbenix.common.network.HttpRequestQueue;
import us.renbenix.common.network.StoreHosts;
import us.renbenix.edit.sdk.core.PGEditSdkPref;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.store.PgStoreSdkApi;

/**
 * The resource SDK's start as the app makes it, for the tests of its jobs.
 */
public final class ResourceTestSupport {

    private ResourceTestSupport() {
    }

    /**
     * What InstallManager.init2 does for the resource types (and PGEditCoreAPI.init for the
     * preferences that hold the filter install flag), and HttpRequestQueue.initInApp. The SDK's
     * singletons outlive a test, so their caches are dropped too.
     */
    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        HttpRequestQueue.initInApp(app);
        PGEditSdkPref.instance().init(app);
        PGPosterAPI.getInstance().setDebug(false);
        PGProductResMgr.instance().setDebug(false);
        PGFontAPI.getInstance().init(app);
        PGMetroAPI.getInstance().init(app);
        PGPosterAPI.getInstance().init(app);
        PGFilterAPI.getInstance().init(app);
        PgStoreSdkApi.getInstance().init(app);
        PgStoreSdkApi.getInstance().updateDBState(PGPosterAPI.POSTER_TYPE);
        PGFilterAPI.getInstance().clearCacheRes();
        PGPosterAPI.getInstance().clearCacheRes();
        PgStoreSdkApi.getInstance().clearCacheRes(PGFontAPI.FONT_TYPE);
        PgStoreSdkApi.getInstance().clearCacheRes(PGMetroAPI.METRO_TYPE);
        return app;
    }

    /**
     * The resource install tasks of InstallTaskFactory, off the main thread as InstallManager runs
     * them, each marked installed when it succeeds as InstallManager.onInstallFinish does.
     */
    public static void installInnerRes() throws Exception {
        install(InstallFlags.INSTALL_FONT, () -> PGFontAPI.getInstance().installInnerRes());
        install(InstallFlags.INSTALL_FILTER, () -> PGFilterAPI.getInstance().installInnerRes());
        install(InstallFlags.INSTALL_SHAPE, () -> PGMetroAPI.getInstance().installInnerRes());
        install(InstallFlags.INSTALL_POSTER, () -> PGPosterAPI.getInstance().installInnerRes());
    }

    private static void install(int flag, Callable<Boolean> task) throws Exception {
        offMain(task);
        InstallFlags.markInstalled(RuntimeEnvironment.getApplication(), flag);
    }

    public static void offMain(Callable<Boolean> task) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            assertTrue(executor.submit(task).get());
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Starts the store stand-in on a free loopback port and points the placeholder hosts at it.
     */
    public static StoreServer startStore() throws Exception {
        StoreServer server = new StoreServer(new File("stubs/store"));
        StoreHosts.setBase(server.start(0));
        return server;
    }

    /**
     * Pulls the poster tree as MainActivity.checkPullTree does and waits until it is in use.
     */
    public static void pullTree() {
        PGPosterAPI.getInstance().startPullResourceTree();
        waitFor(() -> findItem("tp-food-picnic") != null);
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The first poster item of the current categories with this guid, or null.
     */
    public static PGProductItem findItem(String guid) {
        for (PGProductCategory category : PGPosterAPI.getInstance().getAllCategory()) {
            for (PGProductCategory group : category.productCategoryList) {
                for (PGProductItem item : group.productItemList) {
                    if (guid.equals(item.itemGuid)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }
}
