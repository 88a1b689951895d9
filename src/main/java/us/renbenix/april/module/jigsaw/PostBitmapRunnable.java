/*
 * Delivers one filtered bitmap on the handler: shows it in the task's target, caches it with its
 * uri under the task id, then calls startPosterFilter again so the queue moves to its next task.
 */
package us.renbenix.april.module.jigsaw;

import android.graphics.Bitmap;

import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.UriData;

class PostBitmapRunnable implements Runnable {
    final FilterEditCallback owner;
    final Bitmap bitmap;

    @Override
    public void run() {
        owner.task.callback.setImageBitmap(bitmap);
        UriData data = new UriData(owner.task.uri, bitmap);
        BitmapCacheManager.getInstance().putUriData(owner.task.id, data);
        owner.maker.startPosterFilter(owner.handler, owner.listener);
    }

    PostBitmapRunnable(FilterEditCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }
}
