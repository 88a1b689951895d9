/*
 * Connects the preview page's views to the layouts. bind must run first: it finds the preview list
 * and the indicator and registers this object for taps, and every other method uses those views.
 * onItemChanged and onTitleChanged replace the current JigsawDataSource and refresh the list, and
 * taps go straight to the module to open the editor. enter sets editing and restore clears it, and
 * the last source decides whether restore shows the title or the template indicator.
 */
package controller;

import android.view.View;

import app.base.args.Args;
import preview.adapter.PreviewLiveAdapter;
import previewdata.JigsawDataSource;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.view.FreePreviewIndicator;
import us.renbenix.april.module.preview.view.FreePreviewModule;
import us.renbenix.april.module.preview.view.FreePreviewView;
import util.ViewFinder;

/**
 * The collage preview's page: puts the data manager's layouts into the preview lists, opens the
 * editor on a tapped layout, and sets the indicator while the editor is over the page.
 */
public class FreePreviewController implements PreviewLiveAdapter.PreviewLiveListener {
    private final FreePreviewModule module;
    private FreePreviewView previewView;
    private FreePreviewIndicator indicator;
    /**
     * The last source handed in. It is null until the first change, and while it is null restore
     * leaves the indicator as it is.
     */
    private JigsawDataSource source;
    private boolean editing;

    public FreePreviewController(FreePreviewModule module) {
        this.module = module;
    }

    public void bind(View view, Args args) {
        previewView = ViewFinder.findView(view, R.id.preview_preview);
        indicator = ViewFinder.findView(view, R.id.preview_indicator);
        // Registered here, so onItemClick below receives the list's taps.
        previewView.setOnItemClickListener(this);
    }

    /**
     * The editor opens over the page.
     */
    public void enter() {
        editing = true;
    }

    public boolean isEditing() {
        return editing;
    }

    public void showTitle() {
        indicator.setIndicatorState(FreePreviewIndicator.IndicatorState.TITLE);
    }

    public void showTemplate() {
        indicator.setIndicatorState(FreePreviewIndicator.IndicatorState.TEMPLATE);
    }

    /**
     * The page is shown again: the indicator follows the layouts again.
     */
    public void restoreTitle() {
        // restoreTitle and restoreTemplate behave the same; the stored source's isTitleMode
        // decides which indicator returns.
        restore();
    }

    public void restoreTemplate() {
        restore();
    }

    private void restore() {
        editing = false;
        if (source != null) {
            indicator.setIndicatorState(source.isTitleMode() ? FreePreviewIndicator.IndicatorState.TITLE
                    : FreePreviewIndicator.IndicatorState.TEMPLATE);
        }
    }

    /**
     * Another ratio was picked: the list starts over (the recommended ones at the last edited).
     */
    public void refreshTemplate() {
        previewView.scrollToTemplate();
    }

    public void onItemChanged(int dataIndex, JigsawDataSource ds) {
        source = ds;
        previewView.setPreviewSource(ds);
        // The source is set before the refresh, so the refresh reads the new layouts.
        previewView.notifyDataChanged();
        // Example: dataIndex 3 scrolls the list to entry 3, while -1, or any negative index, calls
        // scrollToTemplate instead.
        if (dataIndex >= 0) {
            previewView.scrollToIndex(dataIndex);
        } else {
            previewView.scrollToTemplate();
        }
    }

    public void onTitleChanged(JigsawDataSource ds) {
        source = ds;
        previewView.setPreviewSource(ds);
        // Unlike onItemChanged, there is no scroll here, so the list keeps its place.
        previewView.notifyDataChanged();
    }

    @Override
    public void onItemClick(PreviewLiveAdapter adapter, View itemView, View iconView, int pos) {
        module.startEditFromPreview(adapter, itemView, iconView, pos);
    }

    /**
     * Long presses are received and ignored.
     */
    @Override
    public void onItemLongPress(PreviewLiveAdapter adapter, View itemView, int pos) {
    }
}
