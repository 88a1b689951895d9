/*
 * Store hint holding one LiveCardInfo, fixed at construction and read back unchanged through
 * getLiveCardInfo; nothing here checks it for null.
 */
package us.renbenix.april.module.store.model;

/**
 * Opens the live store on the tab of a given card.
 */
public class LiveAssist extends StoreAssist {
    private final LiveCardInfo liveCardInfo;

    public LiveAssist(LiveCardInfo liveCardInfo) {
        this.liveCardInfo = liveCardInfo;
    }

    public LiveCardInfo getLiveCardInfo() {
        return liveCardInfo;
    }
}
