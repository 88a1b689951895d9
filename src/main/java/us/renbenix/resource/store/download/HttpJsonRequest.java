/*
 * Turns an HTTP response body into an object of the subclass's type argument T for a Volley
 * request, using Gson. The body is decoded with the charset named in the response headers and
 * logged. An empty body or malformed JSON becomes a VolleyError; otherwise the result carries
 * cache headers parsed from the same response.
 */
package us.renbenix.resource.store.download;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import us.renbenix.common.network.NetworkRequest;

import log.Logger;

public abstract class HttpJsonRequest<T> extends NetworkRequest<T> {
    private static final String TAG = HttpJsonRequest.class.getSimpleName();

    public HttpJsonRequest(String url) {
        super(url);
    }

    public HttpJsonRequest(int method, String url) {
        super(method, url);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // If the header charset is unsupported, the body is decoded with the platform default
            // charset instead.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            json = new String(response.data);
        }

        Logger.log(TAG + "json response:" + json);

        if (TextUtils.isEmpty(json)) {
            return Response.error(new VolleyError(new Exception("no-content")));
        }

        // Resolve T from the concrete subclass's generic superclass
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The subclass must name a concrete type argument directly, as in extends
        // HttpJsonRequest<Foo>; otherwise the cast above throws ClassCastException.
        Gson gSon = new Gson();

        try {
            // Volley can cache the parsed object, because the cache entry is built from the
            // response's own headers.
            return Response.success(gSon.fromJson(json, type),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new VolleyError(e));
        }
    }

}
