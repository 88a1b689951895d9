/*
 * Common shape of a media item: its uri and its path.
 */
package media;

import android.net.Uri;

/**
 * One media item, as an album's cover or one of its photos.
 */
public abstract class MediaInfo {
    public abstract Uri getUri();

    public abstract String getPath();
}
