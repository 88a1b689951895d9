/*
 * Shows an HTML ad in a WebView with the same skip countdown as the image ad, reporting completion
 * through WelcomAdFragment.AdListener. setAdItem must come before onCreateView. The ad's HTML
 * source is loaded directly, and any navigation the page attempts counts as an ad click. That
 * click is recorded, its URL opens in WebViewActivity or an external app, and the ad finishes.
 * Skip, timeout, empty HTML and click all stop the timer before onAdFinished. onDestroy destroys
 * the WebView and stops the timer.
 */
package us.renbenix.april.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import ssl.SslErrorHelper;

import us.renbenix.advconfigdata.database.AdvItem;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.view.webview.WebViewActivity;
import us.renbenix.april_collage.R;

public class WelcomeJsFragment extends BaseFragment {

    private WelcomAdFragment.AdListener listener;
    private TextView skipText;
    private WebView webView;

    private Timer countdownTimer = null; // 倒计时定时器
    private TimerTask countdownTask = null; // 倒计时任务
    private int remainingMillis = 3000; // 剩余毫秒数

    /**
     * Runs on the thread that created the fragment. It updates the label while time remains and
     * finishes the ad once remainingMillis reaches 0 or below.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (remainingMillis > 0) {
                        if (getContext() != null) {
                            skipText.setText(remainingMillis / 1000 + " " + getContext().getResources().getString(R.string.guide_skip));
                        }
                    } else {
                        stopCountdown();
                        if (listener != null) {
                            listener.onAdFinished();
                        }
                    }
                    break;
                }
            }
            return false;
        }
    });

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * 开始计时
     */
    private void startCountdown() {
        // The Timer runs its task on its own thread, one second after start and then every second.
        // Each run lowers remainingMillis by 1000 before posting message 1.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                remainingMillis -= 1000;

                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = remainingMillis;
                countdownHandler.sendMessage(msg);
            }
        };
        // 开始计时,1000毫秒间隔
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    public WelcomeJsFragment() {
        // Required empty public constructor
    }


    /**
     * Enables JavaScript, window opening and DOM storage for the ad page and bypasses the cache.
     * Of the two plugin-state calls, the second one sets the value that stays.
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    SslErrorHelper.handleSslError(getActivity(), view.getUrl(), handler);
                } else {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || TextUtils.isEmpty(url)) {
                    return true;
                }
                // 点击统计
                adItem.exePvTaskClick();

                if (adItem.forceInnerBrowser) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this URI; the ad still finishes below.
                    }
                }
                stopCountdown();
                if (listener != null) {
                    listener.onAdFinished();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_welcome_js, container, false);
        skipText = (TextView) root.findViewById(R.id.skip);
        webView = (WebView) root.findViewById(R.id.webview);
        setupWebView();
        // The HTML is loaded as data with no base URL. The emptiness test below decides whether
        // the ad is shown at all.
        if (adItem.htmlSource != null) {
            webView.loadDataWithBaseURL(null, adItem.htmlSource, "text/html", "utf-8", null);
        }
        // The cast drops any fractional part of duration before multiplying, so 4.9 gives 4000 and
        // a first label of "4".
        remainingMillis = (int) adItem.duration * 1000;
        skipText.setText(remainingMillis / 1000 + " " + getResources().getString(R.string.guide_skip));
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCountdown();
                if (listener != null) {
                    listener.onAdFinished();
                }
            }
        });

        // An empty or null source ends the ad at once, from inside onCreateView, before the view
        // is returned. The timer has not been created yet, so stopCountdown has nothing to cancel.
        if (TextUtils.isEmpty(adItem.htmlSource)) {
            // 广告无效，直接跳出该界面
            stopCountdown();
            if (listener != null) {
                listener.onAdFinished();
            }
        } else {
            // 开始计时
            startCountdown();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        IntentManager.release();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Released only here: like WelcomAdFragment's, the countdown runs on through a pause.
            webView.destroy();
        }
        // Cancels the Timer so that no further ticks are posted after the fragment is destroyed.
        stopCountdown();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public void setAdListener(WelcomAdFragment.AdListener listener) {
        this.listener = listener;
    }

    public void setAdItem(AdvItem advItem) {
        this.adItem = advItem;
    }

    /**
     * Must be set through setAdItem before onCreateView, which reads htmlSource and duration from
     * it. The URL handler also reads it later.
     */
    private AdvItem adItem;
}
