/*
 * Start and repeat are left empty, and onAnimationEnd is declared abstract again, so a subclass
 * must implement only that method.
 */
package app.util2;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener for callers that only want the end.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animation animation);

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
