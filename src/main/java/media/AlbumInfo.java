/*
 * Describes one photo by its uri, its path and its kind. Media store rows come from fromPath with
 * a file uri built from the path, while create works out the path from a uri. Equality and hashing
 * use the uri alone, so a store row and a uri-only photo with the same file uri count as one photo
 * in lists and sets. filterShieldUris builds the list of photos to hide from a replace gallery.
 */
package media;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One photo of an album. Two photos are the same photo when their uris are equal.
 */
public class AlbumInfo extends MediaInfo {
    /** A row of the media store. */
    public static final int TYPE_MEDIA = 1;
    /** A photo known only by its uri (a photo already placed in an editor, a path handed in by another app). */
    public static final int TYPE_URI = 2;

    private final int type;
    private final Uri uri;
    private final String path;

    AlbumInfo(int type, Uri uri, String path) {
        this.type = type;
        this.uri = uri;
        this.path = path;
    }

    /**
     * A media store row: the uri is the file uri of its path, so that the uri and the path give the
     * same ImageCacheKey.
     */
    static AlbumInfo fromPath(String path) {
        return new AlbumInfo(TYPE_MEDIA, Uri.fromFile(new File(path)), path);
    }

    public static AlbumInfo create(int type, Uri uri) {
        String path = null;
        if (uri != null) {
            path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        }
        return new AlbumInfo(type, uri, path);
    }

    /**
     * The photos to block in the replace gallery: all the given ones except the photo being
     * replaced.
     */
    public static List<Uri> filterShieldUris(Uri current, List<Uri> all) {
        List<Uri> result = new ArrayList<>();
        if (all != null) {
            for (Uri uri : all) {
                // Null entries and every entry equal to current are left out, so duplicates of the
                // replaced photo go too; a null list gives an empty result.
                if (uri != null && !uri.equals(current)) {
                    result.add(uri);
                }
            }
        }
        return result;
    }

    public static List<Uri> getShieldUris(Uri current, List<Uri> all) {
        return filterShieldUris(current, all);
    }

    int getType() {
        return type;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AlbumInfo)) {
            return false;
        }
        Uri other = ((AlbumInfo) o).uri;
        return uri == null ? other == null : uri.equals(other);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }
}
