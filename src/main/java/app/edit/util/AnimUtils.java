/*
 * Starts ready-made animations on views for the editing screens, in two kinds. View Animations are
 * either loaded from anim resources or built in code through selfTranslate and start; they only
 * change how the view is drawn. ObjectAnimators and AnimatorSets change real properties such as
 * translationY, alpha and scaleY, and those values stay after the animation ends. Each public
 * method starts its animation before returning it, so a caller can only attach listeners or cancel
 * it. The edit-menu show and hide methods are built as mirror images and must be used in pairs so
 * that each one begins where the other ended.
 */
package app.edit.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import util.ViewFinder;
import us.renbenix.april.module.R;

public class AnimUtils {
    /**
     * A new Animation is inflated on every call, so a listener set here belongs to this run only;
     * a null listener leaves none. Visibility is not touched here, which is why the two-argument
     * overload sets VISIBLE itself.
     */
    public static Animation fadeIn(Context context, View v, Animation.AnimationListener listener) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        if (listener != null) {
            fadeInAnimation.setAnimationListener(listener);
        }
        v.startAnimation(fadeInAnimation);
        return fadeInAnimation;
    }

    /**
     * Like fadeIn but with the fade_out resource; whether the view stays faded after the end
     * depends on that resource, since nothing here changes visibility or fillAfter.
     */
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
     * Returns nothing, so the listener is the only way for a caller to learn when the slide ends.
     */
    public static void fastSlideBottomOut(Context context, View v, Animation.AnimationListener listener) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.fast_slide_bottom_out);
        if (listener != null) {
            a.setAnimationListener(listener);
        }

        v.startAnimation(a);
    }

    public static Animator slideDownOut(Context context, View targetView) {
        // Real translationY is animated, so the view stays this many pixels lower after the end;
        // with a 120 px scroller height it ends at translationY 120 until slideUpIn brings it back
        // to 0.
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

    public static void slideOutBottom(Context context, View targetView, Animation.AnimationListener listener) {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        // The listener is set without a null check, unlike the fade methods, and is passed
        // straight to setAnimationListener.
        a.setAnimationListener(listener);
        targetView.startAnimation(a);
    }

    public static AnimatorSet animateEditMenuShow(Context context, View topView, View leftTopView,
                                                  View leftTopEffect, View bottomView, View topMenu,
                                                  Animator.AnimatorListener listener) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
        // The distance the menus travel is the bottom menu's top height minus the scroller's top
        // height; for example 180 px minus 60 px gives 120, so the upper views come down from -120
        // to 0 while bottomView drops 120 and fades out.
        int menuMoveDistance = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height) -
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_top_height);
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", 0.0f, topHeightPx);
        ObjectAnimator leftTopAnimator = ObjectAnimator.ofFloat(leftTopView, "translationY", -menuMoveDistance, 0);
        ObjectAnimator topSubMenuAnimator = ObjectAnimator.ofFloat(topMenu, "translationY", -menuMoveDistance, 0.0f);
        ObjectAnimator effectAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", -menuMoveDistance, 0.0f);
        // The effect view is reset to full alpha and scale before anything runs, because
        // animateEditMenuHide leaves it at alpha 0 and scaleY 0.
        leftTopEffect.setAlpha(1.0f);
        leftTopEffect.setScaleY(1.0f);
        ObjectAnimator leftBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", 0, menuMoveDistance);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, leftBottomAnimator, effectAnimator, alphaAnimator, topSubMenuAnimator);
        // The interpolator and duration set on the AnimatorSet apply to every child, so the six
        // animators stay in step and all end together.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

    /**
     * Same movement as animateEditMenuShow, plus the list view, which comes down from
     * -moveDistance to 0; animateEditMenuHideScale undoes that move when given the same
     * moveDistance.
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

    public static Animator slideUpIn(Context context, View targetView) {
        // Reverse of slideDownOut: translationY goes from the scroller height back to 0, which is
        // where a view left by slideDownOut starts.
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);

        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(targetView, "translationY", topHeightPx, 0);
        topAnimator.setDuration(animTime);
        topAnimator.setInterpolator(new DecelerateInterpolator());
        topAnimator.start();

        return topAnimator;
    }

    public static AnimatorSet animateEditMenuHide(Context context, View topView, View leftTopView, View leftTopEffect,
                                                  View bottomView, View topMenu, Animator.AnimatorListener listener) {
        int topHeightPx = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
        int menuMoveDistance = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_top_height) -
                ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_top_height);
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);

        // Each value here runs opposite to animateEditMenuShow: topView returns to 0, topMenu and
        // leftTopView rise to -menuMoveDistance, and bottomView comes back to 0.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(topView, "translationY", topHeightPx, 0.0f);
        ObjectAnimator menuTopAnimator = ObjectAnimator.ofFloat(topMenu, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator leftTopAnimator = ObjectAnimator.ofFloat(leftTopView, "translationY", 0.0f, -menuMoveDistance);
        // The bottom view's translation and alpha are both reversed.
        ObjectAnimator leftBottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", menuMoveDistance, 0.0f);
        ObjectAnimator bottomAlphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 0.0f, 1.0f);
        ObjectAnimator effectTopAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", 0.0f, -menuMoveDistance);
        // The effect view collapses to alpha 0 and scaleY 0 as it rises, and stays that way until
        // the next show call resets it.
        ObjectAnimator effectAlphaAnimator = ObjectAnimator.ofFloat(leftTopEffect, "alpha", 1.0f, 0.0f);
        ObjectAnimator effectScaleYAnimator = ObjectAnimator.ofFloat(leftTopEffect, "scaleY", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, effectTopAnimator, leftBottomAnimator,
                effectAlphaAnimator, menuTopAnimator, effectScaleYAnimator, bottomAlphaAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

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
        ObjectAnimator bottomAlphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 0.0f, 1.0f);
        ObjectAnimator effectTopAnimator = ObjectAnimator.ofFloat(leftTopEffect, "translationY", 0.0f, -menuMoveDistance);
        ObjectAnimator effectAlphaAnimator = ObjectAnimator.ofFloat(leftTopEffect, "alpha", 1.0f, 0.0f);
        ObjectAnimator effectScaleYAnimator = ObjectAnimator.ofFloat(leftTopEffect, "scaleY", 1.0f, 0.0f);
        // Moves the list from 0 up to -moveDistance, undoing animateEditMenuShowAlpha's list move
        // when the same distance is used.
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(list, "translationY", 0.0f, -moveDistance);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, leftTopAnimator, effectTopAnimator, leftBottomAnimator,
                effectAlphaAnimator, menuTopAnimator, effectScaleYAnimator, listAnimator, bottomAlphaAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(listener);
        animatorSet.setDuration(animTime);

        animatorSet.start();
        return animatorSet;
    }

    public static void animateScaleAlpha(View view, float scale, float alpha) {
        Context context = view.getContext();
        int animTime = context.getResources().getInteger(R.integer.fast_animator_time);
        // ViewPropertyAnimator runs from the view's current scale and alpha to the values given,
        // so repeated calls with the same targets cause no visible change.
        view.animate().scaleX(scale).scaleY(scale).alpha(alpha).setInterpolator(new DecelerateInterpolator())
                .setDuration(animTime).start();
    }

    // The helpers below are the ones the other screens imported under other package names.

    /**
     * Makes the view visible and fades it in.
     */
    public static Animation fadeIn(Context context, View v) {
        // VISIBLE is set first so that a hidden or gone view is actually drawn while it fades in.
        v.setVisibility(View.VISIBLE);
        return fadeIn(context, v, null);
    }

    /**
     * Fades the view out and makes it INVISIBLE at once; its parent still draws it while the
     * animation runs.
     */
    public static Animation fadeOut(Context context, View v) {
        Animation animation = fadeOut(context, v, null);
        v.setVisibility(View.INVISIBLE);
        return animation;
    }

    /**
     * show, hide, showView and hideView are plain aliases of the two-argument fadeIn and fadeOut,
     * so they change visibility the same way those do.
     */
    public static Animation show(Context context, View v) {
        return fadeIn(context, v);
    }

    public static Animation hide(Context context, View v) {
        return fadeOut(context, v);
    }

    public static Animation showView(Context context, View v) {
        return fadeIn(context, v);
    }

    public static Animation hideView(Context context, View v) {
        return fadeOut(context, v);
    }

    /**
     * The gallery's album list over its photos: hideAnim brings the list in (hiding the photos
     * under it), showAnim takes it away (showing the photos again).
     */
    public static Animation showAnim(Context context, View v) {
        // The inversion leaves the list INVISIBLE after showAnim and VISIBLE after hideAnim.
        return fadeOut(context, v);
    }

    public static Animation hideAnim(Context context, View v) {
        return fadeIn(context, v);
    }

    /**
     * The whole screen fades in; startRootOut fades it out and keeps it hidden at the end.
     */
    public static Animation startRootIn(Context context, View root) {
        // Visibility is not changed, so a root view that is already hidden stays hidden even
        // though it animates.
        return start(context, root, new AlphaAnimation(0f, 1f), false, null);
    }

    public static Animation startRootOut(Context context, View root) {
        // fillAfter keeps the last, fully transparent frame drawn after the end, while the view
        // itself stays VISIBLE and keeps its place in the layout.
        return start(context, root, new AlphaAnimation(1f, 0f), true, null);
    }

    /**
     * Slides the view up from below its own height; startSlideOut slides it down out of sight.
     */
    public static Animation startSlideIn(Context context, View v) {
        // fromY 1 starts the view one of its own heights below its place and ends it at 0.
        return start(context, v, selfTranslate(0, 0, 1, 0), false, null);
    }

    public static Animation startSlideOut(Context context, View v) {
        // With fillAfter the view keeps being drawn one height down once the slide ends; its real
        // position and visibility do not change.
        return start(context, v, selfTranslate(0, 0, 0, 1), true, null);
    }

    public static Animation animateIn(Context context, View v) {
        return animateIn(context, v, null);
    }

    public static Animation animateOut(Context context, View v) {
        return animateOut(context, v, null);
    }

    /**
     * As fadeIn and fadeOut: the view shows at once, or is INVISIBLE at once (drawn while it fades).
     */
    public static Animation animateIn(Context context, View v, Animation.AnimationListener listener) {
        // Delegates with fillAfter false; the visibility set first is what leaves the view shown
        // once the fade is over.
        v.setVisibility(View.VISIBLE);
        return start(context, v, new AlphaAnimation(0f, 1f), false, listener);
    }

    public static Animation animateOut(Context context, View v, Animation.AnimationListener listener) {
        // fillAfter is false here, unlike startRootOut, so it is only the INVISIBLE set right
        // after the start that keeps the view hidden once the fade ends.
        Animation animation = start(context, v, new AlphaAnimation(1f, 0f), false, listener);
        v.setVisibility(View.INVISIBLE);
        return animation;
    }

    /**
     * In left-to-right layouts a page comes in from the right and leaves to the right; the Rtl
     * forms mirror that.
     */
    public static Animation animateInLtr(Context context, View v) {
        // fromX 1 starts the page one of its own widths to the right; the Rtl form starts it one
        // width to the left.
        return start(context, v, selfTranslate(1, 0, 0, 0), false, null);
    }

    public static Animation animateInRtl(Context context, View v) {
        return start(context, v, selfTranslate(-1, 0, 0, 0), false, null);
    }

    public static Animation animateOutLtr(Context context, View v) {
        // Slides the page out by one width with fillAfter, so its drawing stays off to the side
        // after the end.
        return start(context, v, selfTranslate(0, 1, 0, 0), true, null);
    }

    public static Animation animateOutRtl(Context context, View v) {
        return start(context, v, selfTranslate(0, -1, 0, 0), true, null);
    }

    /**
     * Toolbars come down from the top, panels up from the bottom.
     */
    public static Animation slideInToolbars(Context context, View root) {
        // fromY -1 starts the toolbar one of its own heights above its place.
        return start(context, root, selfTranslate(0, 0, -1, 0), false, null);
    }

    public static Animation slideOutToolbars(Context context, View root) {
        return start(context, root, selfTranslate(0, 0, 0, -1), true, null);
    }

    public static Animation slideInPanel(Context context, View root) {
        return start(context, root, selfTranslate(0, 0, 1, 0), false, null);
    }

    public static Animation slideOutPanel(Context context, View root) {
        return start(context, root, selfTranslate(0, 0, 0, 1), true, null);
    }

    /**
     * Moves the view by the given pixels over the given time.
     */
    public static Animation translate(View v, float fromX, float toX, float fromY, float toY, long duration,
                                      Animation.AnimationListener listener) {
        // These values are absolute pixels, not fractions of the view's size. No interpolator or
        // fillAfter is set, so the view is drawn back at its laid-out place when the move ends.
        Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        v.startAnimation(animation);
        return animation;
    }

    /**
     * Animates the view's alpha property; the listener may be null.
     */
    public static Animator animateAlpha(View v, float from, float to, long duration, Animator.AnimatorListener listener) {
        // Unlike the view Animations, this changes the real alpha property, so the final value
        // stays on the view after the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return animator;
    }

    public static Animator animate(View v, float from, float to, long duration, Animator.AnimatorListener listener) {
        return animateAlpha(v, from, to, duration, listener);
    }

    private static Animation selfTranslate(float fromX, float toX, float fromY, float toY) {
        // Every coordinate is a fraction of the view's own size; for a view 200 px tall, fromY 1
        // starts it 200 px below its place.
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    private static Animation start(Context context, View v, Animation animation, boolean fillAfter,
                                   Animation.AnimationListener listener) {
        // Every code-built Animation gets the shared fast duration and a decelerating curve.
        // fillAfter true keeps the final frame drawn after the end without changing real
        // properties or visibility; false lets the view snap back to how it is laid out.
        animation.setDuration(context.getResources().getInteger(R.integer.fast_animator_time));
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(fillAfter);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        v.startAnimation(animation);
        return animation;
    }
}
