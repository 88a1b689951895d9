/*
 * Keeps per-id small and large bitmaps under keys from makeKey, and uses uriSource as the list of
 * live keys that every read and removal checks first. Every public instance method locks the
 * coordinator. Removals run either directly or through update, when the observed manager forwards
 * a DeleteEvent, RemovePrefixEvent or ClearEvent.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

import util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CacheCoordinator implements Observer {
  UriSource uriSource = new UriSourceImpl();
  BitmapDataLoop smallCache = new BitmapDataLoopImpl();
  BitmapDataLoop largeCache = new BitmapDataLoopImpl();

  public CacheCoordinator(BitmapCacheManager manager) {
    manager.addObserver(this);
  }

  /**
   * A known key has both of its bitmaps overwritten, while a new key is also registered, so each
   * live key always has an entry in both caches.
   */
  public synchronized void store(Bitmap large, UriData smallUriData) {
    Uri uri = smallUriData.getUri();
    Bitmap small = smallUriData.getBitmap();
    if (uriSource.contains(uri)) {
      largeCache.remove(uri);
      largeCache.put(uri, large);

      smallCache.remove(uri);
      smallCache.put(uri, small);

    } else {
      largeCache.put(uri, large);
      smallCache.put(uri, small);
      uriSource.add(uri);
    }
  }

  public synchronized void clearAll() {
    largeCache.clear();
    smallCache.clear();
    uriSource.clear();
  }

  /**
   * Synchronized too, since it is reached both from synchronized methods and directly.
   */
  public synchronized void removeUri(Uri uri) {
    if (uriSource.contains(uri)) {
      largeCache.remove(uri);
      smallCache.remove(uri);
      uriSource.remove(uri);
    }
  }

  public synchronized void removeByPrefix(Uri uri) {
    if (uri == null) {
      return;
    }
    // getUris returns a copy and matches are collected before any removal, so removeUri never
    // changes a list that is being iterated.
    List<Uri> uris = uriSource.getUris();
    if (!ListUtils.isEmpty(uris)) {
      List<Uri> needDelete = new ArrayList<Uri>();
      for (Uri cached : uris) {
        if (cached.toString().startsWith(uri.toString())) {
          needDelete.add(cached);
        }
      }
      if (!ListUtils.isEmpty(needDelete)) {
        for (Uri target : needDelete) {
          removeUri(target);
        }
      }
    }
  }

  public synchronized Bitmap getSmall(Uri uri) {
    if (uriSource.contains(uri)) {
      return smallCache.get(uri);
    }
    return null;
  }

  public synchronized Bitmap getLarge(Uri uri) {
    if (uriSource.contains(uri)) {
      return largeCache.get(uri);
    }
    return null;
  }

  /**
   * A key survives only if its text starts with some entry's uri, so an empty list removes every
   * key. The loop runs over a copy, which removeUri does not disturb.
   */
  public synchronized void retainOnly(List<CacheEntry> cacheEntries) {
    List<Uri> uris = uriSource.getUris();
    for (Uri uri : uris) {
      String uriString = uri.toString();
      boolean isRemain = false;
      for (CacheEntry entry : cacheEntries) {
        String patternKey = entry.getUri().toString();
        if (uriString.startsWith(patternKey)) {
          isRemain = true;
          break;
        }
      }
      if (!isRemain) {
        removeUri(uri);
      }
    }
  }

  @Override public void update(Observable observable, Object data) {
    if (data instanceof DeleteEvent) {
      removeByPrefix(((DeleteEvent) data).uri);
    } else if (data instanceof RemovePrefixEvent) {
      removeByPrefix(((RemovePrefixEvent) data).uri);
    } else if (data instanceof ClearEvent) {
      clearAll();
    }
  }

  public static Uri makeKey(int id, Uri uri) {
    Uri key = Uri.parse(uri + "/" + id);
    return key;
  }
}
