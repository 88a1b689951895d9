/*
 * Wraps Glide setup and bitmap loading behind one lazily created shared instance. init configures
 * the process-wide Glide object and keeps a request manager for the given context. The load
 * methods then build bitmap requests from that manager, either blocking for the result or
 * delivering it to an ImageLoadCallback through a Target. applyOptions is a static helper that
 * copies a DisplayOptions onto any drawable request. Loads and release depend on the fields init
 * sets, so init must run first.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import log.Logger;

public class GlideLoader {

    private RequestManager glideComponent;
    private Glide requestManager;

    public static GlideLoader instance;

    /**
     * Does nothing for null options. Placeholder, error and fallback each get both the drawable
     * and the resource id from the options; with options from DisplayOptions.Builder the drawables
     * are null. Center crop is added only when the crop flag is set.
     */
    public static <T> void applyOptions(DrawableRequestBuilder<T> builder, DisplayOptions options){
        if (options != null) {
            builder.placeholder(options.getPlaceholderDrawable());

            builder.placeholder(options.getPlaceholderId());
            builder.error(options.getErrorDrawable());
            builder.error(options.getErrorId());
            builder.fallback(options.getEmptyDrawable());
            builder.fallback(options.getEmptyId());

            builder.diskCacheStrategy(options.getCacheStrategy());

            if (options.isCrop()) {
                builder.centerCrop();
            }
        }
    }
    /**
     * Creates the instance on the first call while holding the class lock, then returns that same
     * instance; init still has to be called on it.
     */
    public static GlideLoader getInstance() {
        synchronized (GlideLoader.class) {
            if (instance == null) {
                synchronized (GlideLoader.class) {
                    instance = new GlideLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the request manager and clears Glide's memory caches. init must have run before this,
     * and must run again before further loads.
     */
    public void release() {
        this.glideComponent = null;
        requestManager.clearMemory();
    }

    public void init(Context context) {

        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator(context);
        // The first size goes to the bitmap pool and the second to the memory cache below.
        int memoryCacheSize = memorySizeCalculator.getBitmapPoolSize();
        int bitmapPoolSize = memorySizeCalculator.getMemoryCacheSize();

        GlideBuilder builder = new GlideBuilder(context);
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        builder.setMemoryCache(new LruResourceCache(bitmapPoolSize));
        builder.setDecodeFormat(DecodeFormat.ALWAYS_ARGB_8888);
        // Setup runs before with and get so both come from the configured builder.
        // Glide is set up once per process; a later init keeps that setup.
        if (!Glide.isSetup()) {
            Glide.setup(builder);
        }
        this.glideComponent = Glide.with(context);
        this.requestManager = Glide.get(context);
    }

    /**
     * Blocks the calling thread until Glide decodes the uri at the request's width and height. Any
     * failure, including a call before init, is printed and turns into a null result.
     */
    public Bitmap loadBitmap(Uri uri, LoadOptions request, DiskCacheStrategy cacheStrategy) {
        int imageWidth = request.getWidth();
        int imageHeight = request.getHeight();

        try {
            return glideComponent.load(uri).asBitmap().diskCacheStrategy(cacheStrategy).into(imageWidth, imageHeight).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The same blocking load, using the RESULT disk strategy.
     */
    public Bitmap loadResultBitmap(Uri uri, LoadOptions request) {
        return loadBitmap(uri, request, DiskCacheStrategy.RESULT);
    }

    /**
     * Asynchronous variant: the returned target receives the bitmap at the request's size and
     * forwards it to the callback, which may be null. A failure is logged and reported as the
     * exception's message, or as the text "null" when Glide supplies no exception.
     */
    public Target<Bitmap> loadBitmapWithCallback(Uri uri, LoadOptions request, DiskCacheStrategy cacheStrategy, final ImageLoadCallback callback) {
        int imageWidth = request.getWidth();
        int imageHeight = request.getHeight();

        return glideComponent.load(uri)
                .asBitmap().diskCacheStrategy(cacheStrategy)
                .into(new SimpleTarget<Bitmap>(imageWidth,imageHeight) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Logger.log("GlideLoader :getImageFromCache: onLoadFailed = " + (e == null ? "null" : e.getMessage()));
                        if (callback != null) {
                            callback.onError(e == null ? "null" : e.getMessage());
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource,  GlideAnimation<? super Bitmap> glideAnimation) {
                        if (callback != null) {
                            callback.onBitmapReady(resource);
                        }
                    }
                });
    }

    public Target<Bitmap> loadResultWithCallback(Uri uri, LoadOptions request, ImageLoadCallback callback) {
        return loadBitmapWithCallback(uri, request, DiskCacheStrategy.RESULT, callback);
    }

}
