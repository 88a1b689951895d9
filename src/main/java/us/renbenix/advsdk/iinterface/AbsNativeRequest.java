/*
 * Abstract base for per-SDK native ad requesters. A subclass receives its context, listener,
 * strategy settings and waterfall item through setNewData, then loads or preloads ads into a list
 * of AbsPgNative results and hands them out through getNativeAd. Besides this abstract request
 * lifecycle, it holds a string-keyed map of extra parameters that callers can store and read back.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.StrategySettingData;

/**
 * 依赖sdk的原生广告请求抽象类
 */
public abstract class AbsNativeRequest<T extends AbsPgNative> {
    protected ArrayList<T> mAdList; //原生广告对象链表
    /**
     * Weak reference, so the requester does not by itself keep the Context alive; get() can return
     * null once the context is collected.
     */
    protected WeakReference<Context> mContext;
    protected boolean mDoing = false;
    protected IPgInnerListener mListener; //监听者回调对象
    protected AdsItem mAdsItem;
    protected HashMap<String,Object> extraParams=new HashMap<>();

    /**
     * 设置广告请求任务
     *
     * @param context
     * @param listener
     * @param strategySettingData
     * @param adsItem
     */
    public abstract void setNewData(Context context, IPgInnerListener listener, StrategySettingData
            strategySettingData, AdsItem adsItem);

    /**
     * 预加载广告
     */
    public abstract void preLoad();

    /**
     * 广告是否正在请求
     *
     * @return
     */
    public abstract boolean isRequesting();

    /**
     * 获取原生广告
     *
     * @return
     */
    public abstract AbsPgNative getNativeAd();

    /**
     * 加载广告数据
     */
    public abstract boolean loadAd();

    /**
     * @return 返回缓存个数
     */
    public abstract int getCacheNum();

    /**
     * @return 返回原生广告类型
     */
    public abstract int getType();

    /**
     * 销毁所有
     */
    public abstract void destroy();


    public void setExtraParams(String key, Object object) {
        // A repeated key replaces the earlier value; HashMap accepts null keys and values.
        extraParams.put(key,object);
    }

    public Object getExtraParams(String key) {
        // Returns null both when the key was never set and when null was stored for it.
        return extraParams.get(key);
    }
}
