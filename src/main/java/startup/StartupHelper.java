/*
 * Runs its steps in a fixed order on the calling thread: the network queue, then InstallManager's
 * init before its startInstall, with ResourceInstaller registered in between. The loaders, caches
 * and counters come last. Two different BitmapCache classes are used: the imported layout cache
 * and the fully qualified app.cache one for thumbnails.
 */
package startup;

import android.app.Application;

import app.image.GlideLoader;
import config.FeatureChecks;
import pgsdk.install.InstallManager;
import pgsdk.install.ResourceInstaller;
import rating.RatingManager;
import us.renbenix.april.module.layout.data.BitmapCache;
import us.renbenix.common.network.HttpRequestQueue;

/**
 * The application's start-up work (MainApplication.onCreate, main process): the network queue,
 * the edit and resource SDKs with the built-in resource install, the layout templates, the image
 * loaders and the layout bitmap cache, the rating prompt's counters, and the launch counter.
 */
public class StartupHelper {

    public static void init(Application app) {
        HttpRequestQueue.initInApp(app);
        // init also runs PGEditCoreAPI.init(app) and sets up the resource APIs.
        InstallManager.getInstance().init(app);
        // Registers for the database step before the install starts, then loads the layout
        // templates once the databases are in place.
        ResourceInstaller.getInstance().install(app);
        // Installs on a thread pool only what is not installed yet.
        InstallManager.getInstance().startInstall();
        GlideLoader.getInstance().init(app);
        // The small cache until an editor screen picks its own strategy.
        BitmapCache.getInstance().configure(false);
        // The galleries' thumbnail cache (and its storage permission check) needs the context.
        initThumbnailCache(app);
        RatingManager.getInstance().init(app);
        // The count goes up on every call, so init has to run once per process start for the
        // number to count launches.
        FeatureChecks.incrementLaunchCount(app);
    }

    private static void initThumbnailCache(Application application) {
        app.cache.BitmapCache.getInstance().init(application);
    }
}
