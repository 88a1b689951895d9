/*
 * Starts the deferred swap animation on the first global layout after it is registered, unless it
 * has been cancelled. It plays the prepared animators together with the resource duration and
 * accelerate-decelerate easing, relays events through SwapAnimationListener and records the set as
 * currentAnimator. It unregisters itself through self in both cases, so a cancelled pending start
 * is simply dropped.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.AnimatorSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import util.ViewFinder;

import us.renbenix.april.module.R;

class LayoutAnimationStarter extends JigsawAnimationPhotoTableView.PendingAnimation {

    final JigsawAnimationPhotoTableView owner;

    @Override
    public void onGlobalLayout() {
        if (!this.cancelled) {
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(ViewFinder.getInstance().getInteger(R.integer.three_hundred_animator_time));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(this.animators);
            set.addListener(new SwapAnimationListener(this));
            set.start();
            this.owner.currentAnimator = set;
        }
        this.owner.getViewTreeObserver().removeOnGlobalLayoutListener(this.self);
    }

    LayoutAnimationStarter(final JigsawAnimationPhotoTableView owner) {
        this.owner = owner;
    }
}
