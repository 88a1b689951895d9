/*
 * Provides one shared DigestUpdater that adds nothing to a digest, so using it leaves the hash
 * unchanged.
 */
package signature;

import app.transform.DigestUpdater;

import java.security.MessageDigest;

public final class EmptySignature implements DigestUpdater {

  private static final EmptySignature instance = new EmptySignature();

  public static EmptySignature getInstance() {
    return instance;
  }

  private EmptySignature() {
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {

  }
}
