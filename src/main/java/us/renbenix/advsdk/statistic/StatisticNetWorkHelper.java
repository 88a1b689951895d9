/*
 * Caches device network details for statistic reports. MCC, MNC and the network type are read
 * through AdvSystemUtils and joined into one parameter string. initRegister must run first: it
 * stores the context and registers a connectivity receiver. That receiver refreshes the network
 * type on every change. isNetWorkConnect also re-reads the type once ten minutes have passed. All
 * of this state lives in one shared instance.
 */
package us.renbenix.advsdk.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import us.renbenix.advsdk.utils.AdvSystemUtils;

public class StatisticNetWorkHelper {
	private Context mContext;
	private String mNetType;
	private String mMcc;
	private String mMnc;
	private long mlastTime;
	private static StatisticNetWorkHelper mInstance;
	public static StatisticNetWorkHelper getInstance() {
		if (mInstance == null) {
			mInstance = new StatisticNetWorkHelper();
		}
		return mInstance;
	}

	private void registerBroadCast() {
		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(new NetWorkBroadcast(), netFilter);
	}

	/**
	 * Returns "" until initRegister sets a context. The result looks like
	 * "mnc:<mnc>_mcc:<mcc>_netType:<type>_content:", and the content part is always left empty
	 * here.
	 */
	public String getAddParams() {
		if (mContext == null)
			return "";
		// MCC and MNC are re-read together when either one is empty.
		if (TextUtils.isEmpty(mMcc) || TextUtils.isEmpty(mMnc)) {
			mMcc = AdvSystemUtils.getMCC(mContext);
			mMnc = AdvSystemUtils.getMNC(mContext);
		}
		if (TextUtils.isEmpty(mNetType)) {
			mNetType = AdvSystemUtils.getNetWortType(mContext);
		}
		String params = "mnc:" + mMnc + "_mcc:" + mMcc + "_netType:" + mNetType
				+ "_content:";
		return params;
	}

	public void initRegister(Context context) {
		// Later calls are ignored, so the first context is kept and only one receiver is ever
		// registered.
		if (mContext != null)
			return;
		mContext = context;
		registerBroadCast();
	}

	public boolean isNetWorkConnect() {
		long curTime = System.currentTimeMillis();
		// Refresh the cached network type at most every ten minutes
		if (curTime - mlastTime > 600000L) {
			mNetType = AdvSystemUtils.getNetWortType(mContext);
			mlastTime = curTime;
		}
		// Only "NONETWORK" counts as disconnected; any other value, including null, is reported as
		// connected.
		if ("NONETWORK".equals(mNetType)) {
			return false;
		} else {
			return true;
		}
	}

	private class NetWorkBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mNetType = AdvSystemUtils.getNetWortType(context);
			mlastTime = System.currentTimeMillis();
		}
	}
}
