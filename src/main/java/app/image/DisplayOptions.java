/*
 * Immutable set of image display settings: resource ids and drawables for the placeholder, empty
 * and error states, a disk cache strategy and a crop flag. Values are gathered in the nested
 * Builder and copied once into final fields by build. A built instance therefore never changes
 * afterwards, and the same instance can be shared, as the static presets in ImageOptions are.
 */
package app.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public  class DisplayOptions {
    private final int placeholderId;
    private final int emptyId;
    private final int errorId;
    private final Drawable placeholderDrawable;
    private final Drawable emptyDrawable;
    private final Drawable errorDrawable;
    private final DiskCacheStrategy cacheStrategy;
    private final boolean crop;

    /**
     * Package-private, so instances come from Builder.build. Each field is copied from the builder
     * at this moment, and later setter calls on that builder do not affect this object.
     */
    DisplayOptions(Builder builder) {
        placeholderId = builder.placeholderId;
        emptyId = builder.emptyId;
        errorId = builder.errorId;
        placeholderDrawable = builder.placeholderDrawable;
        emptyDrawable = builder.emptyDrawable;
        errorDrawable = builder.errorDrawable;
        cacheStrategy = builder.cacheStrategy;
        crop = builder.crop;
    }


    public DiskCacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public Drawable getEmptyDrawable() {
        return emptyDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getEmptyId() {
        return emptyId;
    }

    public int getErrorId() {
        return errorId;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }


    public boolean isCrop() {
        return crop;
    }

    public static class Builder {
        /**
         * Ids default to 0 and drawables to null. The Builder has no setters for the three
         * drawables, so they stay null in every built instance.
         */
        private int placeholderId = 0;
        private int emptyId = 0;
        private int errorId = 0;
        private Drawable placeholderDrawable = null;
        private Drawable emptyDrawable = null;
        private Drawable errorDrawable = null;
        /**
         * Stays null unless setCacheStrategy is called, and getCacheStrategy passes it on as is.
         */
        private DiskCacheStrategy cacheStrategy;
        private boolean crop = false;
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setCacheStrategy(DiskCacheStrategy cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public Builder setEmptyId(int emptyId) {
            this.emptyId = emptyId;
            return this;
        }

        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        @Deprecated
        public Builder setPlaceholderId(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }
    }
}
