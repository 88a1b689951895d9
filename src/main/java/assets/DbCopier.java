/*
 * copyAsset streams an asset into a file in 8 KB chunks and overwrites any file already at dest.
 * The folder check accepts a folder that already exists and fails only when mkdirs cannot create
 * it.
 */
package assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database file out of the APK's assets.
 */
public class DbCopier {

    /**
     * Copies asset to dest, creating dest's folder; a failure throws IOException.
     */
    public static void copyAsset(Context context, String asset, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Resources open in order, so a missing asset throws from open before dest is created.
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
