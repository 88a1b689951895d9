/*
 * Insertion-ordered list of uris with no repeats; it logs an error for a repeated add or for
 * removing an absent uri.
 */
package app.bitmapcache;

import android.net.Uri;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class UriSourceImpl implements UriSource {
  private ArrayList<Uri> uris;

  public UriSourceImpl() {
    uris = new ArrayList<>();
  }

  @Override public void add(Uri uri) {
    if (contains(uri)) {
      Logger.error("UriDataSourceImpl :delete: url is not exist");
    } else {
      uris.add(uri);
    }
  }

  @Override public void remove(Uri uri) {
    if (contains(uri)) {
      uris.remove(uri);
    } else {
      Logger.error("UriDataSourceImpl :delete: url is not exist");
    }
  }

  /**
   * Returns a new list, empty rather than null when nothing is tracked, so callers may remove uris
   * while iterating it.
   */
  @Override public List<Uri> getUris() {
    int size = size();
    if (size > 0) {
      List<Uri> data = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        data.add(uris.get(i));
      }
      return data;
    }
    return new ArrayList<>();
  }

  /**
   * The list is copied, but the Uri objects are shared.
   */
  @Override protected Object clone() {
    UriSourceImpl newSourceImpl = new UriSourceImpl();
    newSourceImpl.uris = new ArrayList<>(uris);
    return newSourceImpl;
  }

  @Override public void clear() {
    uris.clear();
  }

  /**
   * Null is always reported absent.
   */
  @Override public boolean contains(Uri uri) {
    if (uri == null) {
      return false;
    }
    return uris.contains(uri);
  }

  public int size() {
    return uris.size();
  }
}
