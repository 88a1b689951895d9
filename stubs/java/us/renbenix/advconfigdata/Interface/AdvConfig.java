package us.renbenix.advconfigdata.Interface;

import java.util.List;

/**
 * Stand-in for the ad configuration SDK (an outside ad service): the app's settings for it. The
 * app subclasses it (advert.config.AprilAdvConfig) and hands it to AdvConfigManager.init.
 */
public abstract class AdvConfig {

    public abstract String getAppChannel();

    public abstract String getAppName();

    public abstract String getDeviceID();

    public abstract AdvRequestSpace getRequestSpace();

    public abstract AdvRequestMode getRequestMode();

    public abstract String getHttpRequestMD5Secret();

    public abstract Boolean getTSLEnable();

    /** Milliseconds between two refreshes of the ad data. */
    public abstract long getDefaultUpdateInterval();

    public abstract String getJumpLinkKey();

    public abstract List<String> getPreloadDownloadedImageGuids();

    public abstract String getGrowingIOUserId();

    public abstract String getShowAppName();

    public abstract LifecycleListener getLifecycleListener();

    /** Told of each step of a refresh of the ad data. */
    public interface LifecycleListener {
        void onRequestAdv();

        void onRequestAdvSuccess();

        void onRequestAdvSecureError();

        void onRequestAdvIOError();

        void onSaveAdvCacheFileError();

        void onSaveAdvCacheFileSuccess();

        void onReadAdvCacheFileError();

        void onParseAdvError();
    }
}
