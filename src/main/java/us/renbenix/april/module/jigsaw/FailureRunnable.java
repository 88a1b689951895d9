/*
 * Reports the end of poster filtering to the owner's listener, if one is set, after a failed
 * filter job; it starts no further job.
 */
package us.renbenix.april.module.jigsaw;

class FailureRunnable implements Runnable {
    final FilterEditCallback owner;

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPosterFilterEnd();
        }
    }

    FailureRunnable(FilterEditCallback owner) {
        this.owner = owner;
    }
}
