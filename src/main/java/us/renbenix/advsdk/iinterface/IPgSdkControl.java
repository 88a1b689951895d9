/*
 * Abstract controller for one external ad SDK. It creates the SDK's AbsNativeRequest objects for
 * waterfall items, initializes the SDK, and opens or preloads its app wall. onInitSuccess and
 * onInitFailed report the result of initSdk to a callback, tagged with getSdkType.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;

import java.util.Map;

import us.renbenix.advsdk.bean.AdsItem;

/**
 * 外部sdk控制类
 */
public abstract class IPgSdkControl {
    protected Context mApplication = null;

    protected boolean mbInitAtOnce = true;

    public IPgSdkControl(Context context, boolean initAtOnce) {
        if (null != context) {
            // Keeps the application context rather than the one passed in; a null context leaves
            // mApplication null.
            mApplication = context.getApplicationContext();
        }
        mbInitAtOnce = initAtOnce;
    }

    //获取SDK类型
    public abstract String getSdkType();

    //获取对象
    public abstract AbsNativeRequest createObject(AdsItem adsItem);

    //初始化SDK
    public abstract void initSdk(ISdkInitCallback callback);

    //跳转到appwall
    public abstract void goToAppWall(Context context, Map<String, Object> extraParams);

    //预加载AppWall
    public abstract void preLoadAppWALL(Map<String, Object> extraParams);

    /**
     * 注意该回调不一定在主线程
     * @return true运行在工作线程
     */
    public boolean isAllowBackThread() {
        // Default false; a subclass overrides this to return true when its callbacks run on a
        // worker thread.
        return false;
    }

    public boolean isInitAtOnce() {
        return mbInitAtOnce;
    }

    public void onInitSuccess(ISdkInitCallback callback) {
        // A null callback means the init result is not reported.
        if (callback != null) {
            callback.onInitSuccess(getSdkType());
        }
    }

    public void onInitFailed(ISdkInitCallback callback) {
        if (callback != null) {
            callback.onInitFailed(getSdkType());
        }
    }
}
