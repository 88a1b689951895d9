/*
 * Shows the page named by the "web_url" extra in a PGJsWebView, with "web_title" as the toolbar
 * heading. Links clicked inside the page load in the same view, not in another app.
 * releaseResources destroys the view when the screen is torn down.
 */
package us.renbenix.april;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april_collage.R;
import us.renbenix.webview.PGJsWebView;

public class SettingWebviewActivity extends BaseActivity {
    private PGJsWebView webView;
    private ImageView backButton;
    private TextView titleView;


    private void initViews() {
            webView = (PGJsWebView) findViewById(R.id.webview);
            backButton = (ImageView) findViewById(R.id.toolBarBack);
            titleView = (TextView) findViewById(android.support.v4.R.id.title);
            backButton.setOnClickListener(this::onBackClicked);
            webView.initWebView(null, null);
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            // In compatibility mode an https page may still load some http content, such as
            // images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.setWebViewClient(new WebViewClient() {
                private void loadUrlSafely (WebView view, String url) {
                    try {
                        view.loadUrl(url);
                    } catch (Exception e) { }
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // A null URL returns false, which leaves it to the WebView's default handling.
                    // Any other URL is loaded into this same view on the UI thread and returns
                    // true, so navigation stays on this screen. Exceptions from loadUrl are
                    // ignored.
                    if (url == null) return false;
                    runOnUiThread(() -> loadUrlSafely(view, url));
                    return true;
                }
            });
            // Both extras are set by callers such as AboutActivity. Either one is null when the
            // caller leaves it out, and any exception from the first loadUrl is ignored.
            String url = getIntent().getStringExtra("web_url");
            String title = getIntent().getStringExtra("web_title");
            titleView.setText(title);
            try {
                webView.loadUrl(url);
            } catch (Exception e) { }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_webview);
        initViews();
    }

    @Override
    protected void releaseResources() {
        // The view is destroyed and the field cleared when BaseActivity releases the screen.
        webView.destroy();
        webView = null;
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }
}
