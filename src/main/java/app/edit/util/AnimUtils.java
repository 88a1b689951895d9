package app.edit.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import util.ViewFinder;
import us.renbenix.april.module.R;

/**
 * Every duration here comes from R.integer.fast_animator_time. Each method starts its animation
 * itself, so callers must not start it again.
 */
public class AnimUtils {
    /**
     * The listener is optional; null leaves the loaded animation without one.
     */
    public static Animation fadeIn(Context context, View v, Animation.AnimationListener listener) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        if (listener != null) {
            fadeInAnimation.setAnimationListener(listener);
        }
        v.startAnimation(fadeInAnimation);
        return fadeInAnimation;
    }

    public static Animation fadeOut(Context context, View v, Animation.AnimationListener listener) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        if (listener != null) {
            fadeInAnimation.setAnimationListener(listener);
        }
        v.startAnimation(fadeInAnimation);
        return fadeInAnimation;
    }

    public static Animation slideInHalfRight(Context context, View v, Animation.AnimationListener listener) {
        Animation fadeInFillAfterAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_slide_in_half_right);
        if (listener != null) {
            fadeInFillAfterAnimation.setAnimationListener(listener);
        }
        v.startAnimation(fadeInFillAfterAnimation);
        return fadeInFillAfterAnimation;
    }

    /**
     * Returns nothing, so the caller cannot cancel this animation.
     */
    public static void fastSlideBottomOut(Context context, View v, Animation.AnimationListener listener) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.fast_slide_bottom_out);
        if (listener != null) {
            a.setAnimationListener(listener);
        }

        v.startAnimation(a);
    }

    /**
     * Moves the view from 0 down by edit_scroller_height. slideUpIn plays the reverse movement.
     */
    public static Animator slideDownOut(Context context, View targetView) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);

        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 0.0f, topHeightPx);
        topAnimator.setDuration(animTime);
        topAnimator.setInterpolator(new DecelerateInterpolator());
        topAnimator.start();

        return topAnimator;
    }

    public static void slideInBottom(Context context, View targetView) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        targetView.startAnimation(a);
    }

    /**
     * Unlike the fade helpers, the listener is set even when null.
     */
    public static void slideOutBottom(Context context, View targetView, Animation.AnimationListener listener) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        a.setAnimationListener(listener);
        targetView.startAnimation(a);
    }

    /**
     * menuMoveDistance = edit_bottom_menu_top_height - edit_scroller_top_height, e.g. 120 - 48 =
     * 72px. The top menu, left-top view and effect slide from -72 to 0, while the bottom view
     * moves 0 to 72 and fades out. This is the reverse of animateEditMenuHide.
     */
    public static AnimatorSet animateEditMenuShow(Context context, View topView, View leftTopView,
                                                  View leftTopEffect, View bottomView, View topMenu,
                                                  Animator.AnimatorListener listener) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
        int menuMoveDistance = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height) -
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_top_height);
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0.0f, topHeightPx);
        ObjectAnimator leftTopAnimator = ObjectAnimator.ofFloat(leftTopView, "translationY", -menuMoveDistance, 0);
        ObjectAnimator topSubMenuAnimator = ObjectAnimator.ofFloat(topMenu, "translationY", -menuMoveDistance, 0.0f);
        ObjectAnimator effectAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", -menuMoveDistance, 0.0f);
        // The hide animations leave leftTopEffect at alpha 0 and scaleY 0. Without this reset it
        // would slide in invisible.
        leftTopEffect.setAlpha(1.0f);
        leftTopEffect.setScaleY(1.0f);
        ObjectAnimator leftBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, menuMoveDistance);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, leftBottomAnimator, effectAnimator, alphaAnimator, topSubMenuAnimator);
        // The interpolator and duration set on the set apply to every child animator.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

    /**
     * Same as animateEditMenuShow, plus list slides from -moveDistance to 0. moveDistance is in
     * pixels.
     */
    public static AnimatorSet animateEditMenuShowAlpha(Context context, View topView, View leftTopView,
                                                       View leftTopEffect, View bottomView, View topMenu, View list,
                                                       int moveDistance,
                                                       Animator.AnimatorListener listener) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
        int menuMoveDistance = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height) -
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_top_height);
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0.0f, topHeightPx);
        ObjectAnimator leftTopAnimator = ObjectAnimator.ofFloat(leftTopView, "translationY", -menuMoveDistance, 0);
        ObjectAnimator topSubMenuAnimator = ObjectAnimator.ofFloat(topMenu, "translationY", -menuMoveDistance, 0.0f);
        ObjectAnimator effectAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", -menuMoveDistance, 0.0f);
        leftTopEffect.setAlpha(1.0f);
        leftTopEffect.setScaleY(1.0f);

        // The list starts above its resting place by the caller's moveDistance.
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(list, "translationY", -moveDistance, 0.0f);
        ObjectAnimator leftBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, menuMoveDistance);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, leftBottomAnimator, effectAnimator, alphaAnimator,
                topSubMenuAnimator, listAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

    /**
     * Reverse of slideDownOut: starts edit_scroller_height below and ends at 0.
     */
    public static Animator slideUpIn(Context context, View targetView) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);

        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(targetView, "translationY", topHeightPx, 0);
        topAnimator.setDuration(animTime);
        topAnimator.setInterpolator(new DecelerateInterpolator());
        topAnimator.start();

        return topAnimator;
    }

    /**
     * Reverses animateEditMenuShow. leftTopEffect also shrinks to scaleY 0 and fades to alpha 0,
     * which the show animations reset.
     */
    public static AnimatorSet animateEditMenuHide(Context context, View topView, View leftTopView, View leftTopEffect,
                                                  View bottomView, View topMenu, Animator.AnimatorListener listener) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
        int menuMoveDistance = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height) -
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_top_height);
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", topHeightPx, 0.0f);
        ObjectAnimator menuTopAnimator = ObjectAnimator.ofFloat(topMenu, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator leftTopAnimator = ObjectAnimator.ofFloat(leftTopView, "translationY", 0.0f, -menuMoveDistance);
        // Only the bottom view's translation is reversed. Its alpha is left as it was.
        ObjectAnimator leftBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", menuMoveDistance, 0.0f);
        ObjectAnimator effectTopAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator effectAlphaAnimator = ObjectAnimator.ofFloat(leftTopEffect, "alpha", 1.0f, 0.0f);
        ObjectAnimator effectScaleYAnimator = ObjectAnimator.ofFloat(leftTopEffect, "scaleY", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, effectTopAnimator, leftBottomAnimator,
                effectAlphaAnimator, menuTopAnimator, effectScaleYAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

    /**
     * Same as animateEditMenuHide, plus list moves from 0 to -moveDistance. Pass the same
     * moveDistance as the matching show call so the list returns to the same spot.
     */
    public static AnimatorSet animateEditMenuHideScale(Context context, View topView, View leftTopView, View leftTopEffect,
                                                  View bottomView, View topMenu, View list, int moveDistance,
                                                  Animator.AnimatorListener listener) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
        int menuMoveDistance = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height) -
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_top_height);
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", topHeightPx, 0.0f);
        ObjectAnimator menuTopAnimator = ObjectAnimator.ofFloat(topMenu, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator leftTopAnimator = ObjectAnimator.ofFloat(leftTopView, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator leftBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", menuMoveDistance, 0.0f);
        ObjectAnimator effectTopAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator effectAlphaAnimator = ObjectAnimator.ofFloat(leftTopEffect, "alpha", 1.0f, 0.0f);
        ObjectAnimator effectScaleYAnimator = ObjectAnimator.ofFloat(leftTopEffect, "scaleY", 1.0f, 0.0f);
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(list, "translationY", 0.0f, -moveDistance);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, effectTopAnimator, leftBottomAnimator,
                effectAlphaAnimator, menuTopAnimator, effectScaleYAnimator, listAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

    /**
     * Uses the view's ViewPropertyAnimator, so a new call replaces a running scale/alpha animation
     * on the same view.
     */
    public static void animateScaleAlpha(View view, float scale, float alpha) {
        Context context = view.getContext();
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);
        view.animate().scaleX(scale).scaleY(scale).alpha(alpha).setInterpolator(new DecelerateInterpolator())
                .setDuration(animTime).start();
    }

}
