/*
 * Base class that every native ad wrapper extends. Subclasses expose the ad's content (title,
 * description, image and icon URLs, button text) and its identifiers, and handle clicks and
 * destruction. The display entry points showAdv, showInterstial and both registerView overloads
 * share one behaviour here: they look up the strategy item for the ad's unit id and, when that
 * item has a positive ad interval, store the current time under a per-unit preference key.
 * Subclasses that override these methods must call super to keep that timestamp recorded.
 */
package us.renbenix.advsdk.iinterface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.utils.AdvLog;
import us.renbenix.advsdk.utils.AdvPrefUtil;
import us.renbenix.advstrategy.PgAdvStrategyManager;
import us.renbenix.advstrategy.strategybean.StrategyItem;

/**
 * 原生广告类必须继承该类
 */
public abstract class AbsPgNative {
    private String mIconUrl;    //广告icon

    private String mTitle;  //广告title
    private String mDesc;   //广告描述

    private String mImageUrl;   //大图地址
    private String mBtnText;    //按钮文案
    private int mType;  //sdk类型这里
    private Object mLogo;

    /**
     * 检查并记录广告展示时间
     * @param context
     */
    private void recordAdShowTime(Context context){
        // The unit id is also the suffix of the preference key, so each unit keeps its own
        // last-show time; unit "abc" is stored under "last_ad_show_time" + "abc".
        String unitId = getUnitId();
        //设置广告展示时间戳
        StrategyItem adItem = PgAdvStrategyManager.getInstance().getStrategyKeeper(context).getStrategyItem(unitId);
        // Records only when the strategy has an item for this unit and its interval is above zero;
        // a missing item or an interval of 0 or less leaves the stored time unchanged.
        if (adItem != null && adItem.getadInterval > 0) {
            AdvPrefUtil.getInstance().putLong("last_ad_show_time" + unitId, System
                    .currentTimeMillis());
            AdvLog.Log("info", "set SP_KEY_LAST_AD_SHOW_TIME");
        }
    }

    public boolean isInterstialFormat(){
        // Case-insensitive match against three format names; a null display format gives false,
        // because equalsIgnoreCase called on a literal accepts null.
        return "interstitial".equalsIgnoreCase(getDisplayFormat())
                || "interstitial_appwall".equalsIgnoreCase(getDisplayFormat())
                || "interstitial_video".equalsIgnoreCase(getDisplayFormat());
    }

    /**
     * 获取广告对象
     *
     * @return
     */
    public abstract Object getNativeObject();

    /**
     * 获取广告logo
     *
     * @return
     */
    public abstract Object getLogo();

    /**
     * 获取广告标题
     *
     * @return
     */
    public abstract String getTitle();

    /**
     * 获取广告内容摘要
     *
     * @return
     */
    public abstract String getDesc();

    /**
     * 获取大图url地址
     *
     * @return
     */
    public abstract String getImageUrl();

    /**
     * 获取icon地址
     *
     * @return
     */
    public abstract String getIconUrl();

    /**
     * 获取按钮文案
     *
     * @return
     */
    public abstract String getBtnText();

    /**
     * 广告点击
     *
     * @param context 点击所在的Activity
     */
    public abstract void adClick(Context context);

    /**
     * 查询是否是相同广告
     * @param obj
     * @return
     */
    public abstract boolean equals(AbsPgNative obj);

    /**
     * 获取广告id
     *
     * @return
     */
    public abstract String getId();

    public abstract String getSubtitle();
    /**
     * 获取包名
     * @return
     */
    public String getPackageName() {
        // Default is an empty string rather than null, for SDKs that give no package name.
        return "";
    }

    /**
     * 获取PGID
     * @return
     */
    public abstract String getPGID();

    /**
     * 获取adv id
     * @return
     */
    public abstract String getUnitId();


    /**
     * 获取平台id
     * @return
     */
    public abstract String getThirdId();

    /**
     * 获取大类型
     * @return
     */
    public abstract int getType();

    /**
     * 获取sdk自己分类类型
     * @return
     */
    public abstract int getSubType();

    /**
     * 销毁广告对象
     *
     * @param context
     */
    public abstract void destory(Context context);

    public abstract AdsItem getAdvItem();

    public  abstract String getDisplayFormat();


    /**
     * 展示广告并记录展示时间
     * @param container
     */
    public void showAdv(Context context, ViewGroup container) {
        recordAdShowTime(context);
    }

    /**
     * 展示插屏广告并记录展示时间
     *
     * @param context
     */
    public void showInterstial(Context context){
        recordAdShowTime(context);
    }

    /**
     * 注册view
     * @param view
     * @param clickViews
     * @param container
     */
    public void registerView(View view,List<View> clickViews,ViewGroup container) {
        // The strategy lookup uses the view's own context, so view must not be null here.
        recordAdShowTime(view.getContext());
    };

    public void registerView(View view, ViewGroup container,Object holder) {
        // Same timestamp recording as the other overload; holder is not used at this level.
        recordAdShowTime(view.getContext());
    };

    public View getAdView() {
        // Default null means the wrapper supplies no ready-made view unless a subclass overrides
        // this.
        return null;
    }

    public abstract void setBtnView(View btnView);

    public boolean getIsBindDataBySelf() {
        return true;
    }

}
