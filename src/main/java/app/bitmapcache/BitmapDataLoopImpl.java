/*
 * HashMap store of bitmaps keyed by uri. It has no locking of its own and logs an error when asked
 * to get or remove a uri it does not hold.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

import log.Logger;

import java.util.HashMap;
import java.util.Map;

public class BitmapDataLoopImpl implements BitmapDataLoop {

  /**
   * A uri may map to null; in that case containsUri is true and get returns null.
   */
  protected HashMap<Uri, Bitmap> bitmaps = new HashMap<>();

  @Override public void remove(Uri uri) {
    if (containsUri(uri)) {
      bitmaps.remove(uri);
    } else {
      Logger.error("BitmapDataLoopImpl :delete: <<" + uri + ">> is not exist");
    }
  }

  /**
   * A missing uri logs an error and returns null, the same result as a stored null.
   */
  @Override public Bitmap get(Uri uri) {
    if (containsUri(uri)) {
      return bitmaps.get(uri);
    }
    Logger.error("BitmapDataLoopImpl :get: <<" + uri + ">> is not exist");
    return null;
  }

  /**
   * Shallow copy: the new map holds the same Uri and Bitmap objects.
   */
  @Override protected Object clone() {
    HashMap<Uri, Bitmap> newMap = new HashMap<>();
    for (Map.Entry<Uri, Bitmap> entry : bitmaps.entrySet()) {
      newMap.put(entry.getKey(), entry.getValue());
    }
    BitmapDataLoopImpl loop = new BitmapDataLoopImpl();
    loop.bitmaps = newMap;
    return loop;
  }

  /**
   * Null uris are dropped with a debug log, but null bitmaps are stored.
   */
  @Override public void put(Uri uri, Bitmap bitmap) {
    if (uri == null) {
      Logger.debug("BitmapDataLoopImpl :put: url is null");
      return;
    }
    bitmaps.put(uri, bitmap);
  }

  public boolean containsUri(Uri uri) {
    return bitmaps.containsKey(uri);
  }

  @Override public void clear() {
    bitmaps.clear();
  }
}
