/*
 * Manages a SHARE folder resolved by StorageUtils.getCacheFilePath and builds output file paths
 * stamped with the current time. createShareFolder makes sure the path is a directory, replacing a
 * plain file if one is there, and logs the outcome. clearShareFolder deletes the plain files
 * directly inside the folder and leaves subfolders.
 */
package app.share;

import android.content.Context;

import app.edit.util.CameraPathUtils;
import app.edit.util.StorageUtils;

import log.Logger;

import java.io.File;

public class ShareTools {

    public static void createShareFolder(Context context) {
        String shareFolder = getShareFolder(context);
        File file = new File(shareFolder);
        if(!file.exists()){
            Logger.log("ShareTools :createShareFolder: create = %s", file.mkdirs());
        } else if(file.isFile()){
            // mkdirs runs only if delete succeeded, so a failed delete logs false.
            Logger.log("ShareTools :createShareFolder: create = %s", file.delete() && file.mkdirs());
        } else {
            Logger.log("ShareTools :createShareFolder: create = true");
        }
    }

    public static void clearShareFolder(Context context) {
        String shareFolder = getShareFolder(context);
        File file = new File(shareFolder);
        if(file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            // listFiles gives null if the path cannot be listed, so the null check skips clearing.
            if(files != null && files.length > 0) {
                for(File sub:files) {
                    if(sub.isFile()) {
                        sub.delete();
                    }
                }
            }
        }
    }

    public static String createAprilFileName() {
        // The DCIM path is joined to APRIL here with no separator added.
        String parentPath = CameraPathUtils.getDcimDir() + "APRIL";
        return CameraPathUtils.buildOutputFilePath(System.currentTimeMillis(), parentPath);
    }

    public static String createDefaultFileName() {
        String parentPath = CameraPathUtils.getCameraDir();
        return CameraPathUtils.buildOutputFilePath(System.currentTimeMillis(), parentPath);
    }

    public static String createShareFileName(Context context) {
        String parentPath = getShareFolder(context);
        return CameraPathUtils.buildOutputFilePath(System.currentTimeMillis(), parentPath);
    }

    public static String getShareFolder(Context context) {
        return StorageUtils.getCacheFilePath(context, "SHARE");
    }
}
