/*
 * Routes broadcast intents to registered transfer objects, keyed by the integer type each transfer
 * reports through getType(). Registration keeps at most one transfer per type, so a later transfer
 * with the same type replaces the earlier one. Messages go either to every registered transfer or
 * to the single transfer for a given type, and each receiver is passed its own type key.
 */
package us.renbenix.advsdk.manager;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.advsdk.iinterface.IPgBroadcastManager;
import us.renbenix.advsdk.iinterface.IPgBroadcastTransfer;

class PgAdvBroadCastManager implements IPgBroadcastManager {
    /**
     * Concurrent map, so registration and removal may run while a notify loop is iterating.
     */
    private ConcurrentHashMap<Integer, IPgBroadcastTransfer> mMapList;
    public PgAdvBroadCastManager(){
        mMapList = new ConcurrentHashMap<>();
    }
    @Override
    public void notifyMsgToAllSdk(Context context, Intent intent) {
        if (mMapList != null && mMapList.size() > 0) {
            if (intent == null) {
                return;
            }
            // The iterator is weakly consistent, so a transfer added or removed during this loop
            // may or may not receive the intent.
            for (Map.Entry<Integer, IPgBroadcastTransfer> entry : mMapList.entrySet()) {
                entry.getValue().notifyMsg(context, entry.getKey(), intent);
            }
        }
    }

    public void notifyMsgToSdk(Context context, int type, Intent intent) {

        if (intent == null) {
            return;
        }

        if (!mMapList.containsKey(type)) {
            return;
        }

        // Another thread can remove the entry between containsKey and get, which is why the null
        // check below is still needed.
        IPgBroadcastTransfer transfer = mMapList.get(type);

        if (transfer == null) {
            return;
        }
        transfer.notifyMsg(context, type, intent);
    }

    @Override
    public void notifyMsgToSomSdk(Context context, int type, Intent intent) {
        if (mMapList != null && mMapList.size() > 0) {
            if (intent == null) {
                return;
            }
            if (!mMapList.containsKey(type)) {
                return;
            }

            IPgBroadcastTransfer transfer = mMapList.get(type);
            if (transfer == null) {
                return;
            }
            transfer.notifyMsg(context, type, intent);
        }
    }

    @Override
    public void registerBroadcast(IPgBroadcastTransfer transfer) {
        if (transfer == null) {
            return;
        }
        int atype = transfer.getType();
        // If a transfer of type 3 is registered and a second transfer of type 3 follows, only the
        // second remains.
        if (mMapList.containsKey(atype)) {
            mMapList.remove(atype);
        }

        mMapList.put(atype, transfer);
    }

    @Override
    public void removeBroadcast(IPgBroadcastTransfer transfer) {
        if (transfer == null) {
            return;
        }
        int atype = transfer.getType();
        if (!mMapList.containsKey(atype)) {
            return;
        }
        // Removes whatever transfer is stored under this type, even if it is a different instance
        // from the argument.
        mMapList.remove(atype);
    }
}
