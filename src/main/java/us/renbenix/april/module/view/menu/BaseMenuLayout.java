/*
 * Shows a menu panel inside a parent ViewGroup, replacing whatever menu sits at child index 0, and
 * removes it again on dismiss. attach must run before dismiss, because attach stores the parent
 * that dismiss uses. Every touch that reaches the panel is consumed, so touches do not fall
 * through to the views underneath.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import app.edit.util.AnimUtils;

public class BaseMenuLayout extends FrameLayout {

    /**
     * Set by attach and null until then, so calling dismiss before attach throws.
     */
    protected ViewGroup parent;

    public BaseMenuLayout(Context context) {
        super(context);
    }

    public void dismiss() {
        parent.removeView(this);
        AnimUtils.slideOutBottom(getContext(), this, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * When withAnimation is false, the old menu is swapped without animation. On an empty parent,
     * the slide-in runs on the parent whatever the flag says.
     */
    public void attach(ViewGroup parent, boolean withAnimation) {
        this.parent = parent;
        // Replace the menu currently shown in the parent with this one.
        if (parent.getChildCount() != 0) {
            View oldView = this.parent.getChildAt(0);
            if (withAnimation) {
                AnimUtils.fastSlideBottomOut(getContext(), oldView, null);
            }
            this.parent.addView(this);

            if (withAnimation) {
                AnimUtils.slideInBottom(getContext(), this);
            }

            // The old menu is removed only after this panel is added, so the parent is never left
            // without a child in between.
            this.parent.removeView(oldView);
        } else {
            this.parent.addView(this);
            AnimUtils.slideInBottom(getContext(), this.parent);
        }
    }

    public BaseMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void attachToParent(ViewGroup parent) {
        attach(parent, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
