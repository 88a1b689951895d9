/*
 * Builds, configures and starts rect animations for a view. A ValueAnimator interpolates a Rect
 * from one bound to the other, and each frame either lays the view out at that rect through its
 * margin params or sets scale and translation measured from origin. Some variants add a parallel
 * ObjectAnimator on the view's sourceRect property; others animate the scroll position or pulse
 * the scale. Every public method puts the view at the start state, starts the animator through
 * start and returns it, so callers keep it only to cancel it or watch it.
 */
package util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves and resizes a view from one rect to another, in the coordinates of the view's parent.
 * Without an origin the view is laid out at each step's rect (size and start/top margins). With
 * an origin, the rect the view is laid out at, it is scaled and translated instead (pivot at its
 * top left), and it keeps that transform at the end.
 */
public class BoundsAnimator {

    /**
     * Layout-driven variant: each frame replaces the view's layout params, so every frame causes a
     * layout pass of the parent.
     */
    public static Animator animateBounds(final View view, Rect from, Rect to, long duration,
                                         TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        ValueAnimator animator = rectAnimator(from, to);
        // The evaluator makes a new Rect per frame, so the one read here is never changed
        // afterwards.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout(view, (Rect) animation.getAnimatedValue());
            }
        });
        // Applied once before starting so the view already sits at from when the first frame is
        // drawn; the update listener fires only once the animator runs.
        layout(view, from);
        return start(animator, duration, interpolator, listener);
    }

    /**
     * Transform-driven variant: the layout stays at origin and only scale and translation change,
     * so no frame causes a layout pass. E.g. origin 0,0,100,100 and to 50,20,250,120 end with
     * scale 2 by 1 and translation 50,20.
     */
    public static Animator animateBoundsWithOrigin(final View view, Rect from, Rect to, final Rect origin, long duration,
                                                   TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        return start(transformAnimator(view, from, to, origin), duration, interpolator, listener);
    }

    /**
     * Same call as animateBoundsWithOrigin; the extra origin argument is what picks the transform
     * path over the layout overload.
     */
    public static Animator animateBounds(View view, Rect from, Rect to, Rect origin, long duration,
                                         TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        return animateBoundsWithOrigin(view, from, to, origin, duration, interpolator, listener);
    }

    /**
     * Another name for animateBoundsWithOrigin.
     */
    public static Animator animate(View view, Rect from, Rect to, Rect origin, long duration,
                                   TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        return animateBoundsWithOrigin(view, from, to, origin, duration, interpolator, listener);
    }

    /**
     * animateIn and animateOut are both the layout-driven call; the direction comes only from the
     * rects passed.
     */
    public static Animator animateIn(View view, Rect from, Rect to, long duration,
                                     TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        return animateBounds(view, from, to, duration, interpolator, listener);
    }

    public static Animator animateOut(View view, Rect from, Rect to, long duration,
                                      TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        return animateBounds(view, from, to, duration, interpolator, listener);
    }

    /**
     * As animateBounds, and the view's source rect (its "sourceRect" property, the part of its
     * image it shows) goes from fromSource to toSource at the same time.
     */
    public static Animator animateBoundsAndSource(final View view, Rect from, Rect to, long duration,
                                                  TimeInterpolator interpolator, Animator.AnimatorListener listener,
                                                  TypeEvaluator<RectF> evaluator, RectF fromSource, RectF toSource) {
        // Built just as in animateBounds, then played in a set so both parts share one clock.
        ValueAnimator bounds = rectAnimator(from, to);
        bounds.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout(view, (Rect) animation.getAnimatedValue());
            }
        });
        // The layout at from is set before the set starts, as in animateBounds.
        layout(view, from);
        AnimatorSet set = new AnimatorSet();
        // ObjectAnimator looks up a setSourceRect setter on the view by name at run time, and the
        // evaluator turns fromSource and toSource into each frame's RectF.
        set.playTogether(bounds, ObjectAnimator.ofObject(view, "sourceRect", evaluator, fromSource, toSource));
        // Duration and interpolator set on the AnimatorSet pass to both children, so bounds and
        // source stay in step; the listener sees the set as a whole.
        return start(set, duration, interpolator, listener);
    }

    public static Animator animateBoundsAndSourceWithOrigin(View view, Rect from, Rect to, Rect origin, long duration,
                                                            TimeInterpolator interpolator, Animator.AnimatorListener listener,
                                                            TypeEvaluator<RectF> evaluator, RectF fromSource, RectF toSource) {
        AnimatorSet set = new AnimatorSet();
        // transformAnimator has already put the view at from by the time the set starts.
        set.playTogether(transformAnimator(view, from, to, origin),
                ObjectAnimator.ofObject(view, "sourceRect", evaluator, fromSource, toSource));
        return start(set, duration, interpolator, listener);
    }

    /**
     * Scrolls the view to the given scroll position.
     */
    public static Animator animateScroll(View view, int scrollX, int scrollY, long duration,
                                         TimeInterpolator interpolator, Animator.AnimatorListener listener) {
        // Both axes animate in one animator from the scroll read at this call; to keep one axis
        // still, pass its current value.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofInt("scrollX", view.getScrollX(), scrollX),
                PropertyValuesHolder.ofInt("scrollY", view.getScrollY(), scrollY));
        return start(animator, duration, interpolator, listener);
    }

    /**
     * A short press-like pulse: the view shrinks to the scale and comes back.
     */
    public static Animator animate(View view, float scale) {
        // The keyframes 1, scale, 1 take the view down and back in one animator, so a run that
        // completes ends at scale 1.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale, 1f));
        // Fixed 300 ms, default interpolator, no listener.
        return start(animator, 300, null, null);
    }

    /**
     * Copies of from and to are animated, so later changes to the caller's rects don't reach a
     * running animation.
     */
    private static ValueAnimator rectAnimator(Rect from, Rect to) {
        return ValueAnimator.ofObject(new TypeEvaluator<Rect>() {
            @Override
            public Rect evaluate(float f, Rect a, Rect b) {
                // Each side is interpolated on its own and rounded to whole pixels; e.g. left 0 to
                // 100 at fraction 0.25 gives 25, and a fraction above 1 from an overshooting
                // interpolator takes the rect past to.
                return new Rect(a.left + Math.round((b.left - a.left) * f), a.top + Math.round((b.top - a.top) * f),
                        a.right + Math.round((b.right - a.right) * f), a.bottom + Math.round((b.bottom - a.bottom) * f));
            }
        }, new Rect(from), new Rect(to));
    }

    /**
     * Sets the start transform at once and returns the animator unstarted, so callers can start it
     * alone or inside a set.
     */
    private static Animator transformAnimator(final View view, Rect from, Rect to, final Rect origin) {
        ValueAnimator animator = rectAnimator(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                transform(view, (Rect) animation.getAnimatedValue(), origin);
            }
        });
        transform(view, from, origin);
        return animator;
    }

    private static void transform(View view, Rect rect, Rect origin) {
        // A pivot of 0,0 makes scaling grow from the top-left corner, so translation alone decides
        // where that corner lands.
        view.setPivotX(0);
        view.setPivotY(0);
        // A zero-width or zero-height origin can't serve as a ratio base, so that axis keeps scale
        // 1 rather than an infinite or NaN scale.
        view.setScaleX(origin.width() == 0 ? 1f : (float) rect.width() / origin.width());
        view.setScaleY(origin.height() == 0 ? 1f : (float) rect.height() / origin.height());
        // The offset is taken from origin, so origin must equal the view's current layout rect for
        // the view to land on rect.
        view.setTranslationX(rect.left - origin.left);
        view.setTranslationY(rect.top - origin.top);
    }

    private static void layout(View view, Rect rect) {
        // Only margin-based params can place the view; with any other params type the call does
        // nothing and the view stays put.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.width = rect.width();
            margins.height = rect.height();
            margins.topMargin = rect.top;
            // The rect's left is applied as a start margin, which the parent measures from its
            // right edge in right-to-left layouts.
            ConfigUtils.setMarginStart(margins, rect.left);
            // Setting the params back is what requests the new layout; changing the fields alone
            // would not lay the view out again.
            view.setLayoutParams(margins);
        }
    }

    /**
     * Shared tail of every public method: the duration is always set, and the interpolator and
     * listener only when given, so null keeps the animator's default interpolator.
     */
    private static Animator start(Animator animator, long duration, TimeInterpolator interpolator,
                                  Animator.AnimatorListener listener) {
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        // Starts on the calling thread, which must have a Looper for ValueAnimator to run;
        // normally that is the UI thread.
        animator.start();
        return animator;
    }
}
