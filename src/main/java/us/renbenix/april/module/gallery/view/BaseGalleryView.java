/*
 * Base of the gallery views: it owns a presenter and a controller built by subclass factories,
 * passes lifecycle calls to the presenter, and forwards the presenter's show callbacks to the
 * controller. initPresenters must run before any other method, since each one dereferences the
 * presenter or the controller. Selecting an image requires its small thumbnail to be in
 * BitmapCache and its aspect ratio to pass; a missing thumbnail does nothing and a bad ratio shows
 * a toast.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.cache.BitmapCache;
import app.gallery.presenter.GalleryPresenter;
import app.image.ImageOptions;
import app.photo.view.ImageListView;

import java.util.List;

import media.AlbumInfo;
import media.AlbumSet;
import media.AlbumList;

import us.renbenix.april.module.R;

import cachekey.ImageCacheKey;

public abstract class BaseGalleryView extends RelativeLayout implements ImageListView {
    private GalleryPresenter presenter;
    private GalleryController controller;
    private Toast toast;

    public BaseGalleryView(Context context) {
        this(context, null);
    }

    public BaseGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPresenters() {
        // The controller is built and initialised before the presenter attaches, so show callbacks
        // arriving after the attach find a controller with its views bound.
        controller = createController();
        controller.init();
        presenter = createPresenter();
        presenter.attachView(this);
    }

    public void refreshSelected() {
        presenter.refresh();
    }

    abstract GalleryController createController();

    abstract GalleryPresenter createPresenter();

    public void clear() {
        presenter.detachView();
    }

    public void onPause() {
        presenter.pause();
    }

    public void onResume() {
        presenter.resume();
    }

    protected void onAlbumSelected(AlbumSet albumSet) {
        presenter.setAlbum(albumSet);
    }

    @Override
    public void showImages(List<Uri> selectList) {
        controller.setSelectedSources(selectList);
    }

    @Override
    public void showState(AlbumSet albumSet) {
        controller.showAlbum(albumSet);
    }

    @Override
    public void showOptions(AlbumList models) {
        controller.showAlbumSet(models);
    }

    protected void onImageSelected(AlbumInfo item) {
        String path = item.getPath();
        // If the thumbnail is not yet in the cache, the tap does nothing.
        if (isBitmapCached(path)) {
            if (isAspectRatioValid(path)) {
                presenter.loadImage(item);
            } else {
                // The previous toast is cancelled so that repeated rejected taps show one message
                // instead of queuing several.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getContext(), R.string.gallery_image_illegal, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

	protected boolean isBitmapCached(String path) {
		return !TextUtils.isEmpty(path) &&
				(BitmapCache.getInstance().getBitmap(
						new ImageCacheKey(path, ImageOptions.smallImageRequest)) != null);
	}

	// 长边与短边之比须小于 3
	protected boolean isAspectRatioValid(String path) {
		ImageCacheKey key = new ImageCacheKey(path, ImageOptions.smallImageRequest);
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(key);
		// The check uses the cached thumbnail's size: 900x300 gives 3.0 and is rejected, while
		// 890x300 gives about 2.97 and is accepted.
		return null != bitmap && (Math.max(bitmap.getWidth(), bitmap.getHeight()) / (float) Math.min(bitmap.getWidth(), bitmap.getHeight()) < 3f);
	}
}
