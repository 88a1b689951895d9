/*
 * A DigestUpdater that adds a fixed string to a digest and compares by that string, so two
 * instances with equal text count as the same signature.
 */
package signature;

import app.transform.DigestUpdater;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Objects;

public class StringSignature implements DigestUpdater {

  private final String signature;

  public StringSignature(String signature) {
    // Rejects null at construction, so equals, hashCode and updateDigest can use the field without
    // checks.
    Objects.requireNonNull(signature, "Signature cannot be null!");
    this.signature = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check means a subclass instance never equals a plain StringSignature, even
    // with the same text.
    if (o == null || getClass() != o.getClass()) return false;

    StringSignature that = (StringSignature) o;
    return signature.equals(that.signature);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
    // Encodes the text as UTF-8 before hashing, so the digest input does not depend on the
    // platform's default charset.
    messageDigest.update(signature.getBytes("UTF-8"));
  }

  @Override
  public int hashCode() {
    // Derived from the same field as equals, so equal signatures give equal hash codes.
    return signature.hashCode();
  }

  @Override
  public String toString() {
    return "StringSignature{"
        + "signature='"
        + signature
        + '\''
        + '}';
  }
}
