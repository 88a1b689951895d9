/*
 * Helpers built on java.io that create folders, delete them recursively, trim path names, and copy
 * and read streams.
 */
package us.renbenix.resource.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and stream helpers shared by the resource library, the edit SDK and sharing.
 */
public class FileUtils {
    /**
     * Buffer length that copyStream uses when the caller gives no buffer.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Makes the folder (and its parents) when it does not exist; true when it exists afterwards.
     */
    public static boolean checkFolder(String path) {
        File folder = new File(path);
        // isDirectory is checked first, so an existing folder returns true without calling mkdirs;
        // a plain file at the path makes both checks false.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean createFolder(String path) {
        // Same result as checkFolder.
        return checkFolder(path);
    }

    /**
     * Deletes a file, or a folder with all it holds; true when nothing is left at the path.
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file or a missing path, so only folders recurse;
        // children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // If deleting a child fails, this still tries; the exists check makes a path that is
        // already gone count as success.
        return file.delete() || !file.exists();
    }

    /**
     * File name without its folder and extension: "/a/b/pkg.zip" gives "pkg".
     */
    public static String getSimpleName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot, so ".nomedia" stays ".nomedia", while
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String getFileContent(File file) throws IOException {
        // try-with-resources closes the file even when reading fails.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Copies the rest of the input to the output; neither is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out, new byte[BUFFER_SIZE], BUFFER_SIZE);
    }

    public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int size) throws IOException {
        int count;
        // Each read asks for at most the smaller of size and the buffer length, so a size larger
        // than the buffer cannot overrun it; the loop ends only at end of stream (-1).
        while ((count = in.read(buffer, 0, Math.min(size, buffer.length))) != -1) {
            out.write(buffer, 0, count);
        }
        // Flushes so buffered output reaches its target before returning, even though the stream
        // stays open.
        out.flush();
    }
}
