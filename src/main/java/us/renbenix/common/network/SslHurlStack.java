package us.renbenix.common.network;

import javax.net.ssl.SSLSocketFactory;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley's URL connection stack, with requests to the placeholder hosts sent where StoreHosts says.
 */
public class SslHurlStack extends HurlStack {

    public SslHurlStack() {
        super(new UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return StoreHosts.rewrite(originalUrl);
            }
        }, createSslSocketFactory());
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
