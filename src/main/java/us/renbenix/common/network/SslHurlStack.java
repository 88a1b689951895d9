package us.renbenix.common.network;

import javax.net.ssl.SSLSocketFactory;

import toolbox.UrlConnectionStack;

public class SslHurlStack extends UrlConnectionStack {

    public SslHurlStack() {
        super(null, createSslSocketFactory());
    }

    /**
     * Any exception yields null, which is handed to the parent stack as the socket factory.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        try {
            return HttpRequest.getSslSocketFactory();
        } catch (Exception e) {
        }
        return null;
    }
}
