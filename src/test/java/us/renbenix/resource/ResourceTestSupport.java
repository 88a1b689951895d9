/*
 * Starts the resource SDK for tests the way the app does, and provides the waiting helpers the
 * tests share. init rebinds xUtils to the current Application and empties the SDK caches;
 * startInstall must follow it to install the built-in data. startStore and pullTree are used only
 * after both, to fetch a store tree from a local server. waitFor pumps the main looper, because
 * the SDK reports results through it.
 */
package us.renbenix.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import pgsdk.install.InstallFlags;
import pgsdk.install.InstallListener;
import pgsdk.install.InstallManager;
import storeserver.StoreServer;
import us.renbenix.common.network.HttpRequestQueue;
import us.renbenix.common.network.StoreHosts;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.font.PGFontAPI;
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
     * The start as the app makes it: x.Ext.init (MainApplication), HttpRequestQueue.initInApp and
     * InstallManager.init. The libraries' and the SDK's singletons outlive a test: xUtils, which
     * keeps the first Application it is given, gets this test's, and the SDK's caches are dropped.
     */
    public static Application init() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The private static field is cleared so that x.Ext.init accepts this Application. It is
        // looked up by name, so a rename in xUtils makes getDeclaredField throw.
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, null);
        x.Ext.init(app);
        HttpRequestQueue.initInApp(app);
        InstallManager.getInstance().init(app);
        // Clears the filter, poster, font and metro caches, so that reads load again from this
        // test's files.
        PGFilterAPI.getInstance().clearCacheRes();
        PGPosterAPI.getInstance().clearCacheRes();
        PgStoreSdkApi.getInstance().clearCacheRes(PGFontAPI.FONT_TYPE);
        PgStoreSdkApi.getInstance().clearCacheRes(PGMetroAPI.METRO_TYPE);
        return app;
    }

    /**
     * InstallManager.startInstall, as the app's start calls it, and waits until each item it had
     * to install has reported to the install listeners; asserts that all succeeded.
     */
    public static void startInstall() {
        // The mask is taken before installing, so it names exactly what this call has to install.
        // If it is 0, the wait ends at once, because finished starts at 0.
        int mask = InstallFlags.computeInstallMask(RuntimeEnvironment.getApplication());
        AtomicInteger finished = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        InstallListener listener = new InstallListener() {
            @Override
            public void onInstallStart(int installFlag) {
            }

            @Override
            public void onInstallFinish(int installFlag, boolean success) {
                // Reports are ORed in, so order and repeats don't matter. For example, finishes
                // for flags 1, 2, 4, 8 and 16 build 31 = mask.
                finished.accumulateAndGet(installFlag, (a, b) -> a | b);
                if (!success) {
                    failed.accumulateAndGet(installFlag, (a, b) -> a | b);
                }
            }
        };
        // The listener is added before startInstall so that early reports are not missed. It is
        // removed in finally so that it does not count installs from later tests.
        InstallManager.getInstance().addListener(listener);
        try {
            InstallManager.getInstance().startInstall();
            waitFor(() -> finished.get() == mask);
        } finally {
            InstallManager.getInstance().removeListener(listener);
        }
        // Any flag that reported failure fails the test here, after all flags have finished.
        assertEquals(0, failed.get());
    }

    /**
     * Runs the task on a new single thread and asserts it returned true. An exception from the
     * task surfaces from get() wrapped in an ExecutionException, and the executor is shut down
     * either way.
     */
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
        // Serves files from stubs/store, relative to the working directory. start(0) takes a free
        // port, and its result becomes the base for StoreHosts.
        StoreServer server = new StoreServer(new File("stubs/store"));
        StoreHosts.setBase(server.start(0));
        return server;
    }

    /**
     * Pulls the poster tree as MainActivity.checkPullTree does and waits until it is in use.
     */
    public static void pullTree() {
        PGPosterAPI.getInstance().startPullResourceTree();
        // Done once the picnic item, which only the pulled tree holds, appears in the categories.
        waitFor(() -> findItem("tp-food-picnic") != null);
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Each pass checks the condition, then the 20 s deadline, then idles the looper and sleeps
        // 10 ms. An interrupt becomes an AssertionError.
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
        // Walks category → group → item, checking every group of every category.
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
