/*
 * Receives the edit core's result for one queued poster filter task and moves the follow-up work
 * onto the given handler. A result id of 0 casts the result to a Bitmap and posts
 * PostBitmapRunnable, which delivers the bitmap and starts the next task. Any other id clears the
 * filter on this task and on every task still queued in the maker, then posts FailureRunnable,
 * which only signals the end.
 */
package us.renbenix.april.module.jigsaw;

import android.graphics.Bitmap;
import android.os.Handler;

import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.edit.sdk.core.IPGEditCallback;

import log.Logger;

class FilterEditCallback implements IPGEditCallback {
    final JigsawItemViewMaker maker;

    final Handler handler;
    final JigsawItemViewMaker.PosterFilterTask task;
    final JigsawPhotoTableView.OnPosterFilterListener listener;

    @Override
    public void onEditFinish(int id, Object result) {
        if (id == 0) {
            Logger.debug("onPosterFilterStart, success");
            final Bitmap bitmap = (Bitmap) result;

            // Posting moves delivery onto the handler's thread instead of running it inside the
            // edit core callback.
            handler.post(new PostBitmapRunnable(this, bitmap));
        } else {
            Logger.debug("onPosterFilterStart, filter=%s, fail", task.filter);
            task.photoData.setFilter(null);
            for (JigsawItemViewMaker.PosterFilterTask data : maker.filterQueue) {
                data.photoData.setFilter(null);
            }
            handler.post(new FailureRunnable(this));
        }
    }

    FilterEditCallback(JigsawItemViewMaker maker, Handler handler, JigsawItemViewMaker.PosterFilterTask task, JigsawPhotoTableView.OnPosterFilterListener listener) {
        this.maker = maker;
        this.handler = handler;
        this.task = task;
        this.listener = listener;
    }
}
