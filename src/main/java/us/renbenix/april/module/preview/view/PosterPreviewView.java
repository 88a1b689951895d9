/*
 * A FrameLayout that inflates a message view and a horizontal DampRecyclerView backed by a
 * PosterPreviewAdapter, which holds the current PreviewSource and mode. The controller feeds it
 * sources: setPreviewSource switches which of the two views is visible, and notifySourceChanged
 * scrolls to the source's position and refreshes items. getPosterData builds a new source for a
 * position, reusing the current source's data index.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.ViewFinder;

import animator.PreviewItemAnimator;

import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.model.PreviewMode;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

import preview.adapter.PosterPreviewAdapter;

import previewdata.PreviewSource;

import log.Logger;

public class PosterPreviewView extends FrameLayout {

    private TextView toastView;
    private PosterPreviewAdapter adapter;
    private DampRecyclerView recyclerView;

    public PosterPreviewView(Context context) {
        this(context, null);
    }

    public PosterPreviewView(Context context, AttributeSet attrs) {
        // inflateViews must run before setupRecycler, because recyclerView is found during
        // inflation.
        super(context, attrs);

        inflateViews();
        setupRecycler();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        adapter = new PosterPreviewAdapter(getContext());

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new PreviewItemAnimator());
    }

    private void inflateViews() {
        inflate(getContext(), R.layout.poster_preview_view, this);
        toastView = ViewFinder.findView(this, R.id.poster_preview_toast);
        recyclerView = ViewFinder.findView(this, R.id.poster_preview_recycler);
    }

    private void updateVisibility(PreviewSource source) {
        // A null or empty source shows the message view and hides the list, both as INVISIBLE
        // rather than GONE.
        boolean hasData = source != null && !source.isEmpty();

        toastView.setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
        recyclerView.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
    }

    public PreviewSource getPosterData(int clickedPosition) {
        // Returns null when the adapter has no source. Passing that to setPreviewSource then shows
        // the message view.
        PreviewSource result = null;
        PreviewSource posterData = adapter.getPreviewSource();
        if (posterData != null) {
            result = new PreviewSource(clickedPosition, posterData.getDataIndex());
        }
        return result;
    }

    public void notifySourceChanged() {
        PreviewSource posterData = adapter.getPreviewSource();
        // Without a source, it logs and returns without scrolling or refreshing.
        if (posterData == null) {
            Logger.info("PosterPreviewView :notifySourceChanged: posterData is null");
            return;
        }
        scrollToPage(posterData.getPosition());
        adapter.refreshItems();
    }

    public void scrollToPage(int page) {
        int previewWidth = ViewFinder.getDisplay().getWidth();
        // Page height is the measured height minus twice the photo spacing. With width 1080,
        // height 700 and spacing 50, previewHeight is 600 and the offset for pages after the first
        // is 540 - 300 = 240 px.
        int previewHeight = getMeasuredHeight() - ViewFinder.getDisplay().getDimen(R.dimen.poster_photo_space) * 2;

        // every page but the first is centered horizontally
        int offset = page == 0 ? 0 : previewWidth / 2 - previewHeight / 2;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // The offset scroll is applied only with a LinearLayoutManager; any other manager means no
        // scroll.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(page, offset);
        }
    }

    public void setLimitSize(int size) {
        if (toastView != null) {
            // The limit is formatted into the poster_preview_toast string.
            String toast = String.format(getContext().getResources().getString(R.string.poster_preview_toast), size);
            toastView.setText(toast);
        }
    }

    public void setPreviewMode(PreviewMode mode) {
        adapter.setMode(mode);
        // Rebinds every item so each picks up the new mode.
        adapter.notifyDataSetChanged();
    }

    public void setPreviewSource(PreviewSource posterData) {
        // Visibility is updated before the adapter receives the source.
        updateVisibility(posterData);
        adapter.setPreviewSource(posterData);
    }

    public int getCurrentPos() {
        return adapter.getCurrentPosition();
    }

    public void setOnItemClickListener(PosterPreviewAdapter.PosterActionListener listener) {
        adapter.setListener(listener);
    }
}
