/*
 * Abstract base for an ad-slot request task that walks a waterfall of AdsItem sources and relays
 * results to an IPgInnerListener. loadAdData stores the waterfall and settings, clears the stop
 * flag and marks a request in flight; subclasses then do the actual loading through the creation
 * engine. notifySuccess and notifyFailed clear the in-flight flag and forward the result only if
 * stopRequest has not been called since the load began. The click, loading, reward-video and
 * destroy notifications go to any listener present, whatever the stop flag.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.view.View;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.StrategySettingData;
import us.renbenix.advsdk.utils.AdvLog;

/**
 * 广告请求任务抽象类
 */

public abstract class AbsRequestModel {
    protected IPgCreateSDKObject mLoadEngin =null; //接口类,用于请求创建对应的sdk
    protected IPgInnerListener mDataCallback=null;  //数据回调，返回给客户app使用
    protected StrategySettingData mSettingData=null;    //广告位配置总集合
    protected List<AdsItem> mRequestWaterFall=null; //广告位所拥有的sdk集合
    /**
     * Set true by loadAdData and back to false by notifySuccess or notifyFailed.
     */
    protected AtomicBoolean mbRequestting;  //是否正在请求下一个
    /**
     * Reset to false by each loadAdData, so a stop applies only to the load in progress.
     */
    private boolean mbStop = false;

    public AbsRequestModel(IPgCreateSDKObject loadEngin,IPgInnerListener dataCallback){
        mLoadEngin = loadEngin;
        mDataCallback = dataCallback;
        mbRequestting = new AtomicBoolean(false);
    }

    public void stopRequest(){
        mbStop = true;
    }

    public boolean isStop(){
        return mbStop;
    }

    /**
     * 获取原生广告类型
     */
    public abstract int getModeType();

    /**
     * 广告位请求接口
     * @param waterFall 广告位sdk集合，拥挤度从高-->低排序
     * @param settingData   广告位配置集合
     */
    public void loadAdData(Context context,List<AdsItem> waterFall,
                           StrategySettingData settingData){
        // The list is kept by reference, so later changes to the caller's list are seen here.
        mRequestWaterFall = waterFall;
        mSettingData = settingData;
        // Clearing the stop flag here lets a model that was stopped be reused for a new load.
        mbStop = false;
        mbRequestting.set(true);
    }

    /**
     * 请求顺序打印辅助函数
     * @param waterFall  广告位sdk集合，拥挤度从高-->低排序
     */
    public void logOrder(List<AdsItem> waterFall){
        // Builds "a/b/" for sources a then b, with a trailing slash; an empty list logs an empty
        // order, and a null list throws a NullPointerException.
        String orderLogInfo = "";
        for(AdsItem item : waterFall) {
            orderLogInfo += item.source + "/";
        }
        AdvLog.Log("waterfall order:"+orderLogInfo);
    }

    /**
     * 请求成功后通知外部
     * @param nativeAd  原生广告对象
     */
    public void notifySuccess(AdsItem adItem,AbsPgNative nativeAd) {
        // The flag is cleared before the stop check, so it never stays set after a stopped request
        // ends.
        mbRequestting.set(false);
        // Once stopped, a late success is dropped and the listener is not called.
        if(isStop()){
            return;
        }
        if (null != mDataCallback) {
            mDataCallback.onSuccess(adItem,nativeAd);
        }
    }

    /**
     * 请求失败后通知外部
     * @param errorMsg  错误信息描述
     */
    public void notifyFailed(AdsItem adItem,String errorMsg){
        // Same order as notifySuccess: clear the in-flight flag first, then drop the failure if
        // stopped.
        mbRequestting.set(false);
        if(isStop()){
            return;
        }
        if (null != mDataCallback) {
            mDataCallback.onFailed(adItem,errorMsg);
        }
    }

    /**
     * 广告点击回调通知外部接口
     */
    public void notifyClick(AbsPgNative nativeAd) {
        if (null != mDataCallback) {
            mDataCallback.onClick(nativeAd);
        }
    }

    /**
     * 广告点击开始加载回调通知外部接口
     */
    public void notifyStartLoading(AbsPgNative nativeAd, View view) {
        if (null != mDataCallback) {
            mDataCallback.onClickStartLoading(nativeAd, view);
        }
    }


    /**
     * 广告结束点击回调通知外部接口
     */
    public void notifyStartFinish(AbsPgNative nativeAd, View view) {
        if (null != mDataCallback) {
            mDataCallback.onClickStartFinish(nativeAd, view);
        }
    }

    /**
     * 激励视频成功
     * @param nativeAd  广告对象
     */
    public void notifyRewardVideoSuccess(AbsPgNative nativeAd) {
        if (null != mDataCallback) {
            mDataCallback.onRewardVideoSuccess(nativeAd);
        }
    }

    /**
     * 激励视频播放异常
     * @param nativeAd 广告对象
     */
    public void notifyRewardVideoFailed(AbsPgNative nativeAd) {
        if (null != mDataCallback) {
            mDataCallback.onRewardVideoFailed(nativeAd);
        }
    }

    /**
     * 广告销毁回调通知外部接口
     */
    public void notifyDestroy(AbsPgNative nativeAd) {
        if (null != mDataCallback) {
            mDataCallback.onAdDestroy(nativeAd);
        }
    }

    /**
     * 激励视频关闭
     * @param nativeAd 广告对象
     */
    public void notifyRewardVideoClose(AbsPgNative nativeAd) {
        if (null != mDataCallback) {
            mDataCallback.onRewardVideoClose(nativeAd);
        }
    }

    public String getKey(AdsItem adItem) {
        // Joins SDK, placement id and offer id, with an underscore only after the SDK; loadSDK
        // "x", placementId "p1", offerId "o2" give "x_p1o2". Null fields appear as the text
        // "null".
        return adItem.loadSDK+"_"+adItem.placementId+adItem.offerId;
    }

    /**
     * 判断不展示广告
     *
     * @return true:屏蔽广告 false:正常请求
     */
    public boolean isRequestNoShow(AdsItem adItem) {
        // A null item counts as not masked, so the request goes ahead normally.
        if(adItem == null){
            return false;
        }
        // Only a mask value of exactly 1 hides the ad; 0, 2 or any other value is treated as a
        // normal request.
        return adItem.mask == 1;
    }
}
