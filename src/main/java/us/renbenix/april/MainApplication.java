/*
 * Sets up the process at startup. In the main process only, it stores the static instance, starts
 * the launch timer and runs the startup and config helpers. It also derives the first-launch flag
 * from the stored launch count. Ad config is set up here only when the agreement does not need
 * showing; otherwise MainActivity.onAgreementResult does it after acceptance. Configuration
 * changes go to ConfigUtils, and the Glide loader is released in onTerminate.
 */
package us.renbenix.april;

import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import apputils.AppInfoUtils;
import util.ConfigUtils;

import org.xutils.x;

import startup.PerfTimer;
import startup.StartupHelper;

import config.FeatureChecks;

import log.Logger;

import agreement.AgreementStore;

import advert.config.AprilAdvConfig;
import advert.config.StatisticsReporter;

import app.image.GlideLoader;

import us.renbenix.advconfigdata.AdvConfigManager;

public class MainApplication extends MultiDexApplication {
    private static boolean firstLaunch;

    public static MainApplication instance;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigUtils.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Other processes skip all of this, so instance stays null in them.
        if (AppInfoUtils.isMainProcess(this)) {
            instance = this;
            x.Ext.init(this);
            PerfTimer.start("app_launch_time");
            // The launch is treated as early while the stored count is below 10. A count of 9
            // gives true and 10 gives false.
            firstLaunch = FeatureChecks.getLaunchCount(this) < 10;


            StartupHelper.init(this);
            Logger.log("MainApplication :onCreate: appTime = " + PerfTimer.elapsed("app_launch_time"));
            ConfigUtils.init(this);

            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            if (!AgreementStore.shouldShowAgreement(this)) {
                AdvConfigManager.getInstance().init(this, new AprilAdvConfig(this), new StatisticsReporter());
                AprilAdvConfig.refreshAdvData();
            }

        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        GlideLoader.getInstance().release();
    }

    /**
     * The value is set once in onCreate, and setFirstLaunch can override it later.
     */
    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        MainApplication.firstLaunch = firstLaunch;
    }
}
