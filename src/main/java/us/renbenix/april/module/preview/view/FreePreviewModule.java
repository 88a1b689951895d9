/*
 * A screen that inflates the free-preview layout, finds its gallery, toolbar, indicator and
 * preview views, and then wires them to a FreeDataManager and a FreePreviewController. It
 * registers itself as their callback and listener. Data events arrive through the callback
 * methods, which forward to the controller and switch the indicator between title and template
 * state from the data source. Tapping a preview item measures on-screen rectangles, renders a
 * thumbnail for the chosen JigsawData and pushes an EditorContext screen carrying a LayoutItem.
 * Views must be bound before controllers, because controller binding uses the view fields.
 */
package us.renbenix.april.module.preview.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import util.ConfigUtils;
import util.ListUtils;
import util.ViewFinder;
import d2.ViewUtil;

import app.base.args.Args;
import app.base.args.BaseScreen;

import app.edit.context.EditorContext;

import app.image.LoadOptions;

import app.jigsaw.layout.LayoutItem;

import preview.adapter.PreviewLiveAdapter;

import manager.DataManager;
import manager.FreeDataManager;

import sizing.SizeUtils;

import log.Logger;

import tracking.EventTracker;

import controller.FreePreviewController;
import controller.PreviewCallback;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.gallery.view.PreviewGalleryView;
import us.renbenix.april.module.gallery.view.widget.PreviewToolbar;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

import previewdata.JigsawDataSource;
import previewdata.ThumbnailRenderer;

public class FreePreviewModule extends BaseScreen implements PreviewCallback, View.OnClickListener, FreePreviewIndicator.OnIndicatorListener {

    private DataManager dataManager;
    private FreePreviewController pageController;

    private PreviewGalleryView galleryView;
    private PreviewToolbar toolbar;
    private FreePreviewIndicator indicator;
    private FreePreviewView previewView;

    /**
     * Requires bindViews to have run, since toolbar, indicator, galleryView and previewView are
     * dereferenced here. The data manager reports back through this screen's callback methods. The
     * gallery is limited to 9 and the preview view is sized to the screen.
     */
    private void bindControllers(View view, Args args) {
        dataManager = new FreeDataManager(getActivity());
        dataManager.setCallback(this);

        pageController = new FreePreviewController(this);
        pageController.bind(view, args);

        toolbar.setNavigationOnClickListener(this);
        indicator.setOnIndicatorListener(this);

        galleryView.initPresenters();
        galleryView.setLimitSize(9);
        galleryView.refreshSelected();

        ViewUtil.applySize(previewView, SizeUtils.getScreenSize());
    }

    private void bindViews(View view) {
        galleryView = ViewFinder.findView(view, R.id.preview_gallery);
        // The toolbar is searched inside the gallery view, not the root, so it must be a
        // descendant of preview_gallery.
        toolbar = ViewFinder.findView(galleryView, R.id.preview_toolbar);
        indicator = ViewFinder.findView(view, R.id.preview_indicator);
        previewView = ViewFinder.findView(view, R.id.preview_preview);
    }

    @Override
    public void onExit() {
        // Releases the data manager before clearing the gallery; both fields are set only after
        // onCreateView has run.
        dataManager.release();
        galleryView.clear();

        EventTracker.track();
    }

    @Override
    public void onResume() {
        pageController.enter();

        // Tablets show the title and other devices show the template; onDestroyView restores the
        // same choice.
        if (ConfigUtils.isTablet()) {
            pageController.showTitle();

        } else {
            pageController.showTemplate();
        }

        ThumbnailRenderer.release();
    }

    @Override
    public void onAttached() {
        super.onAttached();

        galleryView.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Args args) {
        View view = inflater.inflate(R.layout.preview_free_layout, container, false);

        // Order matters: bindControllers reads the view fields that bindViews fills.
        bindViews(view);
        bindControllers(view, args);

        return view;
    }

