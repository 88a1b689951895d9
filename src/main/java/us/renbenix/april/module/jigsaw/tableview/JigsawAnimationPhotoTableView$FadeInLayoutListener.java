/*
 * Starts the deferred add-item animation on the first global layout after it is registered, unless
 * it has been cancelled. It appends an alpha 0→1 animator for the new view to the move animators
 * and plays them all together with the resource duration and accelerate-decelerate easing. It then
 * records the set as the owner's currentAnimator. In either case it unregisters itself through
 * self, which must already be assigned.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import util.ViewFinder;

import us.renbenix.april.module.R;

class FadeInLayoutListener extends JigsawAnimationPhotoTableView.PendingAnimation {

    final JigsawAnimationPhotoTableView owner;

    @Override
    public void onGlobalLayout() {
        if (!this.cancelled) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat((Object) this.view, "alpha",
                    new float[]{0.0f, 1.0f});
            animator.addListener(new RemoveViewOnCancelListener(this));
            this.animators.add(animator);
            final AnimatorSet set = new AnimatorSet();
            set.setDuration(ViewFinder.getInstance().getInteger(R.integer.three_hundred_animator_time));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(this.animators);
            set.addListener(new FadeAnimationListener(this));
            set.start();
            this.owner.currentAnimator = set;
        }
        this.owner.getViewTreeObserver().removeOnGlobalLayoutListener(this.self);
    }

    FadeInLayoutListener(final JigsawAnimationPhotoTableView owner) {
        this.owner = owner;
    }
}
