/*
 * Relays the fade-in AnimatorSet's start, cancel and end events to the owner's fade hooks, and
 * clears its animating flag on cancel and on end. On end the flag is cleared only after
 * onFadeAnimationEnd, so isAnimating is still true while its setData runs.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeAnimationListener extends AnimatorListenerAdapter {

    final FadeInLayoutListener fadeIn;

    @Override
    public void onAnimationCancel(final Animator animation) {
        this.fadeIn.owner.onFadeAnimationCancel(animation);
        this.fadeIn.owner.animating = false;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.fadeIn.owner.onFadeAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        this.fadeIn.owner.onFadeAnimationEnd(this.fadeIn.data, this.fadeIn.maker, animation);
        this.fadeIn.owner.animating = false;
    }

    FadeAnimationListener(final FadeInLayoutListener fadeIn) {
        this.fadeIn = fadeIn;
    }
}
