/*
 * Shows one web page, passed in the launching intent's "url" extra, in an in-app WebView with a
 * title bar and a progress bar. onCreate binds the views, wires the back button, configures the
 * WebView through initWebView and then loads the URL; it finishes at once if the extra is null or
 * empty. http and https links stay inside the WebView and update the title text. Other schemes and
 * all downloads go to an external ACTION_VIEW activity. The title-bar back button and the hardware
 * back key both step back through WebView history before finishing, and onDestroy tears the
 * WebView down.
 */
package us.renbenix.april.view.webview;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ssl.SslErrorHelper;

import us.renbenix.april_collage.R;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    private ProgressBar progressBar;

    private ImageView backButton;

    private TextView titleView;

    /**
     * Installs the WebView client, chrome client and download listener. It must run after onCreate
     * has looked up webView, progressBar and titleView, because the callbacks write to those
     * fields.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);//支持javascript
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors go to SslErrorHelper together with the handler, so that dialog
                // decides whether the load goes on. When the activity is already finishing, no
                // dialog is shown and the load is cancelled.
                if (!WebViewActivity.this.isFinishing()) {
                    SslErrorHelper.showSslErrorDialog(WebViewActivity.this, view.getUrl(), handler);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation resets the bar to 0 and shows it. onProgressChanged hides it
                // again once progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    titleView.setText(url);
                    return false;
                }

                // Any other scheme goes to whichever app handles ACTION_VIEW, and this activity
                // then closes. If starting that app throws, the exception is only printed and the
                // WebView stays on its page. Returning true stops the WebView from trying to load
                // the URL itself.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app: the URL is opened with a browsable ACTION_VIEW
                // intent, and the transfer is left to another app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.js_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (ImageView) findViewById(R.id.title_back_btn);
        titleView = (TextView) findViewById(R.id.title_text_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyUp: go back in WebView history while there is any, otherwise
                // finish.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        initWebView();
        String url = getIntent().getStringExtra("url");
        if (url == null || TextUtils.isEmpty(url)) {
            finish();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView holds no children when its
        // resources are released.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up by returning true, so the default back handling never
        // runs. The activity finishes only when the WebView has no history left.
        if (keyCode == event.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
