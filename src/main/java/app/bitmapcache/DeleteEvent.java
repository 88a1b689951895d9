/*
 * Event posted when UriDataRepository.remove drops a tracked uri.
 */
package app.bitmapcache;

import android.net.Uri;

public class DeleteEvent {
  public Uri uri;
}
