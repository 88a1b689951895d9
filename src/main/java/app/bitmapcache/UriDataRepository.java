/*
 * Main store of tracked uris, kept in insertion order, each with a small bitmap and a large one.
 * Adding a uri stores its small bitmap at once and starts an asynchronous large load in
 * BigBitmapDataLoopImpl. Changes are announced as AddEvent, DeleteEvent, ClearEvent, UriListEvent
 * and BitmapLoadedEvent through the shared BitmapCacheManager, whose coordinator reacts to deletes
 * and clears.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

import log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UriDataRepository {

  UriSourceImpl uris;
  BitmapDataLoopImpl smallCache;
  BigBitmapDataLoopImpl largeCache;

  public UriDataRepository() {
    uris = new UriSourceImpl();
    smallCache = new BitmapDataLoopImpl();
    // Passing this lets the large cache post a BitmapLoadedEvent when a load completes.
    largeCache = new BigBitmapDataLoopImpl(this);
  }

  /**
   * Walks uris in order and pairs each one with the given cache's bitmap, which is null where
   * missing; returns null, not an empty list, when no uris are tracked.
   */
  private List<UriData> collectData(BitmapDataLoop cache) {
    int size = uris.size();
    if (size > 0) {
      List<UriData> datas = new ArrayList<>();
      List<Uri> uriList = uris.getUris();
      for (int i = 0; i < size; i++) {
        Uri uri = uriList.get(i);
        Bitmap bitmap = cache.get(uri);
        UriData uriData = new UriData(uri, bitmap);
        datas.add(uriData);
      }
      return datas;
    }
    return null;
  }

  /**
   * Rejects null data and null or recycled bitmaps, then registers the uri and posts an AddEvent;
   * a uri that is already tracked stays in the list once.
   */
  public synchronized void add(UriData smallData) {
    //检查可用性
    if (!DataUtils.isAvailable(smallData)) {
      Logger.error("UriDataRepository :add: smallData is not available");
      return;
    }
    Uri uri = smallData.getUri();
    Bitmap small = smallData.getBitmap();
    //存小图
    largeCache.put(uri, small);
    smallCache.put(uri, small);
    uris.add(uri);
    AddEvent addEvent = new AddEvent();
    addEvent.uri = uri;
    post(addEvent);
  }

  public synchronized void clearAll() {
    largeCache.clear();
    smallCache.clear();
    uris.clear();
  }

  /**
   * Not locked itself: it clears under clearAll's lock, then posts a ClearEvent, which makes the
   * coordinator drop everything too.
   */
  public void reset() {
    clearAll();
    post(new ClearEvent());
  }

  /**
   * The copy's large cache has no repository, so loads it starts post no events; Bitmap objects
   * are shared with this repository.
   */
  @Override protected Object clone() throws CloneNotSupportedException {
    UriDataRepository repository = new UriDataRepository();
    repository.uris = (UriSourceImpl) this.uris.clone();
    repository.largeCache = (BigBitmapDataLoopImpl) largeCache.clone();
    repository.smallCache = (BitmapDataLoopImpl) smallCache.clone();
    return repository;
  }

  /**
   * Posts a DeleteEvent only when the uri was tracked; the coordinator then removes every key with
   * this uri as a prefix.
   */
  public synchronized void remove(Uri uriKey) {
    if (uris.contains(uriKey)) {
      largeCache.remove(uriKey);
      smallCache.remove(uriKey);
      uris.remove(uriKey);
      DeleteEvent deleteEvent = new DeleteEvent();
      deleteEvent.uri = uriKey;
      post(deleteEvent);
    }
  }

  public synchronized Bitmap getLarge(Uri uriKey) {
    if (uris.contains(uriKey)) {
      return largeCache.get(uriKey);
    }
    return null;
  }

  public synchronized Bitmap getSmall(Uri uriKey) {
    if (uris.contains(uriKey)) {
      return smallCache.get(uriKey);
    }
    return null;
  }

  /**
   * Rebuilds the repository in the order of cacheEntries, keeping only those uris. Bitmaps found
   * in both caches are reused and the rest come from the entry. A uri listed twice is tracked
   * once.
   */
  public synchronized void refresh(List<CacheEntry> cacheEntries) {
    Map<Uri, Bitmap> smallBitmaps = new HashMap<>();
    Map<Uri, Bitmap> largeBitmaps = new HashMap<>();
    for (CacheEntry entry : cacheEntries) {
      Uri uri = entry.getUri();
      // Looking up an untracked uri logs an error and returns null, which sends the entry to the
      // else branch below.
      Bitmap small = smallCache.get(uri);
      Bitmap large = largeCache.get(uri);
      if (small != null && large != null) {
        smallBitmaps.put(uri, small);
        largeBitmaps.put(uri, large);
      }
    }

    //记录原始uris
    List<Uri> capturedUris = this.uris.getUris();

    // Also clears the large cache's pending marks, so uris can start loading again below.
    clearAll();
    int size = cacheEntries.size();
    for (int i = 0; i < size; i++) {
      CacheEntry entry = cacheEntries.get(i);
      Uri uri = entry.getUri();
      if (smallBitmaps.containsKey(uri)) {
        // putDirect stores the existing large bitmap without starting a new load.
        largeCache.putDirect(uri, largeBitmaps.get(uri));
        smallCache.put(uri, smallBitmaps.get(uri));
        uris.add(uri);
      } else {
        Bitmap largeBitmap = entry.getLargeBitmap();
        Bitmap smallBitmap = entry.getSmallBitmap();
        if (smallBitmap == null) {
          // Without a small bitmap in the entry, largeCache ignores the bitmap it is given and
          // starts a load from the uri.
          largeCache.put(uri, largeBitmap);
          smallCache.put(uri, largeBitmap);
          uris.add(uri);
        } else {
          largeCache.putDirect(uri, smallBitmap);
          smallCache.put(uri, largeBitmap);
          uris.add(uri);
        }
      }
    }

    UriListEvent listEvent = new UriListEvent();
    // This is the list captured before clearAll, not the rebuilt one.
    listEvent.uris = capturedUris;
    post(listEvent);

  }

  /**
   * Not locked; it only touches uris already tracked and skips null or recycled bitmaps, leaving
   * the stored ones in place.
   */
  public void updateEntry(CacheEntry cacheEntry) {
    Uri uri = cacheEntry.getUri();
    if (uris.contains(uri)) {
      Bitmap largeBitmap = cacheEntry.getLargeBitmap();
      if (largeBitmap != null && !largeBitmap.isRecycled()) {
        smallCache.put(uri, largeBitmap);
      }
      Bitmap smallBitmap = cacheEntry.getSmallBitmap();
      if (smallBitmap != null && !smallBitmap.isRecycled()) {
        largeCache.putDirect(uri, smallBitmap);
      }
    }
  }

  public synchronized List<UriData> getAllLarge() {
    return collectData(largeCache);
  }

  public List<Uri> getUris() {
    return uris.getUris();
  }

  public synchronized List<UriData> getAllSmall() {
    return collectData(smallCache);
  }

  /**
   * Always notifies the getInstance manager, whichever manager owns this repository; Observable
   * delivers on the caller's thread.
   */
  protected void post(final Object event) {

    BitmapCacheManager manager = BitmapCacheManager.getInstance();

    manager.notifyChange(event);

  }

}
