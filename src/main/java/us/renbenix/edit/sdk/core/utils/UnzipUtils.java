/*
 * Extracts a zip archive into a target directory, one entry at a time. unzip reads entries from a
 * ZipInputStream and checks each name with entryFile so the resolved path stays under the target.
 * Directory entries are created with dirChecker. File entries are streamed into a temporary file
 * in the target directory, which is then renamed to its final path. targetDir is joined to entry
 * names by plain concatenation, so callers must pass it with a trailing separator. Any IOException
 * raised while extracting is logged and rethrown as a RuntimeException.
 */
package us.renbenix.edit.sdk.core.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import us.renbenix.resource.lib.util.FileUtils;

public class UnzipUtils {

    private static final String TAG = "UnzipUtils";

    /**
     * 8 KiB. One buffer of this size is allocated per unzip call and reused for every entry.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Creates targetDir+name as a directory tree if it isn't one already. A failure is only
     * logged, and extraction continues.
     */
    private static void dirChecker(String targetDir, String name) {
        File file = new File(targetDir + name);
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                SdkLog.e(TAG, "Create dir failed!");
            }
        }
    }

    /**
     * Resolves an entry name against targetDir and throws IOException when the canonical result is
     * neither the base itself nor below it. Example: with targetDir "/data/out/" and name "../x",
     * the path canonicalizes to "/data/x". That lacks the prefix "/data/out/", so it is rejected.
     */
    private static File entryFile(String targetDir, String name) throws IOException {
        File base = new File(targetDir).getCanonicalFile();
        File file = new File(targetDir + name).getCanonicalFile();
        String basePath = base.getPath();
        // The separator is appended so that a sibling such as "/data/outer" does not pass the
        // prefix test for the base "/data/out".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!file.equals(base) && !file.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return file;
    }

    public static void unzip(String path, String targetDir) {
        byte[] buffer = new byte[BUFFER_SIZE];
        ZipInputStream zis = null;
        File tempFile = null;
        File targetDirFile = new File(targetDir);
        BufferedOutputStream baos = null;
        FileInputStream fis = null;
        ZipEntry ze;
        try {
            fis = new FileInputStream(path);
            zis = new ZipInputStream(fis);
            while ((ze = zis.getNextEntry()) != null) {
                SdkLog.d(TAG, "Unzipping " + ze.getName());
                // This check runs before either branch, so a directory entry that escapes the
                // target is refused as well, and the whole unzip aborts.
                File entryFile = entryFile(targetDir, ze.getName());
                if (ze.isDirectory()) {
                    dirChecker(targetDir, ze.getName());
                } else {
                    // The entry is written to a temp file in the target directory first, so the
                    // final path only appears after the whole entry has been copied.
                    tempFile = File.createTempFile("decomp", ".tmp", targetDirFile);
                    baos = new BufferedOutputStream(new FileOutputStream(tempFile));
                    FileUtils.copyStream(zis, baos, buffer, BUFFER_SIZE);
                    zis.closeEntry();
                    baos.close();
                    // An entry may arrive without a preceding directory entry for its parent, so
                    // the parent tree is created here.
                    File parentDir = entryFile.getParentFile();
                    if (parentDir != null && !parentDir.isDirectory() && !parentDir.mkdirs()) {
                        SdkLog.e(TAG, "Create dir failed!");
                    }
                    if (!tempFile.renameTo(entryFile)) {
                        SdkLog.e(TAG, "Rename file failed!");
                    }
                    // This entry is done; the cleanup below only concerns the entry in progress
                    tempFile = null;
                    baos = null;
                }
            }
            zis.close();
        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        } finally {
            // tempFile is only non-null while an entry is being copied, so this removes the
            // partial temp file left by a failed copy.
            if (tempFile != null) {
                try {
                    tempFile.delete();
                } catch (Exception e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                }
            }
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (Exception e) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
