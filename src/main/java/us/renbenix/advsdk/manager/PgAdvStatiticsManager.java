/*
 * Forwards every statistics call except the DAU report to one IPgStatistic delegate, which
 * initStatistic installs. Until that delegate exists, the calls do nothing or return a neutral
 * default: an empty string or false. A caller can therefore use the manager before or without
 * setting up a real statistics backend.
 */
package us.renbenix.advsdk.manager;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import us.renbenix.advsdk.iinterface.IPgStatistic;

class PgAdvStatiticsManager implements IPgStatistic {

    /**
     * Delegate that the forwarding methods call; it stays null until initStatistic receives a
     * non-null implementation.
     */
    IPgStatistic mAdvStatic;

    public PgAdvStatiticsManager() {
    }

    @Override
    public void initStatistic(IPgStatistic statistic) {
        // Once a delegate is set, later calls are ignored, so the first non-null implementation
        // stays for the object's lifetime; passing null leaves the slot open.
        if (null != mAdvStatic) return;
        mAdvStatic = statistic;
    }

    /**
     * statistic Dau report
     *
     * @param mContext context
     * @param iType     statistic type
     * @param params    statistic params
     */
    @Override
    public void advOnEventDau(Context mContext, int iType, String[] params) {
        // Unlike the other methods, this does not check or use mAdvStatic; it builds a fresh
        // DauStatisticReport for each call and runs it with execute.
        new DauStatisticReport(mContext, iType, params).execute();
    }

    @Override
    public void advStatTag(String tag) {
        if (null == mAdvStatic) return;
        mAdvStatic.advStatTag(tag);
    }

    @Override
    public String getOwnIMEI() {
        // Returns an empty string rather than null when no delegate is set.
        if (null == mAdvStatic) return "";
        return mAdvStatic.getOwnIMEI();
    }

    @Override
    public boolean isSupportGrowingIO() {
        // False here and in advIsReportInterface means the optional reporting is treated as off
        // before a delegate exists.
        if (null == mAdvStatic) return false;
        return mAdvStatic.isSupportGrowingIO();
    }

    /**
     * GrowingIO event record
     *
     * @param eventId eventId
     * @param mLabels labels
     */
    @Override
    public void advStatGrowingIO(String eventId, JSONObject mLabels) {
        if (null == mAdvStatic) return;
        mAdvStatic.advStatGrowingIO(eventId, mLabels);
    }

    @Override
    public void advStatFirebase(String key, Bundle value) {
        if (null == mAdvStatic) return;
        mAdvStatic.advStatFirebase(key, value);
    }

    @Override
    public void advInterfacePerformance(String api, String czt, String code, String autcode, String desc) {
        if (null == mAdvStatic) return;
        mAdvStatic.advInterfacePerformance(api, czt, code, autcode, desc);
    }

    @Override
    public boolean advIsReportInterface(String api) {
        if (null == mAdvStatic) return false;
        return mAdvStatic.advIsReportInterface(api);
    }

    @Override
    public void advBigStatisticEvent(String tag, String event) {
        if (null == mAdvStatic) return;
        mAdvStatic.advBigStatisticEvent(tag, event);
    }

}
