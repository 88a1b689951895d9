/*
 * Coordinates a poster preview screen that switches between SELECT mode, which shows the gallery,
 * and PREVIEW mode, which shows the pager. bindViews must run first: it finds every view,
 * registers listeners, with this controller handling indicator, pager and preview-strip events,
 * and starts in SELECT without animation. Strip clicks, page changes and indicator requests turn a
 * position into a PreviewSource through PreviewIndexUtil.normalize and PosterPreviewView, keeping
 * pager and strip on the same item. Back and next calls go to the HomePage host, and deleted or
 * captured photo URIs are removed from BitmapCacheManager.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import app.edit.util.AnimUtils;
import util.ViewFinder;

import app.bitmapcache.BitmapCacheManager;

import app.base.args.Args;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.PosterGalleryView;
import us.renbenix.april.module.gallery.view.widget.PosterToolbar;
import us.renbenix.april.module.preview.model.PreviewMode;

import previewdata.PreviewIndexUtil;
import previewdata.PreviewSource;

import page.HomePage;

import preview.adapter.PosterPreviewAdapter;

public class PosterPreviewController implements PosterPreviewIndicator.PosterIndicatorListener, PosterPreviewAdapter.PosterActionListener, PosterPagerView.PagerListener {

    View rootView;

    Context context;
    HomePage host;
    PreviewMode mode;

    PosterGalleryView galleryView;
    PosterToolbar galleryToolbar;

    Toolbar pagerToolbar;

    PosterPagerView pagerView;

    PosterPreviewIndicator indicator;
    PosterPreviewView previewView;

    /**
     * Gallery toolbar navigation leaves the screen through the host.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            host.goBack();
        }
    };
    /**
     * Pager toolbar navigation returns to SELECT, with animation.
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(PreviewMode.SELECT);
        }
    };

    public PosterPreviewController(HomePage host) {
        // Context is taken from the host's activity once, at construction.
        this.context = host.getActivity();
        this.host = host;
    }

    private void switchMode(PreviewMode mode, boolean animate) {
        // Same mode is a no-op. mode starts null, so the first call from bindViews always applies.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        indicator.setPreviewMode(mode);
        previewView.setPreviewMode(mode);

        // Exactly one of gallery and pager is shown. Without animation the hidden one is
        // INVISIBLE, not GONE, so it keeps its layout space.
        if (mode == PreviewMode.SELECT) {
            if (animate) {
                AnimUtils.fadeIn(context, galleryView);
                AnimUtils.fadeOut(context, pagerView);

            } else {
                galleryView.setVisibility(View.VISIBLE);
                pagerView.setVisibility(View.INVISIBLE);
            }
        }
        if (mode == PreviewMode.PREVIEW) {
            if (animate) {
                AnimUtils.fadeIn(context, pagerView);
                AnimUtils.fadeOut(context, galleryView);

            } else {
                pagerView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onOtherItemClick(int position) {
        // The normalized index builds the source, but the pager jumps without smooth scrolling to
        // the raw position.
        int clickedPosition = PreviewIndexUtil.normalize(position, Integer.MIN_VALUE);
        PreviewSource posterData = previewView.getPosterData(clickedPosition);
        pagerView.setCurrentPage(position);

        previewView.setPreviewSource(posterData);
        previewView.notifySourceChanged();
    }

    @Override
    public void onSelect(int position) {
        // Like onOtherItemClick, but the pager scrolls smoothly and the mode switches to PREVIEW.
        int clickedPosition = PreviewIndexUtil.normalize(position, Integer.MIN_VALUE);
        PreviewSource posterData = previewView.getPosterData(clickedPosition);
        pagerView.smoothScrollToPage(position);

        previewView.setPreviewSource(posterData);
        setMode(PreviewMode.PREVIEW);
    }

    @Override
    public void onPreviewRequested() {
        int pos = previewView.getCurrentPos();
        // A negative position means nothing to scroll to; the mode still switches to PREVIEW.
        if (pos > -1) {
            pagerView.smoothScrollToPage(pos);
        }
        setMode(PreviewMode.PREVIEW);
    }

    public boolean handleBack() {
        // Returns true when back was consumed by leaving PREVIEW; in SELECT it returns false so
        // the caller handles back.
        if (mode == PreviewMode.PREVIEW) {
            setMode(PreviewMode.SELECT);
            return true;
        }
        return false;
    }

    public void bindViews(View view, Args args) {
        rootView = ViewFinder.findView(view, R.id.poster_root);

        galleryView = ViewFinder.findView(view, R.id.poster_gallery);
        galleryToolbar = ViewFinder.findView(galleryView, R.id.poster_toolbar);

        pagerView = ViewFinder.findView(view, R.id.poster_pager);
        pagerToolbar = ViewFinder.findView(pagerView, R.id.poster_pager_toolbar);

        indicator = ViewFinder.findView(view, R.id.poster_indicator);
        previewView = ViewFinder.findView(view, R.id.poster_preview);

        galleryToolbar.setNavigationOnClickListener(backClickListener);
        pagerToolbar.setNavigationOnClickListener(selectClickListener);
        indicator.setOnIndicatorListener(this);
        pagerView.setOnPageChangeListener(this);
        previewView.setOnItemClickListener(this);

        // Initial state is SELECT, applied without animation.
        switchMode(PreviewMode.SELECT, false);
    }

    /**
     * The same source goes to both the preview strip and the pager, and the indicator's enabled
     * state is updated from it.
     */
    public void updateData(PreviewSource posterData) {
        indicator.updateEnabled(posterData);
        previewView.setPreviewSource(posterData);
        previewView.notifySourceChanged();

        pagerView.setPreviewSource(posterData);
        pagerView.refreshAdapter();
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the strip on the pager's page; unlike onOtherItemClick, the pager is not moved
        // again.
        int clickedPosition = PreviewIndexUtil.normalize(position, Integer.MIN_VALUE);
        PreviewSource posterData = previewView.getPosterData(clickedPosition);
        previewView.setPreviewSource(posterData);
        previewView.notifySourceChanged();
    }

    private void setMode(PreviewMode mode) {
        switchMode(mode, true);
    }

    public void onBack() {
        host.finishPreview();
    }

    @Override
    public void onCurrentItemClick(int position) {
        setMode(PreviewMode.SELECT);
    }

    public void onPreviewClicked() {
        setMode(PreviewMode.SELECT);
    }

    @Override
    public void onDelete(Uri uri) {
        BitmapCacheManager.getInstance().remove(uri);
    }

    public void onPhotoTaken(Uri uri) {
        // Drops any cached bitmap for the URI of the photo just taken.
        BitmapCacheManager.getInstance().remove(uri);
    }

    @Override
    public void onNextClicked() {
        host.openTemplates();
    }

    @Override
    public void onLastItem() {
        // The last photo is being deleted: nothing is left to preview.
        setMode(PreviewMode.SELECT);
    }

    public void updateCount(int count) {
        // Passes the count to the indicator's next control.
        indicator.setCountNext(count);
    }

    public void setMenuVisible(int visible) {
        galleryToolbar.setMenuVisibility(visible);
    }

    public void showToolbars() {
        // Toolbar and panel slide animations all run on the root view found in bindViews.
        AnimUtils.slideInToolbars(context, rootView);
    }

    public void hideToolbars() {
        AnimUtils.slideOutToolbars(context, rootView);
    }

    public void showPanel() {
        AnimUtils.slideInPanel(context, rootView);
    }

    public void hidePanel() {
        AnimUtils.slideOutPanel(context, rootView);
    }
}
