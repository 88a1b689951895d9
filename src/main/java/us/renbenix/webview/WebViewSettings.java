/*
 * Applies a fixed set of WebView settings from its boolean fields and optional long-click
 * listener. applySettings returns without changes if the view, the weakly held context or the
 * view's settings is missing, then sets scripting, zoom, viewport, DOM storage, file access,
 * network images, media gesture and long-click behavior in turn.
 */
package us.renbenix.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import log.Logger;

public class WebViewSettings {
    /**
     * These flags all start enabled and are read only by applySettings.
     */
    private boolean javaScriptEnabled = true;
    private boolean zoomEnabled = true;
    private boolean domStorageEnabled = true;
    private boolean fileAccessEnabled = true;
    private boolean networkImagesEnabled = true;
    private View.OnLongClickListener longClickListener = null;
    private WeakReference<Context> contextRef;

    public WebViewSettings(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void applySettings(WebView webView) {
        if (webView == null) {
            return;
        }
        // The context is held weakly and only checked here; once it has been collected, no
        // settings are applied.
        if (contextRef.get() == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        if (webSettings == null) {
            return;
        }
        //enabled js
        try {
            webSettings.setJavaScriptEnabled(javaScriptEnabled);
        } catch (Exception e) {
            Logger.warn("WebSettings", "setJavaScriptEnabled failed");
        }

        if (zoomEnabled) {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            // Built-in zoom stays on but its on-screen controls are hidden, leaving pinch zoom.
            webSettings.setDisplayZoomControls(false);
        } else {
            webSettings.setSupportZoom(false);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        //enable dom storage API
        webSettings.setDomStorageEnabled(domStorageEnabled);

        webSettings.setAllowFileAccess(fileAccessEnabled);
        // The API blocks images when given true, so the flag is inverted.
        webSettings.setBlockNetworkImage(!networkImagesEnabled);
        //require user action for media playback
        webSettings.setMediaPlaybackRequiresUserGesture(true);

        //Long click
        if (longClickListener == null) {
            // With no listener, long clicks are disabled outright rather than left to default
            // handling.
            webView.setOnLongClickListener(null);
            webView.setLongClickable(false);
        } else {
            webView.setOnLongClickListener(longClickListener);
            webView.setLongClickable(true);
        }
    }
}
