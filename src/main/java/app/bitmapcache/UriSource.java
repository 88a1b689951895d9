/*
 * Contract for the ordered list of uris a cache currently tracks.
 */
package app.bitmapcache;

import android.net.Uri;

import java.util.List;

public interface UriSource {

  void add(Uri uri);

  void remove(Uri uri);

  List<Uri> getUris();

  void clear();

  boolean contains(Uri key);

}
