/*
 * Event posted once BigBitmapDataLoopImpl has loaded and stored a large bitmap.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapLoadedEvent {
  public Uri uri;
  public Bitmap bitmap;
}
