package cachekey;

import android.net.Uri;

import app.image.LoadOptions;
import app.util.UriHelper;

/**
 * Key of a bitmap in app.cache.BitmapCache: the photo and the size it was loaded at. A path and
 * the file uri of that path give equal keys.
 */
public class ImageCacheKey {
    private final String uri;
    private final LoadOptions options;

    public ImageCacheKey(Uri uri, LoadOptions options) {
        this.uri = uri == null ? null : uri.toString();
        this.options = options;
    }

    public ImageCacheKey(String path, LoadOptions options) {
        this.uri = UriHelper.toUriString(path);
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageCacheKey)) {
            return false;
        }
        ImageCacheKey key = (ImageCacheKey) o;
        return (uri == null ? key.uri == null : uri.equals(key.uri))
                && (options == null ? key.options == null : options.equals(key.options));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0, so equal keys always hash
        // alike.
        return 31 * (uri == null ? 0 : uri.hashCode()) + (options == null ? 0 : options.hashCode());
    }
}
