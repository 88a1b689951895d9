/*
 * Works out where camera photos live on this device and turns those folders into media bucket ids
 * and names. Device flags are read once from Build.MODEL and Build.BRAND. They choose between DCIM
 * itself and DCIM/Camera, and for HTC models on the SD card path, DCIM/100MEDIA. A bucket id is
 * the hashCode of the lower-cased folder path, which getBucketDisplayName then looks up among the
 * images in MediaStore.
 */
package app.edit.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import us.renbenix.edit.sdk.core.utils.TimeUtils;

public class CameraPathUtils {
    public static final String model = Build.MODEL;
    private static final String brand = Build.BRAND;
    public static final boolean isMeizu = brand.equals("Meizu");
    public static final boolean isMeizuM032 = isMeizu && model.equals("M032");
    public static final boolean isHuaweiU9508 = model.equals("HUAWEI U9508");
    public static final boolean isSonyLT26i = "LT26i".equals(model);
    public static final boolean isHtc = model.startsWith("HTC");
    private static boolean htcDirSuffix = isHtc;

    public static final boolean isMeizuM9 = isMeizu && model.equals("M9");

    // These devices store photos directly in DCIM instead of a Camera subfolder
    private static boolean useRootDcim = isMeizuM9 || isMeizuM032;

    public static String getDcimDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
    }

    public static String getCameraDir() {
        return useRootDcim ? getDcimDir() : getDcimDir() + "Camera" + File.separator;
    }

    /**
     * The file is named "april_" plus the formatted time plus ".jpg", and a separator is added
     * only when the directory lacks one; "/x/out" therefore gives "/x/out/april_<time>.jpg".
     */
    public static String buildOutputFilePath(long time, String path) {
        StringBuilder sb = new StringBuilder();

        sb.append(TimeUtils.getStringDate(time, "yyyy-MM-dd-HH-mm-ss-SSS"));
        String name = "april_" + sb.toString() + ".jpg";
        name = name.replaceAll(" ", "-");

        String dir = path;
        if (!(dir.endsWith(File.separator))) {
            dir = dir + File.separator;
        }

        return dir + name;
    }

    public static String ensureDcimDir(String dirPath) {
        // Only the DCIM folder is created here; the camera subfolder path returned by
        // buildCameraSubdir is only assembled as a string and is not created.
        String path = dirPath + File.separator + "DCIM" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return buildCameraSubdir(path);
    }

    public static int getDcimBucketId(Context context) {

        String sdCardPath = StoragePathFinder.findExternalSdCardPath(context);
        if (sdCardPath == null) {
            // -1 is returned when no external SD card path is found; otherwise the DCIM folder is
            // created as a side effect of ensureDcimDir.
            return -1;
        }
        return toLowerCaseHash(parentPath(ensureDcimDir(sdCardPath)));
    }

    public static int getCameraBucketId() {
        // getCameraDir ends with a separator, which parentPath strips; "/sdcard/DCIM/Camera/"
        // becomes "/sdcard/DCIM/Camera" before it is lower-cased and hashed.
        return toLowerCaseHash(parentPath(getCameraDir()));
    }

    public static String getBucketDisplayName(Context context, int bucketId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                    "bucket_id = ?", new String[]{String.valueOf(bucketId)}, null);
            // Only the first matching row is read; the finally block closes the cursor on this
            // return path as well.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An empty string means the query returned no cursor or no image in that bucket.
        return "";
    }

    private static String buildCameraSubdir(String dcimDir) {
        if (useRootDcim) {
            return dcimDir;
        }
        String path;
        // This HTC folder choice applies only to paths built through ensureDcimDir; getCameraDir
        // always uses "Camera".
        if (htcDirSuffix) {
            path = dcimDir + "100MEDIA" + File.separator;
        } else {
            path = dcimDir + "Camera" + File.separator;
        }
        return path;
    }

    private static String parentPath(String path) {
        // Cuts at the last separator, so a path that ends with a separator loses only that
        // separator; a path without any separator makes lastIndexOf return -1 and substring throw.
        return path.substring(0, path.lastIndexOf(File.separator));
    }

    public static int toLowerCaseHash(String path) {
        return path.toLowerCase().hashCode();
    }
}
