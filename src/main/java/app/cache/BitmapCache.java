/*
 * Keeps one process-wide LRU cache of bitmaps keyed by ImageCacheKey. The cache is bounded by a
 * budget from DisplayOptionsFactory and measured per bitmap by BitmapSizeUtil. init must run
 * first, because it creates the cache and stores the Context used by the resize, permission and
 * bucket lookups. Recycled bitmaps are kept out: putBitmap refuses them and getBitmap evicts any
 * it finds. As an Observable it tells observers of changes through notifyChanged, and it also
 * lazily resolves and memoises a media bucket id and name.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import app.edit.util.CameraPathUtils;

import java.util.Observable;

import app.bitmap.BitmapSizeUtil;

import us.renbenix.april.appbase.permission.EasyPermissions;

import permissions.PermissionList;
import cachekey.ImageCacheKey;
import mediautil.DisplayOptionsFactory;
import log.Logger;

public class BitmapCache extends Observable {

    /**
     * Empty marker object handed to observers as the notification argument.
     */
    public class CacheChangedEvent {

    }

    /**
     * Pairs a media bucket id (type) with that bucket's display name (code).
     */
    public static class LocaleInfo {
        public int type;
        public String code;


        public LocaleInfo(int type, String code) {
            this.type = type;
            this.code = code;
        }
    }

    private LruCache<ImageCacheKey, Bitmap> bitmapCache;
    private Context context;
    private LocaleInfo localeInfo;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures only one copy is built.
     */
    static class SingletonHolder {
        static BitmapCache instance = new BitmapCache();
    }

    public static BitmapCache getInstance() {
        return SingletonHolder.instance;
    }


    public void clearCache() {
        try {
            bitmapCache.evictAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a miss and for a recycled entry; a recycled entry is also removed, so later
     * lookups simply miss.
     */
    public Bitmap getBitmap(ImageCacheKey key) {
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) return null;
        if (bitmap.isRecycled()) {
            removeBitmap(key);
            return null;
        }
        return bitmap;
    }



    /**
     * Computed once and then cached for good. It tries the camera bucket first, then the DCIM
     * bucket. If neither has a name, it keeps the camera bucket id with the fixed name "he".
     */
    public LocaleInfo getLocaleInfo() {
        if (localeInfo == null) {
            int bucketId = CameraPathUtils.getCameraBucketId();
            String cameraBucketName = CameraPathUtils.getBucketDisplayName(context, bucketId);
            if (!TextUtils.isEmpty(cameraBucketName)) {
                localeInfo = new LocaleInfo(bucketId, cameraBucketName);
            } else {
                int dcimBucketId = CameraPathUtils.getDcimBucketId(context);
                cameraBucketName = CameraPathUtils.getBucketDisplayName(context, dcimBucketId);
                if (TextUtils.isEmpty(cameraBucketName)) {
                    localeInfo = new LocaleInfo(bucketId, "he");
                } else {
                    localeInfo = new LocaleInfo(dcimBucketId, cameraBucketName);
                }
            }
        }
        return localeInfo;
    }


    public void init(Context context) {
        this.context = context;
        // sizeOf must report in the same units as getCacheSize, or the LRU limit would not bound
        // memory as intended.
        bitmapCache = new LruCache<ImageCacheKey, Bitmap>(DisplayOptionsFactory.getCacheSize(context)) {
            @Override
            protected int sizeOf(ImageCacheKey key, Bitmap value) {
                return BitmapSizeUtil.getBitmapSize(value);
            }
        };
    }

    public void notifyChanged() {
        // Observable only notifies after setChanged, so without this call no observer would be
        // called.
        setChanged();
        notifyObservers(new CacheChangedEvent());
    }

    public void putBitmap(ImageCacheKey key, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return;
        bitmapCache.put(key, bitmap);
    }

    /**
     * Restores the full budget after shrinkCache; when the new maximum is smaller, LruCache.resize
     * evicts least-recently-used entries until it fits.
     */
    public void resizeToScreen() {
        int cacheSize = DisplayOptionsFactory.getCacheSize(context);
        try {
            bitmapCache.resize(cacheSize);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void shrinkCache() {
        int cacheSize = DisplayOptionsFactory.getReducedCacheSize(context);
        try {
            bitmapCache.resize(cacheSize);
        } catch (Exception e) {
            // resize failures are ignored here
        }
    }

    public boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(context, PermissionList.STORAGE);
    }

    public Bitmap removeBitmap(ImageCacheKey key) {
        return bitmapCache.remove(key);
    }
}
