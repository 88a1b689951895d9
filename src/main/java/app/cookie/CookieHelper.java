/*
 * Stores a cookie from HTTP responses and sends it back on requests whose URL matches a saved list
 * of site fragments, all kept in AdvPrefUtil preferences. saveCookieSites stores the list and
 * saveCookie stores the response cookie. attachCookie checks the URL with isCookieSite before
 * adding the stored name=value pair.
 */
package app.cookie;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import us.renbenix.advconfigdata.Utils.AdvPrefUtil;

public class CookieHelper {

    /**
     * A URL matches when it contains any saved string; for example, a saved "img" matches every
     * URL containing img. No list, bad JSON or a non-string entry give false unless an earlier
     * entry already matched.
     */
    public static Boolean isCookieSite(String url){
            String sites = AdvPrefUtil.getInstance().getString("enable_cookie_sites");
            if (!TextUtils.isEmpty(sites)) {
                try {
                    JSONArray arr = new JSONArray(sites);
                    for (int i = 0; i < arr.length(); i++) {
                        String s = (String) arr.get(i);
                        if (url.contains(s)){
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        return false;
    }

    public static void saveCookie(HttpURLConnection httpURLConnection){
        // HttpURLConnection returns the last value when the header repeats.
        String cookie = httpURLConnection.getHeaderField("Set-Cookie");
        AdvPrefUtil.getInstance().putString("cookie",cookie);
    }

    public static void saveCookieSites(JSONObject data){
		try {
            // getJSONArray throws when the key is missing; the exception is caught and the old
            // list stays in place.
            JSONArray arr = data.getJSONArray("enableCookieSites");
            AdvPrefUtil.getInstance().putString("enable_cookie_sites", arr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void attachCookie(HttpURLConnection httpURLConnection,String url) {
        Boolean result = isCookieSite(url);
        if (result) {
            String cookie = AdvPrefUtil.getInstance().getString("cookie");
            // Only the part before the first ';' (name=value) is sent back
            if (!TextUtils.isEmpty(cookie) && cookie.indexOf(";") != 0) {
                // For example, "sid=42; Path=/" sends "sid=42", and a value with no ';' is sent
                // whole.
                int end = cookie.indexOf(";");
                httpURLConnection.setRequestProperty("Cookie", end > 0 ? cookie.substring(0, end) : cookie);
            }
        }
    }

}
