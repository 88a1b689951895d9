/*
 * Holds one uri with a large bitmap and a small bitmap, as passed to refresh, updateEntry and
 * retainOnly; either bitmap may be null.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

public class CacheEntry {
  private Uri uri;
  private Bitmap largeBitmap;
  private Bitmap smallBitmap;

  public CacheEntry(Uri uri, Bitmap largeBitmap, Bitmap smallBitmap) {
    this.uri = uri;
    this.largeBitmap = largeBitmap;
    this.smallBitmap = smallBitmap;
  }

  public Bitmap getSmallBitmap() {
    return smallBitmap;
  }

  public Uri getUri() {
    return uri;
  }

  public Bitmap getLargeBitmap() {
    return largeBitmap;
  }
}
