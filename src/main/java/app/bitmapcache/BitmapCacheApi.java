/*
 * Operations the manager offers for listing, adding, removing and clearing uris.
 */
package app.bitmapcache;

import android.net.Uri;

import java.util.List;

public interface BitmapCacheApi {
  List<Uri> getUris();

  void clearCache();

  void add(UriData uriData);

  void reset();

  void remove(Uri uri);

}
