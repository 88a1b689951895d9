/*
 * Static helpers for network calls: a check for a live connection, and a request signature made by
 * hashing the parameters as sorted name=value pairs with MD5.
 */
package us.renbenix.resource.store.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the state can't be read, so the answer is no
        // connection.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active; a network still connecting
        // counts as offline too.
        return info != null && info.isConnected();
    }

    /**
     * Request signature: the MD5 hex of the parameters sorted by name, as "k1=v1&k2=v2".
     */
    public static String getSigByParamMap(Map params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap orders keys naturally, so the same parameters give the same signature
        // whatever order the map holds them in; keys must be non-null and mutually Comparable, or
        // this constructor throws.
        for (Object entry : new TreeMap<Object, Object>(params).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended as String.valueOf, so null becomes the text null, and nothing is
            // URL-encoded: for {b=2, a=1} the signed text is a=1&b=2.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it, so each byte gives exactly
                // two lowercase hex digits and the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
