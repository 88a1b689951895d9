/*
 * Gives each app package one StringSignature built from its versionCode, cached for the life of
 * the process. Because the value changes when the app's version changes, digests that include it
 * differ across app versions.
 */
package signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.transform.DigestUpdater;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SignatureRegistry {

  private static final ConcurrentHashMap<String, DigestUpdater> signatures =
      new ConcurrentHashMap<>();

  public static DigestUpdater getSignature(Context context) {
    String packageName = context.getPackageName();
    // Check-then-create without a lock, so two threads may both build a signature.
    DigestUpdater result = signatures.get(packageName);
    if (result == null) {
      result = createSignature(context);
      // putIfAbsent keeps whichever signature was stored first, so every caller gets the same
      // instance even after a race.
      DigestUpdater preResult = signatures.putIfAbsent(packageName, result);
      if (preResult != null) result = preResult;
    }
    return result;
  }

  private static DigestUpdater createSignature(Context context) {
    PackageInfo info = null;
    try {
      info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // If the package cannot be found, a random UUID is used instead; it stays fixed while the
    // cache holds it but differs in each new process.
    String sign = info != null ? info.versionCode + "" : UUID.randomUUID().toString();
    return new StringSignature(sign);
  }
}
