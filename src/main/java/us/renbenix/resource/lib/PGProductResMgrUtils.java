/*
 * Static helpers for resource packages: they build folders under the app's files dir, check an
 * index header for its usage, derive a name from a zip path, read index.json and unpack archives.
 */
package us.renbenix.resource.lib;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.exception.InvalidJsonException;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.util.UnzipUtils;

public class PGProductResMgrUtils {

    public static String createResFolderPath(Context c) {
        final StringBuilder sb = new StringBuilder();
        sb.append(PGProductResMgrCfg.EFT_RES_FOLDER);
        sb.append(File.separator);

        // The path is placed under the app files dir taken from the Context.
        final String folderPath = c.getFilesDir().getAbsolutePath() + File.separator + sb.toString();
        FileUtils.checkFolder(folderPath);

        return folderPath;
    }

    public static String createResTmpFolderPath(Context c) {
        final StringBuilder sb = new StringBuilder();
        sb.append(PGProductResMgrCfg.EFT_RES_TMP_FOLDER);
        sb.append(File.separator);

        // Same layout as createResFolderPath, under tmp_resource.
        final String folderPath = c.getFilesDir().getAbsolutePath() + File.separator + sb.toString();
        FileUtils.checkFolder(folderPath);

        return folderPath;
    }

    /**
     * Throws InvalidJsonException for the first missing key of version, types and usage; valueOf
     * is case-sensitive, so usage must be exactly All, INSERT, DELETE or UPDATE or it throws
     * IllegalArgumentException.
     */
    public static PGProductResMgrCfg.EFT_INDEX_FILE_USAGE parseInstallUsage(String jsonData) throws JSONException {
        JSONObject object = new JSONObject(jsonData);
        if (!object.has("version")) {
            throw new InvalidJsonException("Missing package version!");
        }
        if (!object.has("types")) {
            throw new InvalidJsonException("Missing filter types!");
        }
        if (!object.has("usage")) {
            throw new InvalidJsonException("Missing filter usage!");
        }
        String usage = object.getString("usage");
        return PGProductResMgrCfg.EFT_INDEX_FILE_USAGE.valueOf(usage);
    }

    public static String parseZipName(String zipPath) {
        // E.g. "/sdcard/pkg/Font.ZIP": last separator at 11, start 12, ".ZIP" found
        // case-insensitively at 16, giving "Font"; no separator returns null.
        int start = zipPath.lastIndexOf(File.separator);
        if (-1 == start) {
            return null;
        }
        start = start + 1;
        // The first ".zip" is used and must not come before the last separator, or substring
        // throws; without one, all text after the separator is kept.
        int end = zipPath.toLowerCase().indexOf(".zip");
        if (-1 == end) {
            end = zipPath.length();
        }
        return zipPath.substring(start, end);
    }

    public static String readIndexJson(String indexJsonPath) throws IOException {
        File indexJson = new File(indexJsonPath);
        if (!indexJson.exists()) {
            throw new IOException(indexJsonPath + " do not exists!");
        }
        return FileUtils.getFileContent(indexJson);
    }

    public static void unZipTypePkg(String filePath, String targetPath) {
        UnzipUtils.unzip(filePath, targetPath);
    }

}
