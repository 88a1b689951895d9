/*
 * Shows an image ad with a clickable skip countdown, then reports completion through AdListener.
 * Callers must call setAdItem before the view is created, since onCreateView reads the item's
 * duration, image URL and click target. A Timer thread ticks once a second and posts to a handler,
 * which updates the skip label or, at zero, finishes. A skip tap, an ad tap with a target, or a
 * missing image all end the ad the same way: stop the timer, then call onAdFinished.
 */
package us.renbenix.april.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import us.renbenix.advconfigdata.database.AdvItem;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.view.webview.WebViewActivity;
import us.renbenix.april.view.widget.ImageLoaderView;
import us.renbenix.april_collage.R;

/**
 * 广告页面.
 *
 */
public class WelcomAdFragment extends BaseFragment {

    private AdListener listener;
    private TextView skipText;
    private ImageLoaderView adImage;

    private Timer countdownTimer = null; // 倒计时定时器
    private TimerTask countdownTask = null; // 倒计时任务
    /**
     * Only a starting value. onCreateView replaces it with the ad's duration before the countdown
     * begins.
     */
    private int remainingMillis = 3000; // 剩余毫秒数

    private boolean skipped = false;

    /**
     * Ticks come from the Timer's background thread. Routing them through this handler moves the
     * label update and the listener call onto the thread that created the fragment.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // With a duration of 3, ticks leave 2000 and 1000, which show "2" and "1". The
                    // third tick leaves 0, which stops the timer and finishes. The getContext
                    // check skips the text update once the fragment is detached.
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
        // The first tick fires one second after start, then one every second. Each run subtracts
        // 1000 on the Timer thread before posting.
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

    public WelcomAdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_welcom_ad, container, false);

        skipText = (TextView) root.findViewById(R.id.skip);
        adImage = (ImageLoaderView) root.findViewById(R.id.adImage);

        // The cast applies to duration alone, so any fractional part is dropped before
        // multiplying. A duration of 2.5 gives 2000. This is the first use of adItem and needs
        // setAdItem to have run.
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

        // When there is no image, the listener is called from inside onCreateView, before the view
        // is returned. The countdown fields are still null here, so stopCountdown has nothing to
        // cancel.
        if (TextUtils.isEmpty(adItem.imageUrl)) {
            // 广告无效，直接跳出该界面
            stopCountdown();
            if (listener != null) {
                listener.onAdFinished();
            }
        } else {
            // 加载广告图片
            adImage.setImageUrl(adItem.imageUrl);
            // 开始计时
            startCountdown();
        }

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickUri = adItem.interactionUri;
                // Taps do nothing when the ad has no interaction URI. Otherwise, the click is
                // recorded first, then the target opens in the in-app WebViewActivity or in
                // whatever app handles the URI.
                if (clickUri != null && !TextUtils.isEmpty(clickUri)) {
                    // 点击统计
                    adItem.exePvTaskClick();

                    if (adItem.forceInnerBrowser) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", clickUri);
                        startActivity(intent);
                    } else {
                        Uri uri = Uri.parse(clickUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles this URI; the ad still finishes below.
                        }
                    }
                    // The ad ends whether or not an external app was found for the URI.
                    stopCountdown();
                    if (listener != null) {
                        listener.onAdFinished();
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        IntentManager.release();
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdItem(AdvItem advItem) {
        this.adItem = advItem;
    }

    /**
     * Stays null until setAdItem is called. Every path in onCreateView reads it.
     */
    private AdvItem adItem;

    public interface AdListener {
        void onAdFinished();
    }
}
