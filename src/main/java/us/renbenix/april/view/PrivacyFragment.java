/*
 * Shows either the privacy policy or a service disclaimer page in a WebView under a matching
 * title. onViewCreated configures the WebView, reads the page type from the arguments and calls
 * updateUrl. updateUrl can also be called later to switch pages, but only after onViewCreated has
 * set webView and titleText. The back button hands control to MainActivity.
 */
package us.renbenix.april.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Locale;

import us.renbenix.april.MainActivity;
import us.renbenix.april_collage.R;
import us.renbenix.webview.PGJsWebView;

public class PrivacyFragment extends Fragment {

    /**
     * Defaults to the privacy page when no argument overrides it.
     */
    private String pageType = "privacy";
    private PGJsWebView webView;
    private TextView titleText;

    /**
     * Picks the page by type and default locale. For "privacy", zh with country CN gets the first
     * page, and every other locale gets the second. For example, both zh_TW and en_US get the
     * second page, and any other page type gets the disclaimer page.
     */
    private String resolveUrl(String pageType) {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String lang = locale.getLanguage();
        String result;
        if ("privacy".equals(pageType)) {
            if (lang.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")) {
                result = "https://www.collage-app.example/april_privacy_zh.html";
            } else if (lang.equalsIgnoreCase("zh")) {
                result = "https://www.collage-app.example/april_privacy_tw.html";
            } else {
                result = "https://www.collage-app.example/april_privacy_tw.html";
            }
        } else {
            result = "https://www.collage-app.example/april_disclaimer.html";
        }
        return result;
    }

    /**
     * Calls showPrivacy(null) on the host when it is a MainActivity and does nothing for any other
     * host.
     */
    private void onBackClicked(View v) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showPrivacy(null);
        }
    }

    /**
     * Title and URL are chosen by the same test, so any type other than "privacy" shows the
     * service title with the disclaimer page.
     */
    public void updateUrl(String pageType) {
        this.pageType = pageType;
        if ("privacy".equals(pageType)) {
            titleText.setText(R.string.setting_privacy);
        } else {
            titleText.setText(R.string.setting_service);
        }
        String url = resolveUrl(pageType);
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_privacy, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = (PGJsWebView) view.findViewById(R.id.js_webview);
        webView.initWebView(null, null);
        WebSettings settings = webView.getSettings();
        // File URLs may not read other file URLs or content from any other origin. Mixed content
        // is handled in compatibility mode.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {

            private void loadUrlInView(WebView view, String url) {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    //ignore
                }
            }

            // For any non-null URL, it returns true and reloads that URL in this same view on the
            // UI thread, so link navigation stays inside this screen. Exceptions from that load
            // are swallowed. A null URL returns false and is left to the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url == null) {
                    return false;
                }
                getActivity().runOnUiThread(() -> loadUrlInView(view, url));

                return true;
            }
        });
        titleText = (TextView) view.findViewById(R.id.title_text_title);
        view.findViewById(R.id.title_back_btn).setOnClickListener(v -> onBackClicked(v));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "url" argument carries a page type, not an address. A missing or empty value
            // keeps the "privacy" default.
            String urlPageType = bundle.getString("url");
            if (!TextUtils.isEmpty(urlPageType)) {
                this.pageType = urlPageType;
            }
        }
        updateUrl(pageType);
    }
}
