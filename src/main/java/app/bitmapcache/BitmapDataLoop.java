/*
 * Contract for a bitmap store keyed by uri, implemented with a HashMap in BitmapDataLoopImpl.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapDataLoop<T extends UriData> {

  void remove(Uri uri);

  Bitmap get(Uri uri);

  void clear();

  void put(Uri uri, Bitmap bitmap);

}
