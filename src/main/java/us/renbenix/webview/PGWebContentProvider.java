/*
 * Serves files from the web cache directory read-only through a content provider whose subclasses
 * supply the authority. openFile checks the subclass authority against the one stored in
 * WebContentConfig, joins the uri path onto WebCacheDir's cache path, and opens the file only if
 * its canonical path stays inside that directory. Query, insert, delete and update are stubs
 * returning null or 0.
 */
package us.renbenix.webview;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class PGWebContentProvider extends ContentProvider {

    /**
     *  获取authority
     * @return authority
     */
    public abstract String getAuthority();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Reports the same type string for every uri, whatever file it names.
        return "image";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     *  简化步骤：
     * 1.getAuthority，判断是否与配置的authority一致。
     * 2.通过WebCacheDir.getWebCachePath获取cachePath
     * 3.new File，由cachePath和uri的path拼接
     * 4.open。
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String uriAuthority = getAuthority();

        // An empty authority from the subclass throws instead of returning null.
        if (TextUtils.isEmpty(uriAuthority)) {
            throw new IllegalArgumentException("null authority");
        }

        // A mismatch returns null; WebContentConfig.getAuthority itself throws if init has not
        // stored an authority.
        if(!WebContentConfig.getAuthority().equals(uriAuthority)){
            return null;
        }
        File file = null;
        String path = uri.getPath();

        String pathUri = WebCacheDir.getWebCachePath();
        if (pathUri == null) {
            return null;
        }
        String contentPath = pathUri + File.separator + path;
        file = new File(contentPath);
        // only serve files inside the web cache directory
        try {
            String basePath = new File(pathUri).getCanonicalPath() + File.separator;
            // Canonical paths resolve dot segments, so a uri path of /../x under cache /c/web
            // becomes /c/x, fails the /c/web/ prefix test and yields null.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        int accessMode = ParcelFileDescriptor.MODE_READ_ONLY;
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, accessMode);
        return pfd;
    }
}
