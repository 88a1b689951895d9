/*
 * Store for large bitmaps that, on put, ignores the bitmap it is given and loads the image from
 * its uri through GlideLoader at sizeLimit in both dimensions. pendingUris allows one load in
 * flight per uri. When a load finishes, the bitmap is stored, the uri is unmarked and a
 * BitmapLoadedEvent is posted through the owning repository. putDirect skips loading and stores at
 * once.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.net.Uri;

import app.image.EmptyImageLoadCallback;
import app.image.GlideLoader;
import app.image.LoadOptions;
import log.Logger;
import util.ViewFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigBitmapDataLoopImpl extends BitmapDataLoopImpl {
  /**
   * Evaluated once when the class loads: 70% of screen width, rounded, so a 1080-pixel-wide screen
   * gives 756.
   */
  public static final int sizeLimit = Math.round(ViewFinder.getInstance().getScreenWidth() * 0.7f);
  /**
   * Holds uris with a load in flight; a put for a uri already listed here is skipped.
   */
  private List<Uri> pendingUris = Collections.synchronizedList(new ArrayList<Uri>());
  private UriDataRepository repository;

  public BigBitmapDataLoopImpl(UriDataRepository repository) {
    this.repository = repository;
  }

  private void markPending(Uri uri) {
    if (!pendingUris.contains(uri)) {
      pendingUris.add(uri);
    }
  }

  private void unmarkPending(Uri uri) {
    if (pendingUris.contains(uri)) {
      pendingUris.remove(uri);
    }
  }

  private void postLoaded(Uri uri, Bitmap bitmap) {
    if (repository != null) {
      BitmapLoadedEvent event = new BitmapLoadedEvent();
      event.uri = uri;
      event.bitmap = bitmap;
      repository.post(event);
    }
  }

  /**
   * Dropping the pending marks lets the same uris be loaded again after a clear.
   */
  @Override public void clear() {
    pendingUris.clear();
    super.clear();
  }

  /**
   * The copy shares the same Bitmap objects, has no pending marks and has a null repository, so
   * loads it starts post no BitmapLoadedEvent.
   */
  @Override protected Object clone() {
    HashMap<Uri, Bitmap> newMap = new HashMap<>();
    for (Map.Entry<Uri, Bitmap> entry : bitmaps.entrySet()) {
      newMap.put(entry.getKey(), entry.getValue());
    }
    BitmapDataLoopImpl loop = new BigBitmapDataLoopImpl(null);
    loop.bitmaps = newMap;
    return loop;
  }

  // Loads the image asynchronously at sizeLimit; the passed bitmap itself is not stored.
  @Override public void put(final Uri uri, Bitmap bitmap) {
    if (pendingUris.contains(uri)) {
      Logger.debug("BigBitmapDataLoopImpl :put: skip");
    } else {
      markPending(uri);
      LoadOptions options = new LoadOptions(sizeLimit, sizeLimit);
      GlideLoader.getInstance().loadResultWithCallback(uri, options, new EmptyImageLoadCallback() {
        @Override public void onBitmapReady(Bitmap bitmap) {
          // The bitmap is stored before the event is posted, so an observer of BitmapLoadedEvent
          // can already read it with get.
          storeDirect(uri, bitmap);
          // unmark pending
          unmarkPending(uri);
          postLoaded(uri, bitmap);
          Logger.debug("BigBitmapDataLoopImpl :onComplete: >>>>>>>>");
        }

        // On failure only the mark is cleared and nothing is stored, so a later put starts a new
        // load.
        @Override public void onError(String message) {
          unmarkPending(uri);
        }
      });
    }
  }

  /**
   * 存储
   */
  private void storeDirect(Uri uri, Bitmap bitmap) {
    super.put(uri, bitmap);
  }

  /**
   * Stores synchronously with no load; refresh and updateEntry use it when they already hold the
   * bitmap.
   */
  public void putDirect(Uri uri, Bitmap bitmap) {
    super.put(uri, bitmap);
  }
}
