package us.renbenix.advconfigdata.database;

import org.json.JSONObject;

import us.renbenix.advconfigdata.AdvConfigManager;

/**
 * Stand-in for the ad configuration SDK (an outside ad service): one ad item of a slot (guid). The
 * stand-in reads it from a JSON object whose keys are the field names.
 */
public class AdvItem {
    public String guid;
    public String htmlSource;
    public String imageUrl;
    public String mVideoUrl;
    public String downloadedFilePath;
    public String interactionUri;
    /** Seconds the ad stays on screen. */
    public long duration;
    public boolean forceInnerBrowser;

    public static AdvItem fromJson(JSONObject json) {
        AdvItem item = new AdvItem();
        item.guid = json.optString("guid", null);
        item.htmlSource = json.optString("htmlSource", null);
        item.imageUrl = json.optString("imageUrl", null);
        item.mVideoUrl = json.optString("mVideoUrl", null);
        item.downloadedFilePath = json.optString("downloadedFilePath", null);
        item.interactionUri = json.optString("interactionUri", null);
        item.duration = json.optLong("duration", 3);
        item.forceInnerBrowser = json.optBoolean("forceInnerBrowser", false);
        return item;
    }

    /** Reports a click on the ad to the statistics sink the app gave the SDK. */
    public void exePvTaskClick() {
        AdvConfigManager.getInstance().reportClick(this);
    }
}
