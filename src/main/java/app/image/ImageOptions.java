/*
 * Shared static presets for image loading: three square size requests derived from one maximum
 * size, and four display option sets that differ only in disk cache strategy.
 */
package app.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ViewFinder;

import us.renbenix.april.bappbase.R;

public class ImageOptions {
    /**
     * Static fields initialise in textual order, so this must stay above the sizes derived from
     * it. With a maximum of 1024, the shifts give 256 for small and 512 for medium.
     */
    private final static int maxImageSize = ViewFinder.getInstance().getImageSize();
    private final static int smallImageSize = maxImageSize >> 2;

    private final static int mediumImageSize = maxImageSize >> 1;
    private final static int largeImageSize = maxImageSize;

    public static LoadOptions smallImageRequest = new LoadOptions(smallImageSize, smallImageSize);
    public static LoadOptions mediumImageRequest = new LoadOptions(mediumImageSize, mediumImageSize);
    public static LoadOptions largeImageRequest = new LoadOptions(largeImageSize, largeImageSize);
    public static DisplayOptions cacheAllOptions = buildOptions(DiskCacheStrategy.ALL);
    public static DisplayOptions cacheSourceOptions = buildOptions(DiskCacheStrategy.SOURCE);
    public static DisplayOptions cacheResultOptions = buildOptions(DiskCacheStrategy.RESULT);
    public static DisplayOptions cacheNoneOptions = buildOptions(DiskCacheStrategy.NONE);

    public static DisplayOptions buildOptions(DiskCacheStrategy cacheStrategy) {
        return placeholderBuilder(R.drawable.ic_stub, R.drawable.ic_empty, R.drawable.ic_error).setCacheStrategy(cacheStrategy).build();
    }

    /**
     * Crop is switched on for every preset built here.
     */
    public static DisplayOptions.Builder placeholderBuilder(int placeholder, int empty, int error) {
        return new DisplayOptions.Builder().setPlaceholderId(placeholder).setEmptyId(empty).setErrorId(error).setCrop(true);
    }
}
