/*
 * Adapts the shared jigsaw editor to a layout opened from a free preview. The LayoutItem passed
 * under "key_free_preview_to_edit" builds a JigsawPreviewPresenter, which supplies the content
 * size, source bitmap, screen rects and layout data. The base initViews calls loadExtraData, then
 * hideDefaultViews, then setupKeyboard, so the presenter exists before its size is read.
 * startSwitchAnimation grows moveImageView from the container rect to the center rect while the
 * table takes the presenter's data. startBackAnimation shrinks the table image back into the
 * container rect, and onSwitchBack restores the live table and pushes its data back to the
 * presenter.
 */
package app.jigsaw.edit;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import app.base.args.Args;
import app.base.presenter.Overlay;
import app.edit.context.EditorContext;
import app.edit.util.JigsawBitmapUtils;
import app.jigsaw.layout.LayoutItem;
import app.jigsaw.menu.LayoutEditMenu;
import app.jigsaw.menu.MetroEditMenu;
import app.jigsaw.preview.JigsawPreviewPresenter;
import app.jigsaw.swap.SwapHandler;
import app.base.presenter.JigsawHelper;
import app.watermark.MarkPreferences;

import util.BoundsAnimator;
import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

public class FreePreviewEdit extends JigsawEditBase {

    /**
     * Created in loadExtraData, so it stays null until the base initViews has run, and every
     * override below depends on that.
     */
    protected JigsawPreviewPresenter previewController;

    /**
     * Content size taken from the presenter in setupKeyboard, then used in startSwitchAnimation to
     * size moveImageView's layout params.
     */
    protected int previewWidth;
    protected int previewHeight;

    public FreePreviewEdit(EditorContext host) {
        super(host);
    }

    @Override
    public void loadExtraData(Args result) {
        // The cast expects a LayoutItem under this key; hideDefaultViews reads the same entry
        // again to decide which menu items to hide.
        LayoutItem item = (LayoutItem) result.get("key_free_preview_to_edit");
        previewController = new JigsawPreviewPresenter(item);
        previewController.setContext(context);
    }

    @Override
    protected void setupKeyboard() {
        // Safe to read the presenter here because the base initViews calls loadExtraData before
        // setupKeyboard.
        previewWidth = previewController.getContentWidth();
        previewHeight = previewController.getContentHeight();

        super.setupKeyboard();
    }

