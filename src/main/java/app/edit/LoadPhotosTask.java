/*
 * Loads small thumbnails for a set of image paths on a background thread while a dialog is shown,
 * then refreshes the shared bitmap cache and announces the template through IntentManager.
 * onPreExecute shows the dialog, doInBackground builds one cache entry per path, and onResult
 * dismisses the dialog before publishing.
 */
package app.edit;

import android.graphics.Bitmap;
import android.net.Uri;

import util.ListUtils;
import app.util.UriHelper;

import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.CacheEntry;
import app.image.GlideLoader;
import app.image.ImageOptions;
import app.util2.BackgroundTask;
import widget.TranslucentDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.common.intent.IntentManager;

public class LoadPhotosTask extends BackgroundTask<String, List<CacheEntry>> {
    /**
     * Held weakly so a pending task does not keep the dialog alive; once it is collected, showing
     * and dismissing are skipped.
     */
    WeakReference<TranslucentDialog> dialogRef;
    String template;

    public LoadPhotosTask(String template, TranslucentDialog dialog) {
        this.template = template;
        this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    protected void onPreExecute() {
        TranslucentDialog dialog = dialogRef.get();
        if (dialog != null) dialog.show();
    }

    @Override
    protected List<CacheEntry> doInBackground(String... uriStrs) {
        long start = System.currentTimeMillis();
        List<CacheEntry> result = new ArrayList<>();
        for (String str : uriStrs) {
            String uriStr = UriHelper.toUriString(str);
            Uri uri = Uri.parse(uriStr);
            Bitmap bitmap = GlideLoader.getInstance().loadResultBitmap(uri, ImageOptions.smallImageRequest);
            // An entry is added for every input, whatever bitmap the loader returns; the third
            // slot stays null because only thumbnails are loaded.
            result.add(new CacheEntry(uri, bitmap, null));
        }

        // 至少显示100毫秒的加载框
        long time = System.currentTimeMillis() - start;
        // For example, a 30 ms load sleeps 70 ms more; an interrupted sleep is logged and the
        // results are still returned.
        if (time < 100) {
            try {
                Thread.sleep(100 - time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onResult(List<CacheEntry> result) {
        TranslucentDialog dialog = dialogRef.get();
        if (dialog != null) dialog.dismiss();

        // The list holds one entry per path, so it is empty only when no paths were passed, and
        // then the cache and listeners are left untouched.
        if (!ListUtils.isEmpty(result)) {
            BitmapCacheManager.getInstance().refresh(result);

            TemplateEvent event = new TemplateEvent();
            event.template = template;
            IntentManager.getInstance().dispatch(event);
        }
    }
}
