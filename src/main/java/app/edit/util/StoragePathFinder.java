/*
 * Finds a secondary storage path by calling StorageManager's getVolumePaths through reflection and
 * taking the second entry. It returns null when there are fewer than two volumes, when that path
 * contains "/usb", or on any exception.
 */
package app.edit.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class StoragePathFinder {

    public static String findExternalSdCardPath(Context context) {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method methodGetVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            methodGetVolumePaths.setAccessible(true);
            String[] volumePaths = (String[]) methodGetVolumePaths.invoke(storageManager);
            if (volumePaths != null && volumePaths.length>= 2) {
                String path = volumePaths[1];
                if (!path.toLowerCase(Locale.ENGLISH).contains("/usb")) {
                    return path;
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
