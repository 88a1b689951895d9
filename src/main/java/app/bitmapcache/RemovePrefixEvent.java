/*
 * Event that makes CacheCoordinator drop every key whose text starts with this uri.
 */
package app.bitmapcache;

import android.net.Uri;

public class RemovePrefixEvent {
  public Uri uri;
}
