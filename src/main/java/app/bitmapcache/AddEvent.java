/*
 * Event carrying the uri that UriDataRepository.add just stored.
 */
package app.bitmapcache;

import android.net.Uri;

public class AddEvent {
  public Uri uri;
}
