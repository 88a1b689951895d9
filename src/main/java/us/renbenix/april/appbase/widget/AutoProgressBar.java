/*
 * ProgressBar that animates its own progress in stages. restartProgress resets to 0 and moves
 * linearly to 70% of max in 1 s, then to 90% over 20 s; completeProgress runs to max in 0.5 s,
 * after which state returns to 0 and onProgressFinished fires. state records the stage: 0 idle, 1
 * toward seventy, 2 toward ninety, 3 toward full. Each stage's listener starts the next stage when
 * its animation ends.
 */
package us.renbenix.april.appbase.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import log.Logger;

public class AutoProgressBar extends ProgressBar {
    private int state = 0;
    private Animator.AnimatorListener firstStageListener = new AnimatorListenerAdapter() {
        // Cancelling an Animator calls onAnimationCancel and then onAnimationEnd; the flag
        // swallows that one end so a cancelled stage does not start the next, then resets so the
        // listener can be reused.
        private boolean cancelled = false;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                animator = null;
                animateToNinety();
            } else {
                cancelled = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }
    };

    public AutoProgressBar(Context context) {
        super(context);
    }

    public AutoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Animator.AnimatorListener secondStageListener = new AnimatorListenerAdapter() {
        private boolean cancelled = false;

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!cancelled) {
                animator = null;
                animateToFull();
            } else {
                cancelled = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }
    };

    private Animator.AnimatorListener finishListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // With no cancel flag here, cancelling the final stage, as restartProgress does, still
            // resets state to 0 and calls onProgressFinished.
            animator = null;
            state = 0;

            if (progressListener != null) {
                progressListener.onProgressFinished();
            }
        }
    };

    private void animateToFull() {
        state = 3;
        animateProgressTo(getMax(), 500, finishListener);
    }

    private void animateToNinety() {
        state = 2;
        // With max 100 the target is 90; the int cast truncates, so max 7 gives 6.
        animateProgressTo((int) (getMax() * 0.9), 20 * 1000, secondStageListener);
    }

    private void animateToSeventy() {
        state = 1;
        animateProgressTo((int) (getMax() * 0.7), 1000, firstStageListener);
    }

    /**
     * When progress is already at or beyond the target, no animation runs and the listener's
     * onAnimationEnd is called at once with null, so the stage chain moves straight on; the
     * animator field is left as it was.
     */
    private void animateProgressTo(int to, long duration, Animator.AnimatorListener listener) {
        int progress = getProgress();

        if (progress < to) {
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", new int[] {
                    progress, to
            });
            this.animator = animator;
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(listener);
            animator.setDuration(duration);
            animator.start();
        } else {
            Logger.debug("AutoProgressBar :processProgress: complete !!!");
            listener.onAnimationEnd(null);
        }
    }

    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void restartProgress() {
        cancelAnimator(animator);
        setProgress(0);
        animateToSeventy();
    }

    public void completeProgress() {
        if (isProgressing()) {
            int state = this.state;

            // Only stages 1 and 2 get past this check, since state 0 was excluded above; stage 3
            // is already heading to full and is left alone.
            if (state != 0 && state != 1 && state != 2) return;

            cancelAnimator(animator);
            animateToFull();
        }
    }

    public boolean isProgressing() {
        return state != 0;
    }

    private ObjectAnimator animator;
    private OnProgressListener progressListener;

    public void setOnProgressListener(OnProgressListener l) {
        progressListener = l;
    }

    public interface OnProgressListener {
        void onProgressFinished();
    }
}
