/*
 * Forwards image cache queries and loads to one IImageLoadController, set once through
 * initPgImageLoader; until then, lookups return false or null and loadImage does nothing.
 */
package us.renbenix.advsdk.manager;

import android.graphics.Bitmap;

import us.renbenix.advsdk.iinterface.IImageLoadController;

class PgImageLoaderManager implements IImageLoadController {

    IImageLoadController mImageLoader;


    @Override
    public void initPgImageLoader(IImageLoadController imp) {
        // Only the first non-null implementation is kept; later ones are ignored.
        if (null != mImageLoader) return;
        mImageLoader = imp;
    }

    @Override
    public boolean isCacheed(String url) {
        if (null == mImageLoader) return false;
        return mImageLoader.isCacheed(url);
    }

    @Override
    public String getPath(String url) {
        // Null covers both a missing loader and whatever the loader returns.
        if (null == mImageLoader) return null;
        return mImageLoader.getPath(url);
    }

    @Override
    public Bitmap getBitmap(String url) {
        if (null == mImageLoader) return null;
        return mImageLoader.getBitmap(url);
    }

    @Override
    public void loadImage(String url) {
        if (null == mImageLoader) return;
        mImageLoader.loadImage(url);
    }

}
