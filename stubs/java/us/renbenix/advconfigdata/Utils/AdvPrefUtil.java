package us.renbenix.advconfigdata.Utils;

import us.renbenix.advconfigdata.AdvConfigManager;

/**
 * Stand-in for the ad configuration SDK (an outside ad service): string values kept in the SDK's
 * key/value store (SPUtils) under the context given to AdvConfigManager.init.
 */
public class AdvPrefUtil {
    private static final AdvPrefUtil INSTANCE = new AdvPrefUtil();

    public static AdvPrefUtil getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        if (AdvConfigManager.getInstance().getContext() == null) {
            return null;
        }
        return SPUtils.getString(AdvConfigManager.getInstance().getContext(), key, null);
    }

    public void putString(String key, String value) {
        if (AdvConfigManager.getInstance().getContext() != null) {
            SPUtils.put(AdvConfigManager.getInstance().getContext(), key, value);
        }
    }
}
