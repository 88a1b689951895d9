/*
 * Binds a gallery view's pager, album grid and album-set list, and turns their events into calls
 * on the gallery view. init must be called once after construction: findViews looks up the views,
 * then bindListeners wires them and ends with setupDefaults. Subclasses that override findViews
 * must therefore call super first, after which they can rely on the base views. Loaded thumbnails
 * are written into the shared BitmapCache, which BaseGalleryView consults before accepting a
 * selection. The show* methods receive presenter data and refresh the views.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import util.ListUtils;
import util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import app.album.adapter.AlbumAdapter;
import app.album.adapter.AlbumSetAdapter;
import app.cache.BitmapCache;
import app.image.ImageOptions;

import media.AlbumInfo;
import media.AlbumSet;
import media.AlbumList;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.appbase.widget.PagerLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.widget.AlbumSetView;
import us.renbenix.april.module.gallery.view.widget.AlbumView;

import cachekey.ImageCacheKey;

public abstract class GalleryController {
    Context context;
    PagerLayout pager;
    AlbumView albumView;
    AlbumSetView albumSetView;

    /**
     * This listener is shared by the album grid and the album-set list, and subclasses reuse it
     * for extra views. Load errors are ignored, which leaves the image uncached.
     */
    protected GlideLoaderView.LoadCallback imageLoadListener = new GlideLoaderView.LoadCallback() {
        @Override
        public void onSuccess(Uri sourceUri, Bitmap sourceBitmap) {
            BitmapCache.getInstance().putBitmap(new ImageCacheKey(sourceUri, ImageOptions.smallImageRequest), sourceBitmap);
        }

        @Override
        public void onError(String errMsg) {
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
        }
    };
    private AlbumSetAdapter.OnAlbumSetClickListener albumItemClickListener = new AlbumSetAdapter.OnAlbumSetClickListener() {

        @Override
        public void onItemClick(View view, AlbumSet albumSet) {
            onAlbumItemClick(albumSet);
        }
    };
    private AlbumAdapter.OnItemClickListener imageItemClickListener = new AlbumAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, AlbumInfo image) {
            onImageItemClick(image);
        }
    };
    BaseGalleryView galleryView;

    public GalleryController(BaseGalleryView galleryView) {
        context = galleryView.getContext();
        this.galleryView = galleryView;
    }

    public void init() {
        findViews(galleryView);
        bindListeners();
    }

    protected void bindListeners() {
        albumSetView.setOnGlideListener(imageLoadListener);
        albumSetView.setOnItemClickListener(albumItemClickListener);
        albumView.setOnGlideListener(imageLoadListener);
        albumView.setOnItemClickListener(imageItemClickListener);
        pager.setOnPageChangeListener(pageChangeListener);

        // This runs last so that the defaults apply to views that are already found and wired.
        setupDefaults();
    }

    protected void findViews(View view) {
        pager = ViewFinder.findView(view, R.id.gallery_pager);
        albumView = ViewFinder.findView(view, R.id.gallery_album);
        albumSetView = ViewFinder.findView(view, R.id.gallery_set);
    }

    protected void selectPage(int index) {
        // setCurrentItem is skipped when the pager is already on that page.
        if (index != pager.getCurrentItem()) {
            pager.setCurrentItem(index);
        }
    }

    public void setSelectedSources(List<Uri> items) {
        albumView.setSelectedSource(items);
        albumView.refresh();
    }

    public void showAlbum(AlbumSet val) {
        ArrayList<AlbumInfo> items = val.getAlbumInfos();
        albumView.setAlbumSource(items);
        albumView.refresh();
    }

    public void showAlbumSet(AlbumList vo) {
        ArrayList<AlbumSet> items = vo.getAlbumSets();
        // The first album is shown only while the grid has no source yet and the list has entries.
        // This way the first load fills the grid, and later list updates keep the current album.
        // Because showAlbum may be overridden, this first call also runs a subclass's title
        // update.
        if (ListUtils.isEmpty(albumView.getAlbumSource()) && !ListUtils.isEmpty(items)) {
            showAlbum(items.get(0));
        }
        albumSetView.setAlbumSetSource(items);
        albumSetView.refresh();
    }

    protected void onAlbumItemClick(AlbumSet albumSet) {
        galleryView.onAlbumSelected(albumSet);
    }

    protected void onImageItemClick(AlbumInfo image) {
        galleryView.onImageSelected(image);
    }

    /**
     * The default does nothing; subclasses override it to keep their tab or toolbar in step with
     * the page.
     */
    void onPageChanged(int position) {

    }

    /**
     * Unlike selectPage, this sets the page even when it is already current.
     */
    public void setPage(int page) {
        pager.setCurrentItem(page);
    }

    protected void setupDefaults() {
        albumView.setIfAvoidGallerySelectedState(false);
    }
}
