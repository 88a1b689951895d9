/*
 * Supplies fixed settings to the advert configuration library by overriding AdvConfig getters: app
 * channel, names, device id, request space and mode, request signing secret, TLS flag, refresh
 * interval and preloaded image ids. The constructor stores the Context in a static field that
 * getAppChannel, getShowAppName and the static refreshAdvData all read. An instance must therefore
 * be built before refreshAdvData is called, or SPUtils.put receives a null context. Lifecycle
 * callbacks from the library are accepted and ignored.
 */
package advert.config;

import android.content.Context;

import analytics.AnalyticsManager;
import device.DeviceInfo;
import utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.adapril.R;
import us.renbenix.advconfigdata.AdvConfigManager;
import us.renbenix.advconfigdata.Interface.AdvConfig;
import us.renbenix.advconfigdata.Interface.AdvRequestMode;
import us.renbenix.advconfigdata.Interface.AdvRequestSpace;
import us.renbenix.advconfigdata.Utils.SPUtils;

/**
 * 广告SDK配置类
 */
public class AprilAdvConfig extends AdvConfig {

    /**
     * Static, so each new instance overwrites it, and refreshAdvData can reach it without an
     * instance.
     */
    private static Context appContext;

    public AprilAdvConfig(Context context){
        appContext = context;
    }

    @Override
    public String getAppChannel() {
        return SystemUtils.getChannel(appContext);
    }

    @Override
    public String getAppName() {
        return "april";
    }

    @Override
    public String getDeviceID() {
        // The real device id is returned only while analytics are enabled, and it is read through
        // the manager's context rather than appContext; otherwise the literal "unknown" is sent.
        if (AnalyticsManager.enabled)
            return DeviceInfo.getDeviceId(AdvConfigManager.getInstance().getContext());
        else
            return "unknown";
    }

    @Override
    public AdvRequestSpace getRequestSpace() {
        return AdvRequestSpace.SPACE_PROD;
    }

    @Override
    public AdvRequestMode getRequestMode() {
        return AdvRequestMode.MODE_OFFICE;
    }

    @Override
    public String getHttpRequestMD5Secret() {
        return "YOUR_MD5_SECRET";
    }

    @Override
    public Boolean getTSLEnable() {
        return true;
    }

    @Override
    public long getDefaultUpdateInterval() {
        // In milliseconds: 60 × 60 × 1000 = 3600000, which is one hour.
        return 3600000L;
    }

    @Override
    public String getJumpLinkKey() {
        return "camera360";
    }

    @Override
    public List<String> getPreloadDownloadedImageGuids() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // results.
        List<String> guids = new ArrayList<String>();
        guids.add("38fc6dfdb6aa48639ec39fb7cd1cd8a2");
        return guids;
    }

    @Override
    public String getGrowingIOUserId() {
        return "unknown";
    }

    @Override
    public String getShowAppName() {
        return appContext.getResources().getString(R.string.app_name);
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    /**
     * Assigned during construction, so getLifecycleListener returns this object on any built
     * instance even though the field is declared below the getter; every callback is a no-op.
     */
    private LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onRequestAdv() {

        }

        @Override
        public void onRequestAdvSuccess() {

        }

        @Override
        public void onRequestAdvSecureError() {

        }

        @Override
        public void onRequestAdvIOError() {

        }

        @Override
        public void onSaveAdvCacheFileError() {

        }

        @Override
        public void onSaveAdvCacheFileSuccess() {

        }

        @Override
        public void onReadAdvCacheFileError() {

        }

        @Override
        public void onParseAdvError() {

        }

    };

    /**
     * Forces the manager to fetch again, then stores the current time under
     * "adv_data_last_update_time" through SPUtils, using the static context.
     */
    public static void refreshAdvData() {
        AdvConfigManager.getInstance().forceUpdate(false);
        SPUtils.put(appContext, "adv_data_last_update_time", System.currentTimeMillis());
    }
}
