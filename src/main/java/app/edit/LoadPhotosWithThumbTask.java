/*
 * Loads both a small thumbnail and a larger bitmap bounded by BigBitmapDataLoopImpl.sizeLimit for
 * each image path, then refreshes the shared bitmap cache and dispatches a PhotosLoadedEvent. A
 * weakly held dialog is shown before the background work and dismissed after it.
 */
package app.edit;

import android.graphics.Bitmap;
import android.net.Uri;

import util.ListUtils;
import app.util.UriHelper;

import app.bitmapcache.BigBitmapDataLoopImpl;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.CacheEntry;
import app.image.GlideLoader;
import app.image.ImageOptions;
import app.image.LoadOptions;
import app.util2.BackgroundTask;
import widget.TranslucentDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.common.intent.IntentManager;

public class LoadPhotosWithThumbTask extends BackgroundTask<String, List<CacheEntry>> {
    WeakReference<TranslucentDialog> dialogRef;

    public LoadPhotosWithThumbTask(TranslucentDialog dialog) {
        this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    protected void onPreExecute() {
        TranslucentDialog dialog = dialogRef.get();
        if (dialog != null) dialog.show();
    }

    @Override
    protected List<CacheEntry> doInBackground(String... uriStrs) {
        List<CacheEntry> result = new ArrayList<>();
        for (String str : uriStrs) {
            String uriStr = UriHelper.toUriString(str);
            Uri uri = Uri.parse(uriStr);

            Bitmap thumb = GlideLoader.getInstance().loadResultBitmap(uri, ImageOptions.smallImageRequest);
            // The same sizeLimit is passed for both dimensions of the larger load.
            LoadOptions options = new LoadOptions(BigBitmapDataLoopImpl.sizeLimit, BigBitmapDataLoopImpl.sizeLimit);
            Bitmap bitmap = GlideLoader.getInstance().loadResultBitmap(uri, options);

            // Each entry pairs the thumbnail with the larger bitmap; unlike LoadPhotosTask, there
            // is no minimum time the dialog stays up.
            result.add(new CacheEntry(uri, thumb, bitmap));
        }

        return result;
    }

    @Override
    protected void onResult(List<CacheEntry> result) {
        TranslucentDialog dialog = dialogRef.get();
        if (dialog != null) dialog.dismiss();

        // Entries are added per input path, so an empty list means no paths were given and no
        // event is sent.
        if (!ListUtils.isEmpty(result)) {
            BitmapCacheManager.getInstance().refresh(result);

            PhotosLoadedEvent event = new PhotosLoadedEvent();
            IntentManager.getInstance().dispatch(event);
        }
    }
}
