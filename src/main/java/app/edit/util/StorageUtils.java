/*
 * Chooses where cache files go: the app's external cache directory when external storage is
 * mounted, and the internal cache directory otherwise.
 */
package app.edit.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static String getCacheFilePath(Context context, String fileName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cachePath = getDiskCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        cachePath += File.separator + fileName;
        return cachePath;
    }

    public static boolean supportsExternalCache() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getDiskCacheDir(Context context) {
        // supportsExternalCache always returns true, so the external cache directory is always
        // tried first. It can come back null, in which case a path under the external storage root
        // is built instead; that directory is not created here.
        if (supportsExternalCache()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                return cacheDir;
            }
        }

        String cachePath = "/Android/data/" + context.getPackageName() +"/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cachePath);
    }
}
