/*
 * Wraps one AdsItem as a native ad and serves its fields through the AbsPgNative getters,
 * returning null when the item or the needed sub-object is missing. registerView wires the view's
 * clicks to onClick, counts a show, and sends an impression through AdvImpressionTask once per
 * distinct view. onClick drops clicks closer than one second apart, sends a click report through
 * AdvClickTask with the current count mode, notifies the listener, then opens the click URL
 * through InteractionFactory. setCountMode affects only clicks that come after it.
 */
package us.renbenix.advsdk.pgnative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import us.renbenix.advsdk.PgAdvConstants;
import us.renbenix.advsdk.bean.AdsItem;
import us.renbenix.advsdk.bean.ButtonBean;
import us.renbenix.advsdk.bean.ImageBean;
import us.renbenix.advsdk.bean.StrategySettingData;
import us.renbenix.advsdk.iinterface.AbsPgNative;
import us.renbenix.advsdk.iinterface.IPgInnerListener;
import us.renbenix.advsdk.interaction.InteractionFactory;
import us.renbenix.advsdk.manager.PgAdvManager;
import us.renbenix.advsdk.network.AdvClickTask;
import us.renbenix.advsdk.network.AdvImpressionTask;
import us.renbenix.advsdk.utils.AdvLog;

public class PGNative extends AbsPgNative implements View.OnClickListener {

    private IPgInnerListener mListener;
    private AdsItem mAdsItem;
    /**
     * Passed to every AdvClickTask, so a mode set through setCountMode reaches only later click
     * reports.
     */
    private PgAdvConstants.CountMode mCountMode = PgAdvConstants.CountMode.NORMAL;
    /**
     * Held weakly so the ad does not keep the view alive; it is compared against later
     * registrations to avoid duplicate impressions.
     */
    private WeakReference<View> mViews;
    /**
     * Time in milliseconds of the last accepted click; starting at 0 lets the first click always
     * pass.
     */
    private long mLastClickTime = 0;
    private final int CLICK_INTERVAL = 1000;
    private StrategySettingData mIds;

    public PGNative(AdsItem pgadv, IPgInnerListener listener, StrategySettingData ids) {
        this.mAdsItem = pgadv;
        this.mListener = listener;
        this.mIds = ids;
    }

    public void setCountMode(PgAdvConstants.CountMode mode) {
        this.mCountMode = mode;
    }

    @Override
    public boolean equals(AbsPgNative apn) {
        // Two ads are equal when their getId values match; an ad with no item is never equal to
        // anything.
        if (mAdsItem == null)
            return false;
        else if (getId().equals(apn.getId()))
            return true;
       else return false;
    }

    @Override
    public String getBtnText() {
        if (mAdsItem != null && mAdsItem.button != null) {
            return mAdsItem.button.text;
        } else {
            return null;
        }
    }

    @Override
    public String getDesc() {
        if (mAdsItem == null)
            return null;
        return mAdsItem.desc;
    }

    @Override
    public String getDisplayFormat() {
        return "";
    }

    @Override
    public String getId() {
        // With no item the id is the current time, so two calls usually give different ids.
        if (mAdsItem == null)
            return String.valueOf(System.currentTimeMillis());
        if (!TextUtils.isEmpty(mAdsItem.offerId))
            return mAdsItem.offerId;
        // Fallback id is the string hash of type, title, image URL and icon URL joined together,
        // with a null part appended as "null"; for example type 0 and title "A" with no URLs hash
        // "0Anullnull".
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(getType());
        sBuilder.append(getTitle());
        sBuilder.append(getImageUrl());
        sBuilder.append(getIconUrl());
        return String.valueOf(sBuilder.toString().hashCode());
    }

    @Override
    public Object getLogo() {
        return null;
    }

    @Override
    public String getImageUrl() {
        if (mAdsItem != null && mAdsItem.image != null) {
            return mAdsItem.image.url;
        } else {
            return null;
        }
    }

    @Override
    public Object getNativeObject() {
        return this;
    }

    @Override
    public String getPGID() {
        if (mAdsItem == null)
            return null;
        return mAdsItem.offerId;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getThirdId() {
        return null;
    }

    @Override
    public String getTitle() {
        if (mAdsItem == null)
            return null;
        return mAdsItem.title;
    }

    @Override
    public int getType() {
        if (mAdsItem == null)
            return 0;
        // loadSDK identifies which source loaded the item.
        return mAdsItem.loadSDK;
    }

    @Override
    public String getUnitId() {
        if (mIds == null) {
            return null;
        } else {
            return mIds.mUnitid;
        }
    }

    @Override
    public String getIconUrl() {
        if (mAdsItem != null && mAdsItem.iconUrl != null) {
            return mAdsItem.iconUrl;
        } else {
            return null;
        }
    }

    @Override
    public void setBtnView(View button) {
        if (button != null) {
            // The extra button shares this object's onClick, so it shares the same click debounce.
            button.setOnClickListener(this);
        }
    }

    @Override
    public void adClick(Context context) {

    }

    @Override
    public void destory(Context context) {

    }

    @Override
    public void onClick(View v) {
        // Example: a click at 5000 ms is accepted, one at 5600 ms is dropped (600 < 1000), and one
        // at 6000 ms is accepted because 1000 is not less than 1000.
        if (System.currentTimeMillis() - mLastClickTime < CLICK_INTERVAL) {
            AdvLog.Log("click interval too short");
            return;
        } else {
            mLastClickTime = System.currentTimeMillis();
            Context context = v.getContext();
            // The click is reported and the listener notified before the clickUrl check, so this
            // happens even when there is no URL to open.
            new AdvClickTask(v.getContext(), mAdsItem, this, mCountMode)
                    .execute();
            if (mListener != null)
                mListener.onClick(this);
            // Without a click URL the click is still counted, but no page is opened.
            if (TextUtils.isEmpty(mAdsItem.clickUrl)) {
                return;
            }
            new InteractionFactory().Interaction(context, mAdsItem.clickUrl,
                    mAdsItem.landingUrl);

        }
    }

    @Override
    public void registerView(View v, List<View> clickList, ViewGroup rootView) {
        // The superclass registration runs even when there is no item to show.
        super.registerView(v, clickList, rootView);
        if (mAdsItem == null)
            return;
        v.setOnClickListener(this);
        // The show count goes up on every call, even when the same view is registered again and no
        // new impression is sent.
        PgAdvManager.getInstance().getAppRunParams().addShowTimes();
        // Impressions are sent only when the item carries at least one impression entry.
        if (mAdsItem != null && mAdsItem.impression != null && mAdsItem.impression.size() != 0) {
            // Report the impression only once per registered view
            if (mViews == null || mViews.get() == null || !v.equals(mViews.get())) {
                // A different view, or one that has been garbage collected, replaces the reference
                // and triggers a new impression report.
                mViews = new WeakReference<View>(v);
                new AdvImpressionTask(v.getContext(), mAdsItem, this).execute();
            }
        }
    }

    @Override
    public int getSubType() {
        return -1;
    }

    @Override
    public AdsItem getAdvItem() {
        return mAdsItem;
    }
}
