/*
 * Checks that a UriData holds a usable bitmap: it returns false for null data, a null bitmap or a
 * recycled bitmap.
 */
package app.bitmapcache;

import android.graphics.Bitmap;

import log.Logger;

public class DataUtils {
  public static boolean isAvailable(UriData uriData) {
    if (uriData == null) {
      Logger.error("DataUtils :isAvailable: uriData is null");
      return false;
    }
    Bitmap bitmap = uriData.getBitmap();
    if (bitmap == null || bitmap.isRecycled()) {
      return false;
    }
    return true;
  }

}
