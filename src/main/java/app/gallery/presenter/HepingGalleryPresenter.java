/*
 * Single-gallery presenter that hands the tapped image to an ImageSelectedListener instead of
 * adding it to the selection list. loadImage checks the item with DisplayOptionsFactory and
 * fetches its small cached bitmap. The listener is called only when both the bitmap and the
 * listener are non-null, so a cache miss or an unset listener silently drops the tap.
 */
package app.gallery.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import media.AlbumInfo;
import mediautil.DisplayOptionsFactory;
import us.renbenix.april.module.gallery.view.HepingGalleryView.ImageSelectedListener;

public class HepingGalleryPresenter extends SingleGalleryPresenterImpl {
    private ImageSelectedListener listener;

    public HepingGalleryPresenter(Context context) {
        super(context);
    }

    public void setListener(ImageSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void loadImage(AlbumInfo item) {
        if (!DisplayOptionsFactory.isValidImage(item))
            return;

        Uri uri = item.getUri();
        Bitmap bitmap = loadBitmap(uri);

        if (bitmap != null && listener != null)
        {
            listener.onImageSelected(uri, bitmap);
        }
    }
}
