/*
 * Removes the new item's view from the owning table view when the fade-in alpha animator it
 * listens to is cancelled.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RemoveViewOnCancelListener extends AnimatorListenerAdapter {

    final FadeInLayoutListener fadeIn;

    @Override
    public void onAnimationCancel(final Animator animation) {
        this.fadeIn.owner.removeView(this.fadeIn.view.getView());
    }

    RemoveViewOnCancelListener(final FadeInLayoutListener fadeIn) {
        this.fadeIn = fadeIn;
    }
}
