/*
 * Redirects requests for the hosts in PLACEHOLDER_HOSTS to one configurable base URL and leaves
 * all other URLs alone. rewrite is the only reader of sBase.
 */
package us.renbenix.common.network;

/**
 * The one setting for the hosts the code names, the store (store.example) and the asset host
 * (assets-host.example): both are placeholders, and every request to them goes to one base URL on
 * this machine instead, where the stand-in server of stubs/ answers. The base is the system
 * property "store.base" or what setBase was given; without either it is a loopback address, so no
 * request ever leaves the machine.
 */
public class StoreHosts {

    private static final String[] PLACEHOLDER_HOSTS = {"store.example", "assets-host.example"};

    /**
     * Volatile, so a base given to setBase on one thread is seen by rewrite on any other. The
     * system property is read once, when the class loads.
     */
    private static volatile String sBase = System.getProperty("store.base", "http://127.0.0.1:8790");

    public static void setBase(String base) {
        sBase = base;
    }

    /**
     * "https://store.example/package/query" becomes base + "/package/query"; URLs of other hosts
     * stay as they are.
     */
    public static String rewrite(String url) {
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        start += 3;
        // Only a slash ends the host, so "store.example:443" or "store.example?x=1" is taken whole
        // and does not match.
        int end = url.indexOf('/', start);
        if (end < 0) {
            end = url.length();
        }
        String host = url.substring(start, end);
        for (String placeholder : PLACEHOLDER_HOSTS) {
            if (placeholder.equals(host)) {
                return sBase + url.substring(end);
            }
        }
        return url;
    }
}
