/*
 * Supplies the platform's default TLS socket factory and turns its checked failure into an
 * unchecked exception.
 */
package us.renbenix.common.network;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS helper of the network layer.
 */
public class HttpRequest {

    /**
     * The platform's default socket factory, which checks certificates as usual.
     */
    public static SSLSocketFactory getSslSocketFactory() throws HttpRequestException {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            // SSLContext.getDefault declares NoSuchAlgorithmException, so it is rethrown unchecked
            // and callers need no try block.
            throw new HttpRequestException(e);
        }
    }

    public static class HttpRequestException extends RuntimeException {

        public HttpRequestException(Throwable cause) {
            super(cause);
        }
    }
}