    public void startEditFromPreview(PreviewLiveAdapter adapter, View itemView, View placeholderView, int position) {
        LayoutDataMaker.LayoutType type = dataManager.getType();
        // The start rectangle is the item's bounds within its parent, moved down by the top of the
        // rectangle ViewUtil.getRect reports for the item.
        Rect startRect = new Rect(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
        startRect.offset(0, ViewUtil.getRect(itemView).top);

        Rect endRect = new Rect(0, 0, placeholderView.getWidth(), placeholderView.getHeight());
        // Gives the end rectangle the placeholder's size, centred on the start rectangle. For
        // start (0,100,200,300), centre (100,200), and a 100x50 placeholder, centre (50,25), the
        // offset is (50,175), giving (50,175,150,225).
        endRect.offset(startRect.centerX() - endRect.centerX(), startRect.centerY() - endRect.centerY());

        // Any exception, such as a position outside the list, is swallowed, and no edit screen is
        // opened.
        try {
            List<JigsawData> jigsawDataList = dataManager.getJigsawDataList();

            JigsawData jigsawData = jigsawDataList.get(position);
            // The thumbnail is rendered at the size SizeUtils.computeSize derives from the data's
            // own width and height.
            int[] size = SizeUtils.computeSize(jigsawData.getWidth(), jigsawData.getHeight());
            ThumbnailRenderer renderer = new ThumbnailRenderer(getActivity());
            Bitmap thumbnail = renderer.render(new LoadOptions(size[0], size[1]), jigsawData);

            LayoutItem item = new LayoutItem();
            item.setIndex(position);
            item.setLayoutType(type);
            item.setBounds(endRect);
            item.setView(itemView);
            item.setBitmap(thumbnail);
            item.setJigsawData(jigsawData);
            item.setJigsawDataList(jigsawDataList);
            item.setProduct(adapter);

            navigateToEdit(item);
        } catch (Exception ignore) {
        }
    }

    public void navigateToEdit(LayoutItem item) {
        // Pushes only while this screen is on top; otherwise the item is dropped and nothing
        // opens.
        if (isTop()) {
            Args args = new Args();
            args.put("key_free_preview_to_edit", item);

            EditorContext screen = new EditorContext();
            getManager().push(screen, args);
        }
    }

    @Override
    public void onTemplateChanged(LayoutDataMaker.LayoutType type) {
        Logger.info("FreePreviewModule :onTemplate: template = " + type);

        // The data manager's type is set before the controller refreshes the template.
        dataManager.setType(type);
        pageController.refreshTemplate();
    }

    @Override
    public void onItemChanged(int dataIndex, JigsawDataSource ds) {
        pageController.onItemChanged(dataIndex, ds);

        // Indicator state follows the data source: title mode gives TITLE, anything else gives
        // TEMPLATE.
        indicator.setIndicatorState(ds.isTitleMode() ? FreePreviewIndicator.IndicatorState.TITLE
                : FreePreviewIndicator.IndicatorState.TEMPLATE);
    }

    @Override
    public void onSuspend() {
        super.onSuspend();

        galleryView.onPause();
    }

    @Override
    public void onClick(View v) {
        List<JigsawData> jigsawDataList = dataManager.getJigsawDataList();
        // Navigation click: with no data (empty or null per ListUtils), goes back if a manager
        // exists; otherwise the data is refreshed.
        if (ListUtils.isEmpty(jigsawDataList)) {
            if (getManager() != null) {
                getManager().back();
            }

        } else {
            dataManager.refresh();
        }
    }

    @Override
    public void onTitleChanged(JigsawDataSource ds) {
        pageController.onTitleChanged(ds);

        indicator.setIndicatorState(ds.isTitleMode() ? FreePreviewIndicator.IndicatorState.TITLE
                : FreePreviewIndicator.IndicatorState.TEMPLATE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (ConfigUtils.isTablet()) {
            // Mirrors the tablet check in onResume, restoring whichever view was shown there.
            pageController.restoreTitle();

        } else {
            pageController.restoreTemplate();
        }
    }

    @Override
    public void setToolbarIcon(int resId) {
        toolbar.setNavigationIcon(resId);
    }

    public void resetLayout() {
        dataManager.reset();
    }

    @Override
    public boolean handleBack() {
        // Consumes back only while this screen is on top.
        return isTop();
    }

    @Override
    public void onPreRemove() {
        super.onPreRemove();
    }
}
