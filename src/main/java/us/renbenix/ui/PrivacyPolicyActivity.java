/*
 * Shows a bundled privacy policy page in a WebView with an agree/disagree toggle. onCreate
 * inflates the layout, then bindViews finds the views and attaches listeners, then setupWebView
 * configures and loads the page; bindViews must run first because it assigns webView. Tapping the
 * icon area flips the agreed flag and swaps which icon is visible, while the action button's
 * listener ignores taps.
 */
package us.renbenix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import us.renbenix.advsdk.R;

public class PrivacyPolicyActivity extends Activity {
    private WebView webView;
    private ImageView agreeIcon;
    private ImageView disagreeIcon;
    private FrameLayout iconLayout;
    private TextView actionButton;
    /**
     * Starts true, so the first tap on the icon area switches to the disagree icon.
     */
    private boolean agreed = true;

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        agreeIcon = (ImageView) findViewById(R.id.iv_agree);
        disagreeIcon = (ImageView) findViewById(R.id.iv_disagree);

        iconLayout = (FrameLayout) findViewById(R.id.icon_layout);
        actionButton = (TextView) findViewById(R.id.button);

        iconLayout.setOnClickListener(new AgreeClickListener());
        // Taps on the action button go to a listener that does nothing.
        actionButton.setOnClickListener(new NoOpClickListener());
    }

    /**
     * Loads the local copy of the privacy policy page with file URL access restricted.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // Scripts in pages loaded from file URLs may not read other file URLs, nor content from
        // any origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.loadUrl("file:///android_asset/ad_privacy.html");
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        bindViews();
        setupWebView();
    }

    private class AgreeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            agreed = !agreed;
            if (agreed) {
                agreeIcon.setVisibility(View.VISIBLE);
                disagreeIcon.setVisibility(View.INVISIBLE);
            }
            else {
                agreeIcon.setVisibility(View.INVISIBLE);
                disagreeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    }
}
