/*
 * Plays a one-time guide animation once the inflated layout has been laid out. After inflation the
 * view looks up its child images and sets up a CallbackList with two items. When that list
 * empties, its listener schedules three handler posts. At 500 ms the first-group images morph from
 * their guide_1 positions and sizes onto the matching guide_2 views while two more images fade in;
 * at 1000 ms the skip image scales in with an overshoot; at 1500 ms two shadow images fade in.
 * Pending posts are removed when the view is detached from the window.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import d2.ViewUtil;
import util.ViewFinder;

import us.renbenix.april_collage.R;

import app.util2.CallbackList;

import log.Logger;

public class GuideView extends RelativeLayout {

    /**
     * Gate for scheduleAnimations: the animations start only after both items are removed, which
     * makes the first layout the trigger.
     */
    private CallbackList guideController;

    private ImageView guide1First;
    private ImageView guide1Second;
    private ImageView guide1Third;
    private ImageView guide1Six;

    private ImageView guide2First;
    private ImageView guide2Second;
    private ImageView guide2Third;
    private ImageView guide2Four;
    private ImageView guide2Five;
    private ImageView guide2Six;

    private ImageView guideSkip;
    private ImageView guide2Shadow;
    private ImageView guideSkipShadow;

    /**
     * Created with no arguments during construction, so it posts to the looper of the thread that
     * built the view.
     */
    private Handler handler = new Handler();
    private Runnable firstGroupRunnable = new Runnable() {
        @Override
        public void run() {
            playFirstGroup();
        }
    };

    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            playSkipAnimation();
        }
    };

    private Runnable shadowRunnable = new Runnable() {
        @Override
        public void run() {
            playShadowAnimation();
        }
    };

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fill-after keeps the view at endAlpha once the animation ends instead of snapping back to
     * full opacity.
     */
    private void fadeIn(View view, float endAlpha, long duration) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, endAlpha);
        fadeInAnimation.setDuration(duration);
        fadeInAnimation.setFillAfter(true);
        view.startAnimation(fadeInAnimation);
        view.setVisibility(VISIBLE);
    }

    /**
     * Scales from start (X) and end (Y) up to full size about the given pivot. The overshoot
     * interpolator lets it grow briefly past full size before it settles.
     */
    private void scaleIn(View view, float start, float end, float pivotWidth, float pivotHeight, long duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(start, 1.0f, end, 1.0f, pivotWidth, pivotHeight);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        view.startAnimation(scaleAnimation);
        view.setVisibility(VISIBLE);
    }

    /**
     * Scale and translation run together in one set that shares the duration and the accelerating
     * interpolator. The animation ends at the view's own place and size.
     */
    private void scaleTranslateIn(View view, int deltaX, int deltaY, float start, float end, float pivotWidth, float pivotHeight, long duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(start, 1.0f, end, 1.0f, pivotWidth, pivotHeight);
        TranslateAnimation translateAnimation = new TranslateAnimation(deltaX, 0.0f, deltaY, 0.0f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(animationSet);
        view.setVisibility(VISIBLE);
    }

    /**
     * Starts view at baseView's size and center, so it appears to grow out of baseView, which is
     * then hidden. For example, a 100×50 base centered at (200,300) and a 200×100 view centered at
     * (260,340) give a start offset of (−60,−40) and a start scale of 0.5 by 0.5. Both rectangles
     * are read when this runs, so both views must already be laid out.
     */
    private void animateToView(View baseView, View view, float pivotXRatio, float pivotYRatio, long duration) {
        Rect rectBase = ViewUtil.getViewRect(baseView);
        Rect rectView = ViewUtil.getViewRect(view);
        int deltaX = rectBase.centerX() - rectView.centerX();
        int deltaY = rectBase.centerY() - rectView.centerY();
        float scaleStartX = (float) rectBase.width() / rectView.width();
        float scaleStartY = (float) rectBase.height() / rectView.height();

        float pivotX = pivotXRatio * rectView.width();
        float pivotY = pivotYRatio * rectView.height();

        scaleTranslateIn(view, deltaX, deltaY, scaleStartX, scaleStartY, pivotX, pivotY, duration);
        baseView.setVisibility(View.INVISIBLE);
    }

    private void initGuideController() {
        guideController = new CallbackList();

        // 0 is removed right away, 1 on the first layout
        guideController.addItem(0);
        guideController.addItem(1);
        guideController.setListener(new CallbackList.OnEmptyListener() {
            @Override
            public void onEmpty() {
                // The listener clears itself before scheduling, so the animations are scheduled at
                // most once through it.
                guideController.setListener(null);
                scheduleAnimations();
            }
        });
        // Removing item 0 here leaves only item 1, so the listener fires on the first onLayout and
        // not during inflation.
        guideController.removeItem(0);
    }

    private void findGuideViews() {
        guide1First = ViewFinder.findView(this, R.id.guide_1_first);
        guide1Second = ViewFinder.findView(this, R.id.guide_1_second);
        guide1Third = ViewFinder.findView(this, R.id.guide_1_third);
        guide1Six = ViewFinder.findView(this, R.id.guide_1_six);

        guide2First = ViewFinder.findView(this, R.id.guide_2_first);
        guide2Second = ViewFinder.findView(this, R.id.guide_2_second);
        guide2Third = ViewFinder.findView(this, R.id.guide_2_third);
        guide2Four = ViewFinder.findView(this, R.id.guide_2_four);
        guide2Five = ViewFinder.findView(this, R.id.guide_2_five);
        guide2Six = ViewFinder.findView(this, R.id.guide_2_six);

        guideSkip = ViewFinder.findView(this, R.id.guide_skip);
        guide2Shadow = ViewFinder.findView(this, R.id.guide_2_shadow);
        guideSkipShadow = ViewFinder.findView(this, R.id.guide_skip_shadow);
    }

    /**
     * Delays count from the moment the list empties, spacing the three stages 500 ms apart.
     */
    private void scheduleAnimations() {
        handler.postDelayed(firstGroupRunnable, 500);
        handler.postDelayed(skipRunnable, 1000);
        handler.postDelayed(shadowRunnable, 1500);
    }

    private void playFirstGroup() {
        animateToView(guide1First, guide2First, 0.5f, 0.5f, 500);
        animateToView(guide1Second, guide2Second, 0.5f, 0.5f, 500);
        animateToView(guide1Third, guide2Third, 0.5f, 0.5f, 500);
        animateToView(guide1Six, guide2Six, 0.5f, 0.5f, 500);
        fadeIn(guide2Four, 1.0f, 500);
        fadeIn(guide2Five, 1.0f, 500);
    }

    private void playSkipAnimation() {
        // The pivot is the image's own center, so it grows outward from the middle; the halves use
        // integer division.
        scaleIn(guideSkip, 0.0f, 0.0f, guideSkip.getWidth() / 2, guideSkip.getHeight() / 2, 500);
    }

    private void playShadowAnimation() {
        fadeIn(guideSkipShadow, 1.0f, 500);
        fadeIn(guide2Shadow, 1.0f, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("GuideView :onDetachedFromWindow:");
        // Removing all three runnables stops every stage that has not run yet, whether the view is
        // detached before or during the sequence.
        handler.removeCallbacks(firstGroupRunnable);
        handler.removeCallbacks(skipRunnable);
        handler.removeCallbacks(shadowRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.debug("GuideView :onFinishInflate:");
        // Views are found before the controller is created, because the first layout may trigger
        // the animations that use them.
        findGuideViews();
        initGuideController();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The null check skips any layout that happens before onFinishInflate has created the
        // controller.
        if (guideController != null) {
            guideController.removeItem(1);
        }
    }
}
