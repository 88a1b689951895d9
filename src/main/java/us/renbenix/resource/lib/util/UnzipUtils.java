/*
 * Extracts a zip archive, read either from a file path or from the app's assets, into a
 * destination directory. The directory path is joined to each entry name. Both extractors run the
 * same loop for each entry. The target path is checked by isInsideDir and the entry is skipped if
 * it resolves outside the destination. Directory entries are created through dirChecker. File
 * entries get their parent directories created and any existing file deleted, and the entry's
 * bytes are copied into a new file. The file-based extractor reports an IOException as false; the
 * asset-based one rethrows it unchecked.
 */
package us.renbenix.resource.lib.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import us.renbenix.edit.sdk.core.utils.SdkLog;

/**
 * 解压帮助类
 */
public class UnzipUtils {
    private static final String TAG = UnzipUtils.class.getSimpleName();
    /**
     * Size of the single byte array each extraction allocates and reuses for every entry it
     * copies.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * 解压缩包
     *
     * @param path        解压缩包的地址
     * @param savedPath   解压缩后存放路径
     * @return true解压成功,false解压失败
     */
    public static boolean unzip(String path, String savedPath) {
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;
        FileInputStream fis = null;
        try {
            byte data[] = new byte[BUFFER_SIZE];
            fis = new FileInputStream(path);
            zis = new ZipInputStream(fis);
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {

                SdkLog.d(TAG, "Unzipping " + entry.getName());
                // Plain concatenation means savedPath must end with a separator: with "/sd/out"
                // and entry "a.txt" the file becomes "/sd/outa.txt", which isInsideDir then
                // rejects.
                File file = new File(savedPath + entry.getName());
                if (!isInsideDir(savedPath, file)) {
                    SdkLog.e(TAG, "Entry outside target dir: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    dirChecker(savedPath, entry.getName());
                    continue;
                }

                // Parents are created here as well because an archive may hold a file entry
                // without a separate entry for its directory.
                dirChecker(file.getParentFile());
                // An existing file is removed first so that createNewFile below can succeed; if
                // deletion fails the entry is left unread and getNextEntry moves past it.
                if (file.exists() && file.isFile()) {
                    boolean delete = file.delete();
                    if (!delete) {
                        SdkLog.e(TAG, "Rename file failed!");
                        continue;
                    }
                }
                // When createNewFile returns false nothing is copied, and the next getNextEntry
                // call skips the remaining bytes of this entry.
                boolean newFile = file.createNewFile();
                if (newFile) {
                    FileOutputStream out = new FileOutputStream(file);
                    dest = new BufferedOutputStream(out);
                    FileUtils.copyStream(zis, dest, data, BUFFER_SIZE);
                    zis.closeEntry();
                    dest.close();
                }
            }
            zis.close();

        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            return false;
        } finally {
            if (dest != null) {// 关闭流
                try {
                    dest.close();
                } catch (Exception e) {
                }
            }
            if (zis != null) {// 关闭流
                try {
                    zis.closeEntry();
                } catch (Exception e) {
                }
            }
            if (fis != null) {// 关闭流
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
     * getCanonicalPath resolves ".." segments and symbolic links, so an entry named "../x" is
     * caught. Comparing against base plus a separator keeps "/sd/outside/x" from passing as inside
     * "/sd/out". An IOException here ends the whole extraction through the caller's catch block.
     */
    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private static void dirChecker(String filePath, String dirChecker) {
        File f = new File(filePath + dirChecker);
        dirChecker(f);
    }

    /**
     * A failed mkdirs is only logged; a later createNewFile in that missing directory then throws
     * an IOException that ends the extraction.
     */
    private static void dirChecker(File f) {
        if (!f.isDirectory()) {
            boolean mkdirs = f.mkdirs();
            if (!mkdirs) {
                SdkLog.e(TAG, "Create dir failed!");
            }
        }
    }



    /**
     * Unpacks the asset at srcPath into dstPath with the same rules as unzip, so dstPath also
     * needs a trailing separator; an IOException is logged and rethrown as a RuntimeException, so
     * there is no boolean result.
     */
    public static void unZipTypePkgFromAssets(Context context, String srcPath, String dstPath) {
        InputStream is = null;
        ZipInputStream zis = null;
        BufferedOutputStream dest = null;
        File dirFile = new File(dstPath);
        try {
            byte data[] = new byte[BUFFER_SIZE];
            is = context.getAssets().open(srcPath);
            zis = new ZipInputStream(is);
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {

                SdkLog.d(TAG, "Unzipping " + entry.getName());
                File file = new File(dstPath + entry.getName());
                if (!isInsideDir(dstPath, file)) {
                    SdkLog.e(TAG, "Entry outside target dir: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    dirChecker(dstPath, entry.getName());
                    continue;
                }

                dirChecker(file.getParentFile());
                if (file.exists() && file.isFile()) {
                    boolean delete = file.delete();
                    if (!delete) {
                        SdkLog.e(TAG, "Rename file failed!");
                        continue;
                    }
                }
                boolean newFile = file.createNewFile();
                if (newFile) {
                    FileOutputStream out = new FileOutputStream(file);
                    dest = new BufferedOutputStream(out);
                    FileUtils.copyStream(zis, dest, data, BUFFER_SIZE);

                    zis.closeEntry();
                    dest.close();
                }
            }
            zis.close();

        } catch (IOException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new RuntimeException(e);
        } finally {
            if (dest != null) {// 关闭流
                try {
                    dest.close();
                } catch (Exception e) {
                }
            }
            if (zis != null) {// 关闭流
                try {
                    zis.closeEntry();
                } catch (Exception e) {
                }
            }
            if (is != null) {// 关闭流
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
