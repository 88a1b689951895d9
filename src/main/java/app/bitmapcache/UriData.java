/*
 * Pair of a uri and one bitmap that cannot be reassigned once built; it serves as input to add and
 * as output of getAllLarge and getAllSmall.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

public class UriData {
  private Uri uri;
  private Bitmap bitmap;

  public UriData(Uri uri, Bitmap bitmap) {
    this.uri = uri;
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public Uri getUri() {
    return uri;
  }
}