    @Override
    public void onEditReady() {
        // The visibility swap is posted to the base handler with a 50 ms delay instead of running
        // inside onEditReady.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                previewController.swapVisibility(moveImageView);
            }
        }, 50);
    }

    @Override
    public void startSwitchAnimation(Animator.AnimatorListener listener) {
        // When the presenter has no source bitmap, moveImageView keeps whatever image it already
        // shows.
        Bitmap drawingCache = previewController.getSourceBitmap();
        if (drawingCache != null) {
            moveImageView.setImageBitmap(drawingCache);
        }

        moveImageView.setLayoutParams(JigsawBitmapUtils.createTableLayoutParams(previewWidth, previewHeight));
        moveImageView.setVisibility(View.VISIBLE);
        long duration = ViewFinder.getConfig().getLong(R.integer.switch_animator_time);
        Rect previewRect = previewController.getContainerRect();
        Rect cropRect = previewController.getCenterRect();
        // The container is hidden so only the moving image is seen during the transition, and the
        // table gets the layout data and default menu selection before the animation starts.
        previewController.getContainerView().setVisibility(View.INVISIBLE);
        previewController.applyJigsawData(freeEditTable);
        refreshEditLayout();

        // The image moves from the container rect to the center rect with an overshoot tension of
        // 0.5, and the caller's listener gets the animator callbacks.
        BoundsAnimator.animateIn(moveImageView, previewRect, cropRect, duration, new OvershootInterpolator(0.5f), listener);
    }

    @Override
    public void onSwitchBack() {
        freeEditTable.setVisibility(View.VISIBLE);
        freeEditTable.refreshItems();
        // Clears the scale and translation left by the bounds animation before hiding the moving
        // image, so the next animation starts from an identity transform.
        moveImageView.setScaleX(1);
        moveImageView.setScaleY(1);
        moveImageView.setTranslationX(0);
        moveImageView.setTranslationY(0);
        moveImageView.setVisibility(View.GONE);
        // Shows focusMask for the length of each swap gesture in the table.
        freeEditTable.setOnSwapListener(new SwapHandler.SwapCallback() {
            @Override
            public void onSwapStart() {
                focusMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwapEnd() {
                focusMask.setVisibility(View.GONE);
            }
        });
        // Pushes the edited table state back to the presenter.
        previewController.updateData(freeEditTable);
    }

    /**
     * Focuses the table's default view. Only when the first view can move does it show the normal
     * menu and center the current item; getCurrentView also selects that item, which opens its
     * menu mode.
     */
    protected void refreshEditLayout() {
        freeEditTable.focusDefaultView();
        if (freeEditTable.isFirstViewMovable()) {
            normalMenu.setVisibility(View.VISIBLE);
            View view = getCurrentView();
            normalMenu.scrollChildToCenter(view);
        }
    }

    @Override
    protected View getDefaultTargetView() {
        // Resizable layouts pick the first item that hideDefaultViews left visible, in the order
        // metro, layout, frame; every other layout type always uses frame.
        if (freeEditTable.getJigsawTouchTableView().getJigsawData().getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            return metroView.getVisibility() == View.VISIBLE ? metroView :
                    layoutView.getVisibility() == View.VISIBLE ? layoutView : frameView;
        }
        return frameView;
    }

    @Override
    protected Overlay createLayoutMode() {
        return new LayoutEditMenu(context, bottomMenuLayout, freeEditTable, previewController.getDataList(), editorHost.getEditOption(),
                previewController.getLayoutType());
    }

    @Override
    protected Overlay createMetroMode() {
        return new MetroEditMenu(context, bottomMenuLayout, menuScroller, getMenuContainer(), freeEditTable, previewController.getLayoutType(),
                bottomMenuMask);
    }

    @Override
    protected void hideDefaultViews(Args result) {
        super.hideDefaultViews(result);

        LayoutItem item = (LayoutItem) result.get("key_free_preview_to_edit");
        JigsawData data = item.getJigsawData();

        int itemCount = JigsawHelper.countPhotoItems(data);
        // For resizable data, metro is hidden at exactly 9 photo items, or when there is neither a
        // relative template name nor a metro item. For example, 4 items with no template name and
        // no metro item hide it.
        if (data.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
            if (itemCount == 9) {
                metroView.setVisibility(View.GONE);
            } else if (data.getRelativeTemplateName() == null && JigsawHelper.firstMetroItem(data) == null) {
                metroView.setVisibility(View.GONE);
            }

            // Layout is hidden when either the width or the height counts as a special template;
            // the second check runs only if the first was false.
            boolean equal = LayoutDataMaker.LayoutType.isSpecialTemplate(data.getWidth());
            equal = equal ? true : LayoutDataMaker.LayoutType.isSpecialTemplate(data.getHeight());
            if (equal) {
                layoutView.setVisibility(View.GONE);
            }
        } else {
            metroView.setVisibility(View.GONE);
            layoutView.setVisibility(View.GONE);
        }

        // These four items are hidden in this editor whatever the layout type.
        posterView.setVisibility(View.GONE);
        spliceTextView.setVisibility(View.GONE);
        stickView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    @Override
    public void startBackAnimation(Animator.AnimatorListener listener) {
        final long duration;
        Rect previewRect;
        Rect cropRect;
        duration = ViewFinder.getConfig().getLong(R.integer.switch_animator_time);
        JigsawTouchTableView view = freeEditTable.getJigsawTouchTableView();
        previewRect = previewController.getContainerRect();
        // The start rect is the table's on-screen rect and the end rect is the preview container,
        // which reverses the switch-in animation.
        cropRect = ViewFinder.locateRect(view);
        freeEditTable.setVisibility(View.GONE);
        moveImageView.setVisibility(View.VISIBLE);
        // The animation starts only when the table has JigsawData; otherwise this call gives the
        // listener nothing.
        if (freeEditTable.getJigsawTouchTableView().getJigsawData() != null) {
            BoundsAnimator.animateOut(moveImageView, cropRect, previewRect, duration, new OvershootInterpolator(0.5f), listener);
        }
        freeEditTable.getJigsawTouchTableView().setTouchEditing(false);
        // Touch editing is turned off first, and then the presenter renders the table into the
        // moving image.
        previewController.renderPreview(moveImageView, freeEditTable);
    }

    @Override
    public void initViews(View root, Args result) {
        super.initViews(root, result);

        // Each hint is inflated only if its preference says it was never shown. The drag hint
        // starts invisible and is revealed later by updateToastAnimation, while the select hint
        // appears at once.
        if (!MarkPreferences.isDragToastShown(context)) {
            editToastDrag.inflate();
            editToastDrag.setVisibility(View.INVISIBLE);
        }

        if (!MarkPreferences.isClickToastShown(context)) {
            editToastSelect.inflate();
            editToastSelect.setVisibility(View.VISIBLE);
        }

    }
}
