/*
 * Subclasses WebView so that each overridden call forwards to the platform implementation inside a
 * try block and discards any exception it throws. Void methods then simply do nothing, while query
 * methods fall back to fixed values: false for the navigation checks, null for URLs, 1 for content
 * height and 100 for progress. Callers never see an exception from these methods and cannot tell a
 * fallback value from a real one.
 */
package us.renbenix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class PGBaseWebView extends WebView {

    public PGBaseWebView(Context context) {
        super(context);
    }

    public PGBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If loading throws, the page is simply not loaded and the caller receives no signal.
     */
    @Override
    public void loadUrl(String url) {
        try {
            super.loadUrl(url);
        } catch (Exception e) {
        }
    }
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the check throws, so a back action treats the history as empty.
     */
    @Override
    public boolean canGoBack() {
        try {
            return super.canGoBack();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        try {
            return super.canGoBackOrForward(steps);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean canGoForward() {
        try {
            return super.canGoForward();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        try {
            super.clearCache(includeDiskFiles);
        } catch (Exception e) {
        }
    }

    @Override
    public void clearFormData() {
        try {
            super.clearFormData();
        } catch (Exception e) {
        }
    }

    @Override
    public void clearHistory() {
        try {
            super.clearHistory();
        } catch (Exception e) {
        }
    }

    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
        } catch (Exception e) {
        }
    }

    /**
     * Falls back to a height of 1 when the call throws.
     */
    @Override
    public int getContentHeight() {
        try {
            return super.getContentHeight();
        } catch (Exception e) {
        }
        return 1;
    }

    @Override
    public String getOriginalUrl() {
        try {
            return super.getOriginalUrl();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reports 100 when the call throws, so a caller polling progress sees loading as finished
     * rather than waiting.
     */
    @Override
    public int getProgress() {
        try {
            return super.getProgress();
        } catch (Exception e) {
        }
        return 100;
    }

    /**
     * Returns null when the call throws, the same value the platform returns when no page has been
     * loaded.
     */
    @Override
    public String getUrl() {
        try {
            return super.getUrl();
        } catch (Exception e) {
        }
        return null;
    }


    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Exception e) {
        }
    }

    /**
     * Moving through history by steps is dropped silently if the call throws; canGoBackOrForward
     * reports false on its own failure.
     */
    @Override
    public void goBackOrForward(int steps) {
        try {
            super.goBackOrForward(steps);
        } catch (Exception e) {
        }
    }

    @Override
    public void goForward() {
        try {
            super.goForward();
        } catch (Exception e) {
        }
    }


    /**
     * Loading data or posting to a URL fails silently in the same way as loadUrl.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        try {
            super.loadData(data, mimeType, encoding);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        try {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } catch (Exception e) {
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        try {
            super.postUrl(url, postData);
        } catch (Exception e) {
        }
    }

    @Override
    public void reload() {
        try {
            super.reload();
        } catch (Exception e) {
        }
    }


    /**
     * This setter and the client setters below are wrapped the same way; a throwing call is
     * ignored and the caller is not told.
     */
    @Override
    public void setBackgroundColor(int color) {
        try {
            super.setBackgroundColor(color);
        } catch (Exception e) {
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        try {
            super.setDownloadListener(listener);
        } catch (Exception e) {
        }
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        try {
            super.setNetworkAvailable(networkUp);
        } catch (Exception e) {
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        try {
            super.setWebChromeClient(client);
        } catch (Exception e) {
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        try {
            super.setWebViewClient(client);
        } catch (Exception e) {
        }

    }

    @Override
    public void stopLoading() {
        try {
            super.stopLoading();
        } catch (Exception e) {
        }
    }
}
