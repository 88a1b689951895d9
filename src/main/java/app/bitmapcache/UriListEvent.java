/*
 * Event posted by refresh, carrying the tracked uris from before the rebuild.
 */
package app.bitmapcache;

import android.net.Uri;

import java.util.List;

public class UriListEvent {
  public List<Uri> uris;
}
