/*
 * Finds the app's external cache directory and makes sure a web subfolder exists inside it,
 * returning that path or null.
 */
package us.renbenix.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Web Cache类
 */
public class WebCacheDir {

    public static final boolean enabled = true;

    @TargetApi(8)
    private static File resolveCacheDir(Context context) {
        // Without mounted external storage there is no cache location, so null propagates up to
        // getWebCachePath.
        boolean storageValid = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!storageValid)

        {
            return null;
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir;
        }

        // When the system cache dir is missing or not yet created, the path is built by hand as
        // storage root plus /Android/data/ plus package plus /cache/, without creating it here.
        String cachePath = "/Android/data/" + context.getPackageName() + "/cache/";
        File storage = Environment.getExternalStorageDirectory();
        if (storage == null) {
            return null;
        }
        String finalPath = storage.getAbsolutePath() + cachePath;
        cacheDir = new File(finalPath);
        return cacheDir;
    }

    /**
     *  获取web缓存地址，规划到自定义的文件夹下
     * @return web缓存地址，失败时为null
     */
    public static String getWebCachePath() {
        File cacheDir = resolveCacheDir(WebContentConfig.getContext());
        if (cacheDir == null) {
            return null;
        }
        String path = cacheDir.getAbsolutePath() + File.separator + "web";
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            return path;
        }

        // mkdirs also creates a hand-built cache parent that does not exist yet; failure gives
        // null.
        if (f.mkdirs()) {
            return path;
        }
        return null;
    }
}
