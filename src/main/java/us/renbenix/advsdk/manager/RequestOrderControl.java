/*
 * Tracks progress through one ad waterfall and holds one cached ad for it. getNextAdsItem walks
 * the list through mCurIndex, and getCurAdsItem and getCurRequestType read the item at that
 * position; resetRequestIndex sends it back to the start. A loaded ad is stored with setNewAD,
 * checked for age with isHaveUnusedAD, and handed out once through getUnusedAD, which also records
 * it as the last ad. Flags for an in-flight fetch and preload mode, plus a request timestamp, let
 * the caller decide whether to start or give up a request.
 */
package us.renbenix.advsdk.manager;

import android.text.TextUtils;

import java.util.List;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.iinterface.AbsPgNative;

class RequestOrderControl {
    private List<AdsItem>    mAdsItemList   = null;
    /**
     * -1 means no item has been handed out yet; getNextAdsItem moves it to 0 on its first call.
     */
    private int              mCurIndex      = -1;

    /**
     * AD 缓存逻辑区
     */
    private AbsPgNative       mLastAD         = null;
    /**
     * The loaded ad waiting to be shown; getUnusedAD hands it out once and clears it.
     */
    private AbsPgNative       mUnUsedAd       = null;

    /**
     * Time of the last setNewAD call; isHaveUnusedAD compares against it.
     */
    private long              mlCacheTime     = 0;
    private boolean           mbCurModePreload = false;
    /**
     * 60,000 ms (one minute), used by isRequestTimeOut.
     */
    private final int         TIME_INTERVAL   = 1 * 60 * 1000;
    /**
     * 3,600,000 ms (one hour), after which a cached ad counts as expired.
     */
    private final int         CACHE_TIMEOUT   = 60 * 60 * 1000;

    private long              mLastRequestTime = 0;

    private boolean           mbGettingAd     = false;

    public RequestOrderControl(){
    }

    /**
     * 功能描述 获取当前正在请求的Item,为null，则没有处于正在请求中的Item
     * @return, 当前正在请求的广告Item，为NUll时，没有正在请求的Item
     */
    public AdsItem getCurAdsItem(){
        if(mCurIndex == -1 || mAdsItemList == null || mAdsItemList.size() == 0 || mCurIndex >= mAdsItemList.size()){
            return null;
        }

        return mAdsItemList.get(mCurIndex);
    }

    /**
     * 功能描述 获取当前请求序列中下一个等待请求的广告Item,每调用一次，请求序列据自动向下推移一位
     * @return AdsItem, 当前请求序列中下一个等待请求的广告Item
     */
    public AdsItem getNextAdsItem(){
        // Incremented before the bounds check, so after a reset the first call returns item 0.
        // Past the end it returns null, and the index keeps growing.
        mCurIndex++;

        if(mAdsItemList == null || mAdsItemList.size() == 0 || mCurIndex >= mAdsItemList.size()){
            return null;
        }

        return mAdsItemList.get(mCurIndex);
    }

    public int getCurRequestType(){
        AdsItem curItem = getCurAdsItem();

        if(curItem == null){
            return -1;
        }

        return curItem.loadSDK;
    }

    /**
     * UnUse Ad TRANS
     * @return
     */
    public AbsPgNative getUnusedAD(){
        // Moves the cached ad into mLastAD and clears the cache, so a second call returns null
        // until setNewAD stores another ad.
        setLastAD(mUnUsedAd);
        mUnUsedAd = null;
        return mLastAD;
    }

    //source_id/source_id/source_id.......
    public String getWaterfallForGIO(){
        String strParam = "";

        for(AdsItem item:mAdsItemList){
            // Alliance items are identified by offerId, the others by placementId.
            String id = item.isAlliance()?item.offerId:item.placementId;
            String idsFormat = "_"+id;
            if(TextUtils.isEmpty(strParam)){
                // Builds "source_id" entries joined by "/", e.g. sources S1 and S2 with ids p1 and
                // o2 give "S1_p1/S2_o2".
                strParam = item.source+idsFormat;
            }else{
                strParam+="/";
                strParam+=item.source;
                strParam+=idsFormat;
            }
        }
        return strParam;
    }

    public String getWaterfallReportString() {
        String res = "";

        for(AdsItem item:mAdsItemList){
            // Leaves out items whose SDK is not registered, so the report only lists networks that
            // can load.
            if(!PgAdvManager.getInstance().getSdkRegisterManager().isSdkExisted(item.getSdkType())){
                continue;
            }

            // Builds "source:id" entries joined by ",", e.g. "AdMob:p1,S2:o2".
            String formatStr = item.source+":";//eg: AdMob:
            if(item.isAlliance()){
                formatStr += item.offerId;
            }else{
                formatStr += item.placementId;
            }

            if(TextUtils.isEmpty(res)){
                res = formatStr;
            }else{
                res+=",";
                res+=formatStr;
            }
        }
        return res;
    }

    public boolean isHaveUnusedAD(){
        // Checked before the null test, so an ad older than one hour reports as absent even though
        // mUnUsedAd still holds it.
        if(System.currentTimeMillis()-mlCacheTime > CACHE_TIMEOUT){
            return false;
        }

        if(mUnUsedAd != null){
            return true;
        }else{
            return false;
        }
    }
    public void  setNewAD(AbsPgNative ad){
        mlCacheTime = System.currentTimeMillis();
        mUnUsedAd = ad;
    }

    /**
     * 功能描述 重置广告当前执行的位置为(-1)==>设置到第一个开始处，初试状态
     */
    public void resetRequestIndex(){
        mCurIndex = -1;
    }

    /**
     * 功能描述 判断广告列表是否为空
     * @return boolean, 列表为null或没有item则true，否则false
     */
    public boolean isEmpty(){
        return  mAdsItemList == null || mAdsItemList.size() == 0;
    }

    /**
     * 功能描述 判断请求序字符创列是否已经开始重置（这里表现累加器为（-1））
     * @return
     */
    public boolean isReset(){
        return mCurIndex == -1 ;
    }

    public List<AdsItem> getAdsList(){
        return mAdsItemList;
    }
    public void setAdsList(List<AdsItem> list){
        this.mAdsItemList = list;
    }

    public AbsPgNative getLastAD(){
        return mLastAD;
    }
    public void setLastAD(AbsPgNative pgAD){
        this.mLastAD = pgAD;
    }

    public boolean isGettingAd(){
        return mbGettingAd;
    }
    public void startGetting(){
        mbGettingAd = true;
    }
    public void stopGetting(){
        mbGettingAd = false;
    }
    public boolean isPreloadMode(){
        return mbCurModePreload;
    }
    public void setPreloadMode(boolean bPreload){
        mbCurModePreload = bPreload;
    }

    public void setStartRequestTime(long lReqTime){
        mLastRequestTime = lReqTime;
    }

    public boolean isRequestTimeOut(){//如果当前时间距离上次请求广告的时间，间隔超过设定的TimeOut,则返回true
        // Also true before any start time is set, since mLastRequestTime starts at 0.
        if(System.currentTimeMillis()-mLastRequestTime > TIME_INTERVAL){
            return true;
        }
        return false;
    }
}
