/*
 * Checks what repeated calls to MainApplication.onCreate do after the first start: the launch
 * counter, the first-launch flag, and that no resource install begins again. setUp waits for the
 * first start's install to finish. tearDown writes 3 into ResourceInstaller's private state
 * through reflection.
 */
package us.renbenix.april;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import agreement.AgreementStore;
import config.FeatureChecks;
import pgsdk.install.InstallFlags;
import pgsdk.install.InstallListener;
import pgsdk.install.InstallManager;
import pgsdk.install.ResourceInstaller;
import us.renbenix.advconfigdata.Utils.SPUtils;
import us.renbenix.resource.ResourceTestSupport;

/**
 * The app's start (the manifest's MainApplication) and the shell screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The start installs the built-in resources on its thread pool.
        ResourceTestSupport.waitFor(() -> InstallFlags.isAllInstalled(app));
    }

    @After
    public void tearDown() throws Exception {
        // The installer's state outlives the test like the SDK's other singletons: next test's
        // start is a first one again.
        Field state = ResourceInstaller.class.getDeclaredField("state");
        state.setAccessible(true);
        ((AtomicInteger) state.get(ResourceInstaller.getInstance())).set(3);
    }

    @Test
    public void laterStartsCountLaunchesAndInstallNothing() {
        // No agreement is asked outside zh locales: the ad SDK started with the app.
        assertFalse(AgreementStore.shouldShowAgreement(app));
        // A nonzero ad-data update time shows the ad SDK was started during the first onCreate.
        assertTrue(SPUtils.getLong(app, "adv_data_last_update_time", 0) > 0);
        // A zero mask means no built-in resource still needs installing, and the layout database
        // already exists on disk.
        assertEquals(0, InstallFlags.computeInstallMask(app));
        assertTrue(app.getDatabasePath("pg_layout.db").isFile());
        // Robolectric ran onCreate once before the test, so the count is 1 and the launch counts
        // as a first one.
        assertEquals(1, FeatureChecks.getLaunchCount(app));
        assertTrue(MainApplication.isFirstLaunch());

        List<Integer> started = new ArrayList<>();
        // Records the flag of every install that begins, so the final check can prove none did.
        InstallListener listener = new InstallListener() {
            @Override
            public void onInstallStart(int installFlag) {
                started.add(installFlag);
            }

            @Override
            public void onInstallFinish(int installFlag, boolean success) {
            }
        };
        InstallManager.getInstance().addListener(listener);
        try {
            // Starts 2 to 10 saw fewer than 10 launches before them: still first launches.
            for (int i = 2; i <= 10; i++) {
                app.onCreate();
            }
            assertTrue(MainApplication.isFirstLaunch());
            // The eleventh start follows ten launches, so it is the first that is no longer a
            // first launch; the counter then reads 11.
            app.onCreate();
            assertFalse(MainApplication.isFirstLaunch());
            assertEquals(11, FeatureChecks.getLaunchCount(app));
        } finally {
            // Removed in finally so a failed assertion can't leave the listener on the singleton
            // manager for later tests.
            InstallManager.getInstance().removeListener(listener);
        }
        assertTrue(started.isEmpty());
    }
}
