package us.renbenix.advconfigdata;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.advconfigdata.Interface.AdvConfig;
import us.renbenix.advconfigdata.Interface.AdvStaticsticInterface;
import us.renbenix.advconfigdata.Utils.SPUtils;
import us.renbenix.advconfigdata.database.AdvItem;

/**
 * Stand-in for the ad configuration SDK (an outside ad service that serves the ad items of each
 * slot). Instead of the ad server it reads the ad items from a JSON file: an array of objects with
 * the AdvItem field names and a "guid" (the slot), named by the system property
 * {@value #ITEMS_PROPERTY}; with no such property there are no ads. Until init, getItem gives null.
 */
public class AdvConfigManager {
    public static final String ITEMS_PROPERTY = "adv.items";

    private static final AdvConfigManager INSTANCE = new AdvConfigManager();

    private Context context;
    private AdvConfig config;
    private AdvStaticsticInterface statistics;
    private List<AdvItem> items = new ArrayList<>();

    public static AdvConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdvConfig config, AdvStaticsticInterface statistics) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.statistics = statistics;
        load();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads the ad items again; unless forced, only once the config's update interval has passed
     * since the time stored under adv_data_last_update_time.
     */
    public void forceUpdate(boolean force) {
        if (config == null) {
            return;
        }
        long last = SPUtils.getLong(context, "adv_data_last_update_time", 0);
        if (force || System.currentTimeMillis() - last > config.getDefaultUpdateInterval()) {
            load();
        }
    }

    private void load() {
        AdvConfig.LifecycleListener listener = config.getLifecycleListener();
        if (listener != null) {
            listener.onRequestAdv();
        }
        List<AdvItem> loaded = new ArrayList<>();
        String path = System.getProperty(ITEMS_PROPERTY);
        if (path != null && !path.isEmpty()) {
            try {
                String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    loaded.add(AdvItem.fromJson(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onReadAdvCacheFileError();
                }
                return;
            }
        }
        items = loaded;
        if (listener != null) {
            listener.onRequestAdvSuccess();
        }
    }

    /** The ad item of a slot, or null when there is none (or before init). */
    public AdvItem getItem(String guid) {
        if (config == null) {
            return null;
        }
        for (AdvItem item : items) {
            if (guid.equals(item.guid)) {
                return item;
            }
        }
        return null;
    }

    /** The item when its downloaded file (downloadedFilePath) is on disk, else null. */
    public AdvItem loadDownloadedImage(AdvItem item) {
        if (item == null || item.downloadedFilePath == null || !new File(item.downloadedFilePath).isFile()) {
            return null;
        }
        return item;
    }

    public void reportClick(AdvItem item) {
        if (statistics != null) {
            statistics.ReportU("adv_click", item.guid);
        }
    }
}
