/*
 * Adds a selected-items view and a preview toolbar with title and count tabs to the base views,
 * and keeps the toolbar in step with the pager page. Selecting the toolbar title hides the
 * album-set view and the pager, and deselecting it shows them again. Tapping a selected item asks
 * the gallery view to remove it, while deleting resets the whole selection and returns to page 0.
 */
package us.renbenix.april.module.gallery.view;

import android.view.View;
import android.view.animation.Animation;

import app.edit.util.AnimUtils;
import util.ConfigUtils;
import util.ViewFinder;

import java.util.List;

import app.album.adapter.SelectedAdapter;
import app.util2.AnimationEndListener;

import media.AlbumSet;
import media.SelectedInfo;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.widget.PreviewToolbar;
import us.renbenix.april.module.gallery.view.widget.SelectedView;

public class PreviewController extends GalleryController implements PreviewToolbar.PreviewToolbarListener, SelectedAdapter
        .OnItemClickListener, SelectedAdapter.OnDeleteListener {
    private PreviewGalleryView previewGalleryView;
    private PreviewToolbar previewToolbar;
    private SelectedView selectedView;

    public PreviewController(PreviewGalleryView galleryView) {
        super(galleryView);
        this.previewGalleryView = galleryView;
    }

    private void hideToolbar() {
        Animation animation = AnimUtils.hideAnim(context, albumSetView);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                pager.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showToolbar() {
        AnimUtils.showAnim(context, albumSetView);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDelete(View v) {
        previewGalleryView.resetSelection();
        // Page 0 is set directly, whether or not it is already current.
        showPage(0);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        previewToolbar = ViewFinder.findView(view, R.id.preview_toolbar);
        selectedView = ViewFinder.findView(view, R.id.gallery_selected);
        selectedView.setOnGlideListener(imageLoadListener);
        selectedView.setOnItemClickListener(this);
        selectedView.setOnDeleteClickListener(this);

        previewToolbar.setOnToolbarListener(this);
        // The title tab starts selected, which matches page 0 in left-to-right layouts.
        previewToolbar.selectTitle();
    }

    @Override
    public void onTitleSelected() {
        hideToolbar();
    }

    @Override
    public void onTitleDeselected() {
        showToolbar();
    }

    @Override
    protected void onAlbumItemClick(AlbumSet albumSet) {
        super.onAlbumItemClick(albumSet);
        showToolbar();
        previewToolbar.rotateTitle();
    }

    @Override
    protected void onPageChanged(int pos) {
        // In right-to-left layouts the page order is mirrored: in LTR, page 0 selects the title
        // and page 1 the count, while in RTL, page 0 selects the count.
        boolean isRtl = ConfigUtils.isRtl();
        if (isRtl) {
            if (pos == 0) {
                previewToolbar.selectCount();
            } else {
                previewToolbar.selectTitle();
            }
        } else {
            if (pos == 0) {
                previewToolbar.selectTitle();
            } else {
                previewToolbar.selectCount();
            }
        }
    }

    @Override
    public void showAlbum(AlbumSet albumSet) {
        String title = albumSet.getTitle();
        previewToolbar.setTitle(title);
        super.showAlbum(albumSet);
    }

    public void setSelectedSources2(List<SelectedInfo> items) {
        selectedView.setSelectedSource(items);
        selectedView.refresh();
    }

    @Override
    public void onCountSelected() {
        // Here the count and title tabs map to pages 1 and 0 regardless of layout direction.
        selectPage(1);
    }

    @Override
    public void onCountDeselected() {
        selectPage(0);
    }

    @Override
    public void onItemClick(View view, SelectedInfo image) {
        // The tapped item goes to the gallery view, which passes it to the presenter's loadItem.
        previewGalleryView.removeItem(image);
    }

    public void updateCount(int count) {
        // The toolbar shows whatever number PreviewGalleryView passes from its showPage callback.
        previewToolbar.setCount(count);
    }

    public void showPage(int pos) {
        pager.setCurrentItem(pos);
    }

}
