/*
 * Facade pairing a UriDataRepository, which holds the tracked uris with their small and large
 * bitmaps, with a CacheCoordinator, which holds per-id copies under keys from makeKey. Per-id
 * reads try the coordinator first and fall back to the repository. The repository reports its
 * changes through notifyChange, and the coordinator, registered as an observer of this Observable,
 * drops keys on deletes and clears. getInstance returns one shared manager, while create and the
 * public constructor build separate ones.
 */
package app.bitmapcache;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import util.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class BitmapCacheManager extends Observable implements BitmapCacheApi {

  private static BitmapCacheManager instance;
  private UriDataRepository repository;
  private CacheCoordinator coordinator;

  /**
   * Lazily builds the shared manager, checking again inside the lock so that concurrent first
   * calls construct it once.
   */
  public static BitmapCacheManager getInstance() {
    if (instance == null) {
      synchronized (BitmapCacheManager.class) {
        if (instance == null) {
          instance = new BitmapCacheManager();
        }
      }
    }
    return instance;
  }

  /**
   * The repository posts its events to the getInstance manager, so a coordinator in a separately
   * created manager does not receive them.
   */
  public BitmapCacheManager() {
    repository = new UriDataRepository();
    coordinator = new CacheCoordinator(this);
  }

  @Override public void reset() {
    repository.reset();
    coordinator.clearAll();
  }

  /**
   * Repository removal posts a DeleteEvent only when the repository held the uri; the direct
   * prefix removal also clears coordinator keys when it did not.
   */
  @Override public void remove(Uri uri) {
    removeFromRepository(uri);
    removeUriPrefix(uri);
  }

  public void putBitmaps(int id, Uri uri, Bitmap large, Bitmap small) {
    Uri uriKey = CacheCoordinator.makeKey(id, uri);
    coordinator.store(large, new UriData(uriKey, small));
  }

  /**
   * The large bitmap is the given bitmap scaled to cover the repository's small bitmap for the
   * same uri; it is null when that small bitmap is absent.
   */
  public void putUriData(int id, UriData uriData) {
    Uri uri = uriData.getUri();
    Bitmap bitmap = uriData.getBitmap();
    Bitmap largeBitmap = scaleBitmap(uri, bitmap);
    putBitmaps(id, uri, largeBitmap, bitmap);
  }

  /**
   * Scales evenly by the larger of the two ratios so that the result covers the target in both
   * dimensions. For example, a 100x50 source against a 400x300 target gives ratios 4 and 6; the
   * factor is 6, which produces 600x300. Returns null if either bitmap is missing.
   */
  private Bitmap scaleBitmap(Uri uri, Bitmap smallBitmap) {
    Bitmap target = repository.getSmall(uri);
    if (target != null && smallBitmap != null) {
      int smallWidth = smallBitmap.getWidth();
      int smallHeight = smallBitmap.getHeight();
      float wFactor = (float) target.getWidth() / smallWidth;
      float hFactor = (float) target.getHeight() / smallHeight;
      float targetFactor = Math.max(wFactor, hFactor);
      Matrix matrix = new Matrix();
      matrix.postScale(targetFactor, targetFactor);
      return Bitmap.createBitmap(smallBitmap, 0, 0, smallWidth, smallHeight, matrix, true);
    }
    return null;
  }

  public void clearAll() {
    repository.clearAll();
    coordinator.clearAll();
  }

  /**
   * Only the repository is replaced, with a copy that shares its Bitmap objects; the coordinator
   * keeps its own entries, and the old repository stays if cloning throws.
   */
  public void copyFrom(BitmapCacheManager manager) {
    try {
      repository = (UriDataRepository) manager.repository.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
  }

  public void removeBitmap(int id, Uri uri) {
    Uri uriKey = CacheCoordinator.makeKey(id, uri);
    coordinator.removeUri(uriKey);
  }

  /**
   * Reads the coordinator only; returns null when this id has no copy for the uri.
   */
  public Bitmap getCachedSmall(int id, Uri uri) {
    Uri uriKey = CacheCoordinator.makeKey(id, uri);
    return coordinator.getSmall(uriKey);
  }

  public Bitmap getSmall(int id, Uri uri) {
    Bitmap bitmap = getCachedSmall(id, uri);
    if (bitmap == null) {
      bitmap = getLargeFromRepo(uri);
    }
    return bitmap;
  }

  public Bitmap getCachedLarge(int id, Uri uri) {
    Uri uriKey = CacheCoordinator.makeKey(id, uri);
    return coordinator.getLarge(uriKey);
  }

  public Bitmap getLarge(int id, Uri uri) {
    Bitmap bitmap = getCachedLarge(id, uri);
    if (bitmap == null) {
      bitmap = getSmallFromRepo(uri);
    }
    return bitmap;
  }

  /**
   * A uri whose bitmap is not in the repository's large cache maps to null.
   */
  public Map<Uri, Bitmap> getAllLarge() {
    List<UriData> allLarge = repository.getAllLarge();
    if (ListUtils.isEmpty(allLarge)) {
      return null;
    }
    Map<Uri, Bitmap> map = new HashMap<>();
    for (UriData data : allLarge) {
      map.put(data.getUri(), data.getBitmap());
    }
    return map;
  }


  public Map<Uri, Bitmap> getAllSmall() {
    List<UriData> allSmall = repository.getAllSmall();
    if (ListUtils.isEmpty(allSmall)) {
      return null;
    }
    Map<Uri, Bitmap> map = new HashMap<>();
    for (UriData data : allSmall) {
      map.put(data.getUri(), data.getBitmap());
    }
    return map;
  }

  /**
   * setChanged has to come first; otherwise Observable.notifyObservers delivers nothing.
   */
  public final void notifyChange(final Object event) {
    setChanged();
    notifyObservers(event);
  }

  /**
   * The coordinator drops every key not under an entry's uri; then the repository rebuilds itself
   * from the same entries.
   */
  public void refresh(List<CacheEntry> cacheEntries) {
    coordinator.retainOnly(cacheEntries);
    repository.refresh(cacheEntries);
  }

  public static BitmapCacheManager create() {
    return new BitmapCacheManager();
  }

  @Override public List<Uri> getUris() {
    return repository.getUris();
  }

  /**
   * Clears only the per-id copies; the repository keeps its uris and bitmaps.
   */
  @Override public void clearCache() {
    coordinator.clearAll();
  }

  @Override public void add(UriData uriData) {
    repository.add(uriData);
  }

  /**
   * This is a text prefix match, so it removes every per-id key that makeKey built from this uri.
   */
  public void removeUriPrefix(Uri uri) {
    coordinator.removeByPrefix(uri);
  }

  public void removeFromRepository(Uri uri) {
    repository.remove(uri);
  }

  public Bitmap getLargeFromRepo(Uri uri) {
    return repository.getLarge(uri);
  }

  public Bitmap getSmallFromRepo(Uri uri) {
    return repository.getSmall(uri);
  }

  /**
   * Only affects a uri the repository already tracks.
   */
  public void updateEntry(CacheEntry cacheEntry) {
    repository.updateEntry(cacheEntry);
  }
}
