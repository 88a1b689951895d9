/*
 * Feeds an object's identifying bytes into a MessageDigest, and may fail with
 * UnsupportedEncodingException while encoding.
 */
package app.transform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface DigestUpdater {
    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
