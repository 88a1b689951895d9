/*
 * Relays the swap AnimatorSet's start, cancel and end events to the owner's swap hooks, and clears
 * its animating flag on cancel and on end. Unlike the fade relay, it clears the flag before
 * onSwapAnimationEnd, so isAnimating is already false while setData runs.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwapAnimationListener extends AnimatorListenerAdapter {

    final LayoutAnimationStarter starter;

    @Override
    public void onAnimationCancel(final Animator animation) {
        this.starter.owner.onSwapAnimationCancel(animation);
        this.starter.owner.animating = false;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.starter.owner.onSwapAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        this.starter.owner.animating = false;
        this.starter.owner.onSwapAnimationEnd(this.starter.data, this.starter.maker, animation);
    }

    SwapAnimationListener(final LayoutAnimationStarter starter) {
        this.starter = starter;
    }
}
