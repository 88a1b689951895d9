/*
 * Plays a downloaded video ad and ends it exactly once. The end comes from whichever happens
 * first: skip tap, end of playback, playback error, countdown expiry, or a tap on an interaction
 * link. setAdItem must be called before the view is created, because onCreateView reads the item
 * immediately. The countdown runs on a main-thread Handler posting tick every second, and
 * onDestroyView removes it.
 */
package us.renbenix.april.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import us.renbenix.advconfigdata.database.AdvItem;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.view.webview.WebViewActivity;
import us.renbenix.april_collage.R;

/**
 * Video ad: plays the item's downloaded file with the same skip countdown as WelcomAdFragment
 * (duration seconds); skip, the end of the countdown or a tap that opens the link ends the ad.
 */
public class WelcomeVideoFragment extends BaseFragment {
    private WelcomAdFragment.AdListener listener;
    private AdvItem adItem;
    private TextView skipText;
    private VideoView videoView;
    /**
     * Whole seconds in milliseconds: a duration of 5 gives 5000, shown as "5", then 4, 3, 2, 1,
     * and the ad finishes on the fifth tick.
     */
    private int remainingMillis;
    /**
     * Guards the listener, because skip, completion, error, countdown and link can each call
     * finishAd.
     */
    private boolean finished = false;
    private final Handler countdownHandler = new Handler();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            if (remainingMillis > 0) {
                // Skips the label update when the fragment has no context, since getString needs
                // one.
                if (getContext() != null) {
                    skipText.setText(remainingMillis / 1000 + " " + getString(R.string.guide_skip));
                }
                countdownHandler.postDelayed(this, 1000);
            } else {
                finishAd();
            }
        }
    };

    public void setAdItem(AdvItem advItem) {
        this.adItem = advItem;
    }

    public void setAdListener(WelcomAdFragment.AdListener listener) {
        this.listener = listener;
    }

    private void finishAd() {
        // Callbacks are removed before the finished check, so any later call still stops the
        // countdown.
        countdownHandler.removeCallbacks(tick);
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.onAdFinished();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_welcome_video, container, false);
        skipText = (TextView) root.findViewById(R.id.skip);
        videoView = (VideoView) root.findViewById(R.id.video);
        // The cast applies to duration before multiplying. A duration of 0 shows "0", and the
        // first tick, at -1000, finishes the ad after one second.
        remainingMillis = (int) adItem.duration * 1000;
        skipText.setText(remainingMillis / 1000 + " " + getString(R.string.guide_skip));
        skipText.setOnClickListener(v -> finishAd());
        if (TextUtils.isEmpty(adItem.downloadedFilePath)) {
            // Without a file there is nothing to play, so the listener is told at once, still
            // inside onCreateView.
            finishAd();
            return root;
        }
        videoView.setVideoURI(Uri.fromFile(new java.io.File(adItem.downloadedFilePath)));
        videoView.setOnCompletionListener(mp -> finishAd());
        videoView.setOnErrorListener((mp, what, extra) -> {
            finishAd();
            // Returning true marks the error handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        videoView.start();
        // The first tick comes one second after playback starts, matching the seconds shown.
        countdownHandler.postDelayed(tick, 1000);
        videoView.setOnClickListener(v -> openLink());
        return root;
    }

    /** A tap with an interaction link: reported, opened inside the app or in the browser, ends the ad. */
    private void openLink() {
        String clickUri = adItem.interactionUri;
        if (TextUtils.isEmpty(clickUri)) {
            // A tap on an ad with no link is ignored, and the ad keeps playing.
            return;
        }
        adItem.exePvTaskClick();
        if (adItem.forceInnerBrowser) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", clickUri);
            startActivity(intent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUri)));
            } catch (ActivityNotFoundException e) {
                // No app handles this URI; the ad still finishes below.
            }
        }
        finishAd();
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so that tick cannot run against a destroyed view.
        countdownHandler.removeCallbacks(tick);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        IntentManager.release();
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }
}
