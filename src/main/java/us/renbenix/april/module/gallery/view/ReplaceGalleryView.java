/*
 * A gallery view for replacing one image. It pairs a ReplaceGalleryPresenter with a
 * ReplaceController, inflates its layout before either of them exists, and turns the current item,
 * page and shielded uris into presenter and controller calls. Replacement results reach the
 * listener through the presenter's callback, so initPresenters must run before
 * setOnReplaceListener.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.List;

import app.cache.BitmapCache;
import app.gallery.presenter.GalleryPresenter;
import app.gallery.presenter.ReplaceGalleryPresenter;
import app.gallery.presenter.ReplaceGalleryPresenterImpl;

import media.AlbumInfo;

import us.renbenix.april.module.R;

public class ReplaceGalleryView extends BaseGalleryView {
    protected ReplaceController replaceController;
    protected ReplaceGalleryPresenter galleryPresenter;

    public ReplaceGalleryView(Context context) {
        this(context, null);
    }

    public ReplaceGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.replace_gallery_layout, this);
    }

    @Override
    GalleryController createController() {
        replaceController = new ReplaceController(this);
        return replaceController;
    }

    @Override
    GalleryPresenter createPresenter() {
        galleryPresenter = new ReplaceGalleryPresenterImpl(getContext());
        return galleryPresenter;
    }

    public void setCurrentItem(AlbumInfo item) {
        // The presenter is told which item is being replaced first, and then the grid scrolls to
        // that item.
        galleryPresenter.replaceImage(item);
        replaceController.addShieldUri(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after the presenter resumes and shrinks the shared bitmap cache, where the
        // other gallery views resize it to the screen.
        BitmapCache.getInstance().shrinkCache();
    }

    public void setCurrentPage(int page) {
        replaceController.setPage(page);
    }

    public void setOnReplaceListener(ReplaceListener listener) {
        galleryPresenter.setCallback(listener);
    }

    public void setShieldUris(List<Uri> shieldUris) {
        replaceController.setShieldSources(shieldUris);
    }

    public interface ReplaceListener {
        void onReplace(Uri from, Uri to, Bitmap bitmap);
    }

}
