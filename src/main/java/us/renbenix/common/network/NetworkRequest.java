/*
 * Base for Volley requests that sets a 15-second timeout with no retries and passes Volley's
 * delivery callbacks to two abstract hooks; execute() adds the request to the HttpRequestQueue
 * queue, so initInApp must have run first.
 */
package us.renbenix.common.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 网络请求基类
 */
public abstract class NetworkRequest<T> extends Request<T> {

    public NetworkRequest(int method, String url) {
        // The error listener is null because failures reach subclasses through the deliverError
        // override instead.
        super(method, url, null);
        int socketTimeout = 15 * 1000;
        // Zero retries means a single 15000 ms attempt; the backoff multiplier of 1 never comes
        // into play.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        setRetryPolicy(policy);
    }


    public NetworkRequest(String url) {
        // GET
        this(0, url);
    }

    /**
     * 当请求返回后调用
     *
     * @param response 解析后的数据
     */
    protected abstract void onResponse(T response);

    /**
     * 当请求失败后调用
     *
     * @param error 错误
     */
    protected abstract void onErrorResponse(Exception error);


    @Override
    public void deliverError(VolleyError error) {
        onErrorResponse(error);
    }

    @Override
    protected void deliverResponse(T response) {
        onResponse(response);
    }

    /**
     * 加入请求队列
     */
    public void execute() {
        HttpRequestQueue.getQueue().add(this);
    }
}
