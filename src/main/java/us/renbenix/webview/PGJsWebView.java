/*
 * A PGBaseWebView whose constructors only pass through; nothing is configured until initWebView
 * applies WebViewSettings and optionally exposes one Java object to page scripts.
 */
package us.renbenix.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's web view for its own pages: PGBaseWebView with the settings of WebViewSettings
 * (JavaScript, zoom, DOM storage), and an optional JavaScript interface object under a name.
 */
public class PGJsWebView extends PGBaseWebView {

    public PGJsWebView(Context context) {
        super(context);
    }

    public PGJsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGJsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies the settings; a non-null jsInterface is added under interfaceName (or "android").
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void initWebView(Object jsInterface, String interfaceName) {
        // A new WebViewSettings is built from this view's context on each call, so calling again
        // applies the same settings again.
        new WebViewSettings(getContext()).applySettings(this);
        if (jsInterface != null) {
            // Page scripts reach the object as a global under this name, e.g. window.android when
            // no name is given.
            addJavascriptInterface(jsInterface, interfaceName == null ? "android" : interfaceName);
        }
    }
}
