/*
 * Drives a screen where photos stacked in one scrolling column are arranged before editing. It
 * builds frame views from the JigsawData items and lets the user select, transform, delete, drag
 * to reorder, replace a photo or change the aspect ratio, then pushes EditorContext with data
 * scaled to the preview size. Three orders move together: the frames list, the item list inside
 * jigsawData and the order index stored on each frame view, and every reorder or deletion updates
 * all three. A mask view swallows touches while work or animations run and is hidden when they
 * end. DragController and SwapAnimator handle dragging, ReplaceController handles photo
 * replacement, and both read and change the fragment's fields directly.
 */
package app.edit.context;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import media.AlbumInfo;
import app.base.args.Args;
import app.base.args.BaseScreen;
import app.base.presenter.JigsawHelper;
import app.bitmapcache.BigBitmapDataLoopImpl;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.UriData;
import app.edit.util.JigsawBitmapUtils;
import app.image.EmptyImageLoadCallback;
import app.image.GlideLoader;
import app.image.LoadOptions;
import operable.ImageOperable;
import app.edit.util.AnimUtils;
import util.BoundsAnimator;
import util.ConfigUtils;
import util.ViewFinder;
import app.util2.AnimationEndListener;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.view.widget.ReplaceLayout;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.DisableScrollScrollView;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawSplicePrepareFrameImageView;

public class SplicePrepareFragment extends BaseScreen {

    /**
     * Duration in milliseconds used by the delete, snap-back, swap and replace animations.
     */
    private final long animationDuration = 350;

    /**
     * Current layout model: changeRatio replaces it, while swaps, deletions and photo replacement
     * change it in place.
     */
    private JigsawData jigsawData;
    /**
     * Factory for frame content views, recreated for each canvas size; ReplaceController reads its
     * width and height as the canvas size when it turns normalized rects into pixels.
     */
    private JigsawItemViewMaker itemViewMaker;
    /**
     * Ratio now applied; changeRatio compares against it, so tapping the highlighted ratio again
     * does nothing.
     */
    private SpliceRatioType ratioType = SpliceRatioType.Orig;
    /**
     * Ratio button that currently shows the tapped background, kept so the next highlight can
     * clear it.
     */
    private View selectedRatioView = null;

    private View rootView;
    private Toolbar toolbar;
    private ViewGroup container;
    private View nextButton;
    private FrameLayout visualFrame;

    private View menuFocused;
    private View menuUnfocused;
    private View maskView;

    /**
     * Rect of the floating drag image, set in computeFrameLayoutParams when a drag starts and
     * shifted by each drag delta; offsetRectFByScroll maps it for hit tests against the frames'
     * canvas rects.
     */
    private RectF visibleRect = new RectF();
    private DisableScrollScrollView scrollView;
    /**
     * One holder per frame in display order, each with the frame's pixel rect on the canvas.
     */
    private List<FrameHolder> frames = new ArrayList<>();

    /**
     * Prepare frame whose image is selected, or null; the focused menu actions and the replace
     * flow act on it.
     */
    private JigsawSplicePrepareFrameImageView selectedFrame;

    private DragController dragController;
    private SwapAnimator swapAnimator;

    /**
     * Overlay holding a bitmap snapshot of the dragged frame; it follows the finger while the real
     * frames are swapped underneath.
     */
    private View dragTempFrame;
    private ImageView dragTempImage;

    private ReplaceLayout replaceLayout;
    /**
     * True while the replace panel is open; onBackPressed then cancels the replacement instead of
     * leaving the screen.
     */
    private boolean shielded = false;

    private ReplaceController replaceController;

    /**
     * Shared by the next button and the toolbar navigation: only the view with id
     * splice_prepare_next opens the editor, and any other view goes back.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.splice_prepare_next) {
                openEditor();
            } else {
                goBack();
            }
        }
    };

    /**
     * Tapping the selected frame's image deselects it and unlocks scrolling; tapping another
     * selects it, locks scrolling and scrolls it toward the middle. The mask is shown first to
     * block more touches. When the menu has to switch, animationEndListener hides the mask after
     * the menu animation; when the selection only moves between frames the focused menu is already
     * shown, so the mask is hidden at once.
     */
    private View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setMaskVisible(true);

            if (v instanceof JigsawSpliceFrameImageView) {
                // The click arrives on the inner image view, so the owning prepare frame is found
                // by comparing each holder's getJigsawImageView() with it.
                JigsawSplicePrepareFrameImageView prepareFrameView = findPrepareFrame((JigsawSpliceFrameImageView) v);
                if (prepareFrameView == null) return;
                if (selectedFrame == prepareFrameView) {
                    selectedFrame = null;
                    ((JigsawSpliceFrameImageView) prepareFrameView.getJigsawImageView()).setSelectedState(false);
                    switchMenu(false);
                    setScrollLocked(false);
                } else {
                    JigsawSplicePrepareFrameImageView preSelected = selectedFrame;
                    setScrollLocked(true);
                    ((JigsawSpliceFrameImageView) prepareFrameView.getJigsawImageView()).setSelectedState(true);
                    selectedFrame = prepareFrameView;

                    scrollToFrame(selectedFrame);

                    if (preSelected != null) {
                        ((JigsawSpliceFrameImageView) preSelected.getJigsawImageView()).setSelectedState(false);
                        setMaskVisible(false);
                    } else {
                        switchMenu(true);
                    }
                }
            }
        }
    };

    /**
     * Dispatches the focused-menu buttons by view id to replace, mirror, turn or rotate, and
     * ignores any other id. These calls return right away, so the mask is hidden again straight
     * after.
     */
    private View.OnClickListener menuFocusedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setMaskVisible(true);

            int id = v.getId();
            if (id == R.id.replace) {
                startReplace();
            } else if (id == R.id.mirror) {
                mirrorSelected();
            } else if (id == R.id.turn) {
                turnSelected();
            } else if (id == R.id.rotation) {
                rotateSelected();
            }

            setMaskVisible(false);
        }
    };

    /**
     * Each ratio button's tag must hold the exact name of a SpliceRatioType constant, because
     * valueOf throws IllegalArgumentException for any other string.
     */
    private View.OnClickListener ratioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            setMaskVisible(true);

            SpliceRatioType ratio = SpliceRatioType.valueOf((String) v.getTag());
            changeRatio(ratio, v);

            setMaskVisible(false);
        }
    };

    /**
     * Callbacks from each prepare frame: a press starts a drag, drag deltas move the overlay,
     * release slides the overlay onto the frame's final slot, and the delete button animates the
     * frame away.
     */
    private JigsawSplicePrepareFrameImageView.ItemListener frameListener = new JigsawSplicePrepareFrameImageView.ItemListener() {

        @Override
        public void onPress(View v) {
            onDragStart(v);
        }

        @Override
        public void onDeleteClick(final View v) {
            animateDeleteFrame(v);
        }

        @Override
        public void onRelease(final View v) {
            snapFrameBack(v);
        }

        @Override
        public void onDrag(View v, float y) {
            onDragMove(v, y);
        }
    };

    /**
     * Routes the replace panel's confirm, pick and cancel events to replaceController.
     */
    private ReplaceLayout.ReplaceListener replaceListener = new ReplaceLayout.ReplaceListener() {
        @Override
        public void onConfirm() {
            replaceController.confirmReplace();
        }

        @Override
        public void onReplace(Uri origin, Uri replaceTo, Bitmap bitmap) {
            replaceController.onReplaced(origin, replaceTo, bitmap);
        }

        @Override
        public void onCancel() {
            replaceController.cancelReplace();
        }
    };

    /**
     * Consumes every touch, so while the mask is visible the frames and menus under it get no
     * input.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private void setScrollLocked(boolean locked) {
        scrollView.setIsLockScroll(locked);
    }

    /**
     * Pairs a prepare frame with its pixel rect on the canvas; swaps and deletions shift the rect
     * in place so it always describes the frame's current slot.
     */
    private class FrameHolder {

        public JigsawSplicePrepareFrameImageView frameView;
        public Rect frameRect;

        public FrameHolder(JigsawSplicePrepareFrameImageView frameView, int canvasWidth, int canvasHeight, RectF normalizedFrameRect) {
            super();

            this.frameView = frameView;
            frameRect = JigsawDataTools.toPixelRect(canvasWidth, canvasHeight, normalizedFrameRect);
        }
    }

    public SplicePrepareFragment() {

    }

    /**
     * openEditor makes the root invisible before pushing the editor, so it is shown again when
     * this screen is attached.
     */
    @Override
    public void onAttached() {
        super.onAttached();

        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * initViews must find the views and wire the listeners before loadDefaultLayout, because
     * setJigsawData fills container and updateRatioHighlight looks up the ratio buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Args args) {

        rootView = inflater.inflate(R.layout.splice_prepare_layout, container, false);
        initViews();

        loadDefaultLayout();

        return rootView;
    }

    /**
     * While the replace panel is open, back cancels the replacement, which puts the original photo
     * back, and consumes the event.
     */
    @Override
    public boolean onBackPressed() {

        if (shielded) {
            shielded = false;
            replaceController.cancelReplace();
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Rebuilds every frame from data. Old holders and child views are dropped, then each item gets
     * a prepare frame whose order index is its list position, and that frame is added both to the
     * column and to frames with its pixel rect. The item list, frames and the container's children
     * therefore start in the same order. Ends by highlighting the button for ratioType.
     */
    public void setJigsawData(JigsawData data, JigsawItemViewMaker maker, SpliceRatioType ratioType, int canvasWidth, int canvasHeight) {

        jigsawData = data;
        itemViewMaker = maker;
        frames.clear();
        container.removeAllViews();

        List<JigsawData.JigsawItemData> items = data.getJigsawItemDataList();
        for (int i = 0; i < items.size(); i++) {
            // A 1x1 placeholder handed to the maker; its height, read after createPrepareFrame,
            // becomes the row height in the linear container.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(1, 1);
            JigsawSplicePrepareFrameImageView frameView = createPrepareFrame(items.get(i), maker, layoutParams, i);
            frameView.setItemListener(frameListener);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.height);
            container.addView(frameView, linearLayoutParams);
            frames.add(new FrameHolder(frameView, canvasWidth, canvasHeight, items.get(i).getRectF()));
        }

        this.ratioType = ratioType;
        updateRatioHighlight();
    }

    /**
     * Runs on return from another screen. The cache's URI list is compared with the items by
     * index, and each item whose URI differs takes the new URI and a fresh center-crop matrix for
     * its pixel rect. Cached URIs beyond the item count are ignored. The frames are then rebuilt
     * with a new maker at the current canvas size, keeping the current ratio.
     */
    @Override
    public void onResult(Args result) {

        int[] canvasSize = JigsawBitmapUtils.computeSpliceSize(jigsawData);
        int canvasWidth = canvasSize[0], canvasHeight = canvasSize[1];

        List<Uri> uris = BitmapCacheManager.getInstance().getUris();
        for (int i = 0; i < uris.size(); i++) {
            if (i >= jigsawData.getJigsawItemDataList().size()) continue;
            PhotoItemData itemData = (PhotoItemData) jigsawData.getJigsawItemDataList().get(i);
            if (!uris.get(i).equals(itemData.getUri())) {
                itemData.setUri(uris.get(i));

                Matrix matrix = new Matrix();
                Rect rect = JigsawDataTools.toPixelRect(canvasWidth, canvasHeight, itemData.getRectF());

                // The large cached bitmap is used for the crop, with the small one as fallback.
                Bitmap bitmap = BitmapCacheManager.getInstance().getLargeFromRepo(itemData.getUri());
                if (bitmap == null) {
                    bitmap = BitmapCacheManager.getInstance().getSmallFromRepo(itemData.getUri());
                }

                JigsawDataTools.initCenterCropMatrix(rect.width(), rect.height(), bitmap, matrix);
                itemData.setMatrix(matrix);
            }
        }

        JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(rootView.getContext(), canvasWidth, canvasHeight);
        setJigsawData(jigsawData, maker, this.ratioType, canvasWidth, canvasHeight);
    }

    /**
     * Each new screen starts from the original-ratio template, working on a clone of the template
     * data; matrices are computed for the canvas size before the frames are built.
     */
    private void loadDefaultLayout() {

        //创建默认的样式
        final SpliceRatioType ratioType = SpliceRatioType.Orig;
        JigsawData jigsawData = JigsawDataTools.createSpliceJigsawData(ratioType).clone();
        int[] canvasSize = JigsawBitmapUtils.computeSpliceSize(jigsawData);
        final JigsawItemViewMaker itemMaker = JigsawItemViewMaker.createDefaultMaker(rootView.getContext(), canvasSize[0], canvasSize[1]);
        JigsawDataTools.updatePhotoMatrices(jigsawData, canvasSize[0], canvasSize[1], false);
        setJigsawData(jigsawData, itemMaker, ratioType, canvasSize[0], canvasSize[1]);
    }

    /**
     * Finds the views and wires the listeners. DragController and ReplaceController are created
     * after the views because their constructors read scrollView, rootView and the bar views.
     */
    private void initViews() {

        rootView.setBackgroundColor(Color.WHITE);

        nextButton = ViewFinder.find(rootView, R.id.splice_prepare_next);
        nextButton.setOnClickListener(nextClickListener);

        toolbar = ViewFinder.find(rootView, R.id.splice_prepare_toolbar);
        toolbar.setNavigationOnClickListener(nextClickListener);

        container = ViewFinder.find(rootView, R.id.splice_prepare_container);
        scrollView = ViewFinder.find(rootView, R.id.splice_prepare_scrollview);

        visualFrame = ViewFinder.find(rootView, R.id.visual_frame);

        menuFocused = ViewFinder.find(rootView, R.id.splice_prepare_menu_focused);
        // Every child of the focused menu is a button dispatched by id in
        // menuFocusedClickListener.
        for (int i = 0; i < ((ViewGroup) menuFocused).getChildCount(); i++) {
            ((ViewGroup) menuFocused).getChildAt(i).setOnClickListener(menuFocusedClickListener);
        }

        menuUnfocused = ViewFinder.find(rootView, R.id.splice_prepare_menu_unfocused);
        // Every child of the unfocused menu is a ratio button dispatched by its tag.
        for (int i = 0; i < ((ViewGroup) menuUnfocused).getChildCount(); i++) {
            ((ViewGroup) menuUnfocused).getChildAt(i).setOnClickListener(ratioClickListener);
        }

        maskView = ViewFinder.find(rootView, R.id.prepare_mask);
        maskView.setOnTouchListener(blockTouchListener);

        dragController = new DragController();
        swapAnimator = new SwapAnimator();

        dragTempFrame = ViewFinder.find(rootView, R.id.drag_temp_frame);
        // The drag overlay stays hidden until showDragImage places it.
        dragTempFrame.setVisibility(View.GONE);
        dragTempImage = ViewFinder.find(rootView, R.id.drag_temp_image);

        replaceLayout = ViewFinder.find(rootView, R.id.splice_prepare_replace_layout);
        replaceLayout.setOnReplaceListener(replaceListener);
        replaceController = new ReplaceController();

        replaceLayout.refresh();
        replaceLayout.setCurrentPage(0);
    }

    /**
     * Wraps the maker's image view in a prepare frame that carries the order index and order
     * button; frameClickListener is set on the image view itself, so a tap there selects the
     * frame.
     */
    private JigsawSplicePrepareFrameImageView createPrepareFrame(JigsawData.JigsawItemData itemData, JigsawItemViewMaker maker, FrameLayout.LayoutParams layoutParams, int index) {

        View imageFrame = maker.createSpliceViewFromCache((SplicePhotoItemData) itemData, layoutParams);
        imageFrame.setOnClickListener(frameClickListener);

        JigsawSplicePrepareFrameImageView prepareFrame = new JigsawSplicePrepareFrameImageView(rootView.getContext());

        prepareFrame.setContentImageFrame(imageFrame, layoutParams);
        prepareFrame.setOrderIndex(index);
        prepareFrame.refreshOrderButton();

        return prepareFrame;
    }

    /**
     * Drag start order: clear the selection, mask touches, lock scrolling, place a snapshot
     * overlay over the frame, and only then let the controller record the frame's slot and
     * neighbors.
     */
    private void onDragStart(View v) {
        clearSelection();
        setMaskVisible(true);
        setScrollLocked(true);
        showDragImage(v);
        dragController.beginDrag((JigsawSplicePrepareFrameImageView) v);
    }

    /**
     * deltaY is the movement since the previous drag event, added to the overlay's translation.
     */
    private void onDragMove(View v, float deltaY) {
        dragController.onDragMove((JigsawSplicePrepareFrameImageView) v, deltaY);
    }

    /**
     * Applies a new ratio to the current data, then clears and recomputes every photo matrix for
     * the new canvas size, so crop changes made on the frames are not carried over, and rebuilds
     * the frames.
     */
    private void changeRatio(SpliceRatioType ratioType, View btnView) {
        if (this.ratioType != ratioType) {

            setMaskVisible(true);

            this.ratioType = ratioType;
            JigsawData jigsawData = this.jigsawData;
            jigsawData = JigsawDataTools.applySpliceRatio(jigsawData, ratioType);

            int[] canvasSize = JigsawBitmapUtils.computeSpliceSize(jigsawData);
            JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(rootView.getContext(), canvasSize[0], canvasSize[1]);
            JigsawDataTools.clearPhotoMatrices(jigsawData);
            JigsawDataTools.updatePhotoMatrices(jigsawData, canvasSize[0], canvasSize[1], false);

            this.jigsawData = jigsawData;
            setJigsawData(jigsawData, maker, this.ratioType, canvasSize[0], canvasSize[1]);
            updateRatioHighlight();

            setMaskVisible(false);
        }
    }

    /**
     * Resource 0 removes the previous button's background before the button for ratioType gets the
     * tapped background.
     */
    private void updateRatioHighlight() {
        if (selectedRatioView != null) {
            selectedRatioView.setBackgroundResource(0);
        }

        View btnView = findRatioView(ratioType);
        btnView.setBackgroundResource(R.drawable.splice_prepare_tapped);
        selectedRatioView = btnView;
    }

    /**
     * Orig, and any type without its own case, maps to the ratio_orig button.
     */
    private View findRatioView(SpliceRatioType ratioType) {

        View btnView = null;
        switch (ratioType) {
            case Ratio_16_9:
                btnView = ViewFinder.find(rootView, R.id.ratio_16_9);
                break;
            case Ratio_4_3:
                btnView = ViewFinder.find(rootView, R.id.ratio_4_3);
                break;
            case Ratio_1_1:
                btnView = ViewFinder.find(rootView, R.id.ratio_1_1);
                break;
            default:
                btnView = ViewFinder.find(rootView, R.id.ratio_orig);
                break;
        }

        return btnView;
    }

    /**
     * Applies adjustToParentWidth to the selected frame's image; without a selection nothing
     * happens.
     */
    private void mirrorSelected() {
        if (selectedFrame == null) return;

        ((ImageOperable) (selectedFrame.getJigsawImageView())).adjustToParentWidth();
    }

    /**
     * Applies adjustToParentHeight to the selected frame's image; without a selection nothing
     * happens.
     */
    private void turnSelected() {
        if (selectedFrame == null) return;

        ((ImageOperable) (selectedFrame.getJigsawImageView())).adjustToParentHeight();
    }

    /**
     * Rotates the selected frame's image through ImageOperable; without a selection nothing
     * happens.
     */
    private void rotateSelected() {
        if (selectedFrame == null) return;

        ((ImageOperable) (selectedFrame.getJigsawImageView())).rotateImage();
    }


    /**
     * Snapshots the pressed frame into dragTempImage and places the overlay over it, so the
     * overlay can follow the finger while the real frame stays in the column.
     */
    private void showDragImage(View srcView) {
        Bitmap bitmap = JigsawBitmapUtils.captureViewBitmap(srcView);
        dragTempImage.setImageBitmap(bitmap);
        dragTempFrame.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams lp = computeFrameLayoutParams((JigsawSplicePrepareFrameImageView) srcView);
        dragTempFrame.setLayoutParams(lp);
    }

    /**
     * Turns the frame's canvas rect into overlay layout params: the rect is widened, converted
     * with unoffsetRectByScroll and stored in visibleRect, then shifted down when the column is
     * shorter than visualFrame. visibleRect keeps the value from before that vertical shift.
     */
    private FrameLayout.LayoutParams computeFrameLayoutParams(JigsawSplicePrepareFrameImageView sourceFrame) {
        Rect rect = new Rect(frames.get(sourceFrame.getOrderIndex()).frameRect);
        int offset = rootView.getContext().getResources().getDimensionPixelSize(R.dimen.splice_prepare_icon_width);
        // offset and then inset(-offset) keep the left edge and grow the width by twice the icon
        // width: left 0, right 1080 and an offset of 48 become left 0, right 1176.
        rect.offset(offset, 0);
        rect.inset(-offset, 0);

        scrollView.unoffsetRectByScroll(rect);
        visibleRect.set(rect);
        // A column shorter than visualFrame sits centered in it, so the overlay moves down by half
        // the gap: visualFrame 1600 high and scroll view 1200 high give 200.
        if (scrollView.getHeight() < visualFrame.getHeight()) {
            int offsetY = Math.round((visualFrame.getHeight() - scrollView.getHeight()) * 0.5f);
            rect.offset(0, offsetY);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;

        return lp;
    }

    /**
     * dy is the distance from the center of the viewport rect, mapped by offsetRectByScroll, to
     * the frame's center; clampScrollPoint turns it into the point animateScroll moves to over the
     * switch_animator_time duration.
     */
    private void scrollToFrame(JigsawSplicePrepareFrameImageView frameView) {
        final Rect frameRect = frames.get(frameView.getOrderIndex()).frameRect;

        Rect selectiveRect = new Rect(0, 0, scrollView.getWidth(), scrollView.getHeight());
        selectiveRect = scrollView.offsetRectByScroll(selectiveRect);
        int dy = selectiveRect.centerY() - frameRect.centerY();
        Point p = scrollView.clampScrollPoint(0, dy);

        int time = ViewFinder.getInstance().getInteger(R.integer.switch_animator_time);
        BoundsAnimator.animateScroll(scrollView, p.x, p.y, time, null, null);
    }

    /**
     * Collapses the frame vertically while every later frame slides up by its height, all in one
     * set; removing the view and the data waits in animateRemoveFrame until the set ends. The mask
     * stays up for the whole sequence.
     */
    private void animateDeleteFrame(final View frame) {
        clearSelection();
        setMaskVisible(true);
        List<Animator> animators = new ArrayList<>();
        final List<View> animatedTails = new ArrayList<>();
        // With other frames present the frame shrinks toward its top edge, so the sliding frames
        // close the gap; a lone frame shrinks toward its center.
        if (container.getChildCount() > 1) {
            frame.setPivotY(0);
        } else {
            frame.setPivotY(frame.getHeight() * 0.5f);
        }
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(frame, "ScaleY", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        animators.add(scaleAnimator);

        // index is read before any view is removed, so it still matches the frame's slot in
        // frames.
        final int index = ((JigsawSplicePrepareFrameImageView) frame).getOrderIndex();
        if (index != frames.size() - 1) {
            for (int i = index + 1; i < frames.size(); i++) {
                View nextFrame = frames.get(i).frameView;
                ObjectAnimator nextAnimator = ObjectAnimator.ofFloat(nextFrame, "TranslationY", nextFrame.getTranslationY(), nextFrame.getTranslationY() - frame.getHeight());
                animators.add(nextAnimator);
                animatedTails.add(nextFrame);
            }
        }

        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateRemoveFrame(frame, animatedTails, index);
            }
        });

        set.playTogether(animators);
        set.start();
    }

    /**
     * After the collapse, adjusts the scroll view so the shorter column stays centered or keeps
     * its bottom in view, then calls finishRemoveFrame. With one child left the last photo is
     * going, so it goes straight to finishRemoveFrame.
     */
    private void animateRemoveFrame(final View frame, final List<View> animatedTails, final int index) {

        if (container.getChildCount() == 1) {
            finishRemoveFrame(null, null, 0);
            return;
        }

        // Column already shorter than visualFrame: moving the scroll view down by half the removed
        // height keeps the shrinking column centered, and the translation is reset to zero just
        // before the frame is removed.
        if (scrollView.getHeight() < visualFrame.getHeight()) {

            float offsetY = frame.getHeight() * 0.5f;
            ObjectAnimator toCenterAnim = ObjectAnimator.ofFloat(scrollView, "TranslationY", 0, offsetY);
            toCenterAnim.setDuration(animationDuration);
            toCenterAnim.setInterpolator(new DecelerateInterpolator());
            toCenterAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    scrollView.setTranslationY(0);
                    finishRemoveFrame(animatedTails, frame, index);
                }
            });
            toCenterAnim.start();

        } else {

            // totalHeight is the column height without the deleted frame; deleteDelta is how far
            // that shorter content would reach below the viewport's bottom at the current scroll.
            // Example: container 2000, scroll view 1000, scrollY 900 and frame 300 give
            // totalHeight 1700 and deleteDelta -200, so the scroll animates to 700 and no gap
            // opens at the bottom.
            int totalHeight = container.getHeight() - frame.getHeight();
            int deleteDelta = container.getHeight() - scrollView.getHeight() - scrollView.getScrollY() - frame.getHeight();

            List<Animator> toCenterAnims = new ArrayList<>();
            // Remaining content shorter than the viewport is centered: a scroll view 1000 high
            // with totalHeight 800 gives an offset of 100.
            if (totalHeight < scrollView.getHeight()) {
                float offsetY = scrollView.getHeight() * 0.5f - totalHeight * 0.5f;
                toCenterAnims.add(ObjectAnimator.ofFloat(scrollView, "TranslationY", 0, offsetY));
            }

            if (deleteDelta < 0) {
                // When the remaining content no longer fills the viewport, the scroll returns to
                // 0.
                int destY = totalHeight > scrollView.getHeight() ? scrollView.getScrollY() + deleteDelta : 0;
                toCenterAnims.add(ObjectAnimator.ofInt(scrollView, "ScrollY", scrollView.getScrollY(), destY));
            }

            if (toCenterAnims.size() > 0) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(animationDuration);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        scrollView.setTranslationY(0);
                        finishRemoveFrame(animatedTails, frame, index);
                    }
                });
                animatorSet.playTogether(toCenterAnims);
                animatorSet.start();
            } else {
                finishRemoveFrame(animatedTails, frame, index);
            }
        }
    }

    /**
     * With a single child the last photo is being deleted: a toast is shown, its URI is dropped
     * from the cache and the screen closes, leaving animatedTails and frame unused. Otherwise the
     * tails' translations are cleared before the view is removed, because the layout then places
     * them in the slots they were animated to.
     */
    private void finishRemoveFrame(final List<View> animatedTails, final View frame, final int index) {

        if (container.getChildCount() == 1) {
            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.splice_prepare_delete_all), Toast.LENGTH_SHORT).show();
            Uri oldUri = ((PhotoItemData)jigsawData.getJigsawItemDataList().get(0)).getUri();
            BitmapCacheManager.getInstance().remove(oldUri);
            goBack();

            return;
        }

        for (View v : animatedTails) {
            v.setTranslationY(0);
        }

        container.removeView(frame);

        // removeFrame updates frames, the order indexes and jigsawData; refreshFrames then redraws
        // each order button with its new index.
        removeFrame(index);
        refreshFrames();

        setMaskVisible(false);
    }

    /**
     * Only prepare frames have an order button to refresh; any other child is skipped.
     */
    private void refreshFrames() {

        final int count = container.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                final View child = container.getChildAt(i);
                if (child == null) continue;
                if (child instanceof JigsawSplicePrepareFrameImageView) {
                    ((JigsawSplicePrepareFrameImageView) child).refreshOrderButton();
                }
            }
        }
    }

    private void goBack() {
        dismiss();
    }

    /**
     * Hides this screen and pushes EditorContext with data scaled from the canvas size to the
     * preview size. The selection is cleared and the frames' current matrices are copied into
     * jigsawData first, so changes made on the frames reach the editor.
     */
    private void openEditor() {

        rootView.setVisibility(View.INVISIBLE);

        // 保存图片显示区域
        clearSelection();
        Args args = new Args();
        saveMatrices();
        int[] canvasSize = JigsawBitmapUtils.computeSpliceSize(jigsawData);
        int[] previewSize = JigsawBitmapUtils.computeSplicePreviewSize(jigsawData);
        // The scaled data goes under key_splice_prepare_to_edit and is built with the cache's
        // large bitmaps.
        args.put("key_splice_prepare_to_edit", JigsawDataTools.scaleJigsawData(jigsawData, canvasSize[0], canvasSize[1],
                previewSize[0], previewSize[1], BitmapCacheManager.getInstance().getAllLarge(),
                BitmapCacheManager.getInstance().getAllLarge()));
        EditorContext jigsawViewGroup = new EditorContext();
        getManager().push(jigsawViewGroup, args);
    }

    /**
     * Linear scan over frames; returns null when no holder wraps v.
     */
    private JigsawSplicePrepareFrameImageView findPrepareFrame(JigsawSpliceFrameImageView v) {

        for (FrameHolder fh : frames) {
            if (fh.frameView.getJigsawImageView() == v) {
                return fh.frameView;
            }
        }

        return null;
    }

    /**
     * Falls back to slot 0 when nothing is selected.
     */
    private int getSelectedIndex() {
        return selectedFrame != null ? selectedFrame.getOrderIndex() : 0;
    }

    /**
     * Same steps as deselecting in frameClickListener; does nothing when no frame is selected.
     */
    private void clearSelection() {
        if (selectedFrame != null) {
            ((JigsawSpliceFrameImageView) selectedFrame.getJigsawImageView()).setSelectedState(false);
            switchMenu(false);
            selectedFrame = null;
            setScrollLocked(false);
        }
    }

    /**
     * Copies each frame image view's current matrix into the item at the same position, relying on
     * frames and the item list sharing one order. A failure on one item is printed and the loop
     * goes on.
     */
    private void saveMatrices() {
        for (int i = 0; i < frames.size(); i++) {
            View v = frames.get(i).frameView.getJigsawImageView();
            JigsawSpliceFrameImageView imageView = (JigsawSpliceFrameImageView) v;
            Matrix matrix = imageView.getCurrentMatrix();
            try {
                ((PhotoItemData) jigsawData.getJigsawItemDataList().get(i)).setMatrix(matrix);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Matrices are saved before the panel opens, so applyReplacedBitmap, which clones the item,
     * starts from the frame's current crop.
     */
    private void startReplace() {
        saveMatrices();
        replaceController.startReplaceAnimation();
    }

    /**
     * true locks every frame and hides the scroll bar; false undoes both.
     */
    private void setFramesEditing(boolean editing) {
        for (FrameHolder fh : frames) {
            fh.frameView.setLocked(editing);
        }
        scrollView.setVerticalScrollBarEnabled(!editing);
    }

    private void setMaskVisible(boolean v) {
        if (v) {
            maskView.setVisibility(View.VISIBLE);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Animates one menu in and the other out; both share animationEndListener, so the mask is
     * hidden when a menu animation ends.
     */
    private void switchMenu(final boolean showFocused) {

        if (showFocused) {

            AnimUtils.animateIn(rootView.getContext(), this.menuFocused, animationEndListener);
            AnimUtils.animateOut(rootView.getContext(), this.menuUnfocused, animationEndListener);

        } else {

            AnimUtils.animateIn(rootView.getContext(), this.menuUnfocused, animationEndListener);
            AnimUtils.animateOut(rootView.getContext(), this.menuFocused, animationEndListener);

        }
    }

    /**
     * Hides the mask at the end of the menu animations started by switchMenu.
     */
    Animation.AnimationListener animationEndListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            setMaskVisible(false);
        }
    };

    /**
     * On release the overlay slides by the distance between its center and the dragged frame's
     * current slot, which swaps may have moved. When it lands the overlay is hidden, the container
     * is rebuilt in frames order and the bitmap cache is refilled in item order. Auto-scroll is
     * stopped at once, before the slide ends.
     */
    private void snapFrameBack(final View v) {
        setScrollLocked(false);
        final JigsawSplicePrepareFrameImageView srcView = (JigsawSplicePrepareFrameImageView) v;
        final int index = srcView.getOrderIndex();

        if (index >= 0 && index < frames.size()) {
            final Rect curRect = frames.get(srcView.getOrderIndex()).frameRect;
            final RectF visualFrameRect = scrollView.offsetRectFByScroll(visibleRect);
            // Example: slot center 1250 and overlay center 1180 give dy 70, so the overlay moves
            // down 70 px.
            float dy = curRect.centerY() - visualFrameRect.centerY();
            dy = Math.round(dy);

            ObjectAnimator animator = ObjectAnimator.ofFloat(dragTempFrame, "TranslationY", dragTempFrame.getTranslationY(), dragTempFrame.getTranslationY() + dy);
            animator.setDuration(animationDuration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    ((FrameLayout) v).setForeground(null);

                    dragTempFrame.setTranslationY(0);
                    dragTempFrame.setVisibility(View.GONE);

                    // Swapped frames were only translated; removing them and adding them back in
                    // frames order with zero translation makes the real layout match.
                    relayoutFrames();
                    saveItemUris();

                    setMaskVisible(false);
                }
            });
            animator.start();
        }

        dragController.cancelScroll();
    }

    private void relayoutFrames() {
        container.removeAllViews();
        for (FrameHolder fh : frames) {
            View frameView = fh.frameView;
            frameView.setTranslationY(0);
            container.addView(frameView);
        }
    }

    /**
     * Swaps two adjacent entries. index is the upper slot, destIndex must be index + 1, and both
     * call sites pass adjacent slots. srcIndex is the slot the dragged frame occupied before the
     * swap.
     */
    private void swapFrames(int index, int destIndex, int srcIndex) {
        try {
            FrameHolder srcFrameHolder = frames.get(index);
            FrameHolder destFrameHolder = frames.get(destIndex);

            // Each rect moves by the other's height: with 300 above and 200 below, the upper rect
            // moves down 200 and the lower one up 300, so the pair still covers the same span.
            int srcOffset = destFrameHolder.frameRect.height();
            int destOffset = -srcFrameHolder.frameRect.height();

            srcFrameHolder.frameRect.offset(0, srcOffset);
            srcFrameHolder.frameView.setOrderIndex(destIndex);

            destFrameHolder.frameRect.offset(0, destOffset);
            destFrameHolder.frameView.setOrderIndex(index);

            // Removing destIndex and inserting it at index swaps only adjacent entries. This keeps
            // frames.get(k) at order index k, which every lookup by getOrderIndex() relies on.
            frames.remove(destIndex);
            frames.add(index, destFrameHolder);

            // startDrag reloads frameRect and the neighbor rects from the updated holders, so
            // later hit tests use the dragged frame's new slot.
            if (index == srcIndex) {
                // 保持拖动而不中断状态
                dragController.startDrag(destIndex);
            } else if (destIndex == srcIndex) {
                dragController.startDrag(index);
            }

            // The views move by the same distances as their rects above.
            swapAnimator.animateSwap(srcFrameHolder.frameView, srcOffset, destFrameHolder.frameView, destOffset);

            // jigsawData's item list is swapped the same way, so it keeps the same order as
            // frames.
            swapItemData(index, destIndex);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors swapFrames on the model: the two adjacent items trade list positions, their
     * normalized rects shift by each other's height, and their border flags are exchanged so the
     * flags stay with the positions, for example the top border stays on whichever item is now
     * first.
     */
    private void swapItemData(int index, int destIndex) {
        SplicePhotoItemData srcData = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(index);
        SplicePhotoItemData destData = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(destIndex);

        jigsawData.getJigsawItemDataList().remove(destIndex);
        jigsawData.getJigsawItemDataList().add(index, destData);

        RectF srcRect = srcData.getRectF();
        srcRect.offset(0, destData.getRectF().height());
        srcData.setRectF(srcRect);

        RectF destRect = destData.getRectF();
        destRect.offset(0, -srcData.getRectF().height());
        destData.setRectF(destRect);

        boolean srcLeftBorder = srcData.isLeftBorder();
        boolean srcTopBorder = srcData.isTopBorder();
        boolean srcRightBorder = srcData.isRightBorder();
        boolean srcBottomBorder = srcData.isBottomBorder();

        srcData.setLeftBorder(destData.isLeftBorder());
        srcData.setTopBorder(destData.isTopBorder());
        srcData.setRightBorder(destData.isRightBorder());
        srcData.setBottomBorder(destData.isBottomBorder());

        destData.setLeftBorder(srcLeftBorder);
        destData.setTopBorder(srcTopBorder);
        destData.setRightBorder(srcRightBorder);
        destData.setBottomBorder(srcBottomBorder);
    }

    /**
     * Animates one swap at a time: each view's translation moves by the same amount its rect
     * moved.
     */
    private class SwapAnimator {
        private AnimatorSet animatorSet;
        private View firstView;
        private View secondView;
        private Float firstTargetY;
        private Float secondTargetY;

        public SwapAnimator() {
            resetAnimator();
        }

        private void resetAnimator() {
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(animationDuration);
            animatorSet.setInterpolator(new DecelerateInterpolator());
        }

        public void animateSwap(View firstView, float firstHeight, View secondView, float secondHeight) {
            // A swap still running is ended and both of its views are set to their targets, so the
            // new targets are computed from finished positions rather than mid-animation
            // translations.
            if (animatorSet.isRunning()) {
                animatorSet.end();
                this.firstView.setTranslationY(firstTargetY);
                this.secondView.setTranslationY(secondTargetY);
            }

            this.firstView = firstView;
            this.secondView = secondView;
            // Targets add to the current translation, because a frame can be swapped several times
            // during one drag before relayoutFrames resets translations.
            firstTargetY = firstView.getTranslationY() + firstHeight;
            secondTargetY = secondView.getTranslationY() + secondHeight;

            resetAnimator();

            ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(firstView, "TranslationY", firstView.getTranslationY(), firstTargetY);
            ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(secondView, "TranslationY", secondView.getTranslationY(), secondTargetY);
            animatorSet.playTogether(firstAnimator, secondAnimator);
            animatorSet.start();
        }
    }

    /**
     * Tracks the dragged frame's slot, its neighbors' rects and the auto-scroll state. During a
     * drag it tests the overlay's center against the neighbor rects and swaps with a neighbor once
     * the center enters it, and it scrolls the column when the overlay nears the top or bottom
     * edge.
     */
    private class DragController {
        /**
         * Neighbor layouts, first, last, middle or only frame, which decide whether prevRect and
         * nextRect exist.
         */
        private final int modeFirst = 1;
        private final int modeLast = 2;
        private final int modeMiddle = 3;
        private final int modeSingle = 4;

        /**
         * Auto-scroll states; onScrollChanged rechecks order only when the state is not idle.
         */
        private final int stateScrollUp = 11;
        private final int stateScrollDown = 12;
        private final int stateIdle = 13;

        private int neighborMode;
        private int dragIndex;
        private Rect frameRect;
        private Rect prevRect, nextRect;

        private int dragState;
        private ObjectAnimator scrollAnimator;

        /**
         * Set after a swap and cleared once the overlay center lies inside the new slot; until
         * then no further swap is tried.
         */
        private boolean swapped;
        /**
         * Distance in pixels from visualFrame's top or bottom edge that triggers auto-scroll; the
         * constructor replaces it with the splice_prepare_order_threshold dimension.
         */
        private float scrollThreshold = 10;

        public DragController() {
            scrollView.setScrollListener(new DisableScrollScrollView.ScrollListener() {
                @Override
                public void onScrolled(int l, int t, int oldL, int oldT) {
                    onScrollChanged(l, t, oldL, oldT);
                }
            });

            scrollThreshold = rootView.getContext().getResources().getDimension(R.dimen.splice_prepare_order_threshold);
            setState(stateIdle);
        }

        /**
         * Auto-scroll moves the frames under a still finger, so order is rechecked on each scroll
         * step.
         */
        private void onScrollChanged(int l, int t, int oldL, int oldT) {
            if (dragState == stateIdle) return;
            checkOrder();
        }

        private void setState(int state) {
            this.dragState = state;
        }

        /**
         * Copies the rects of the frames just above and below dragIndex; a missing side is null,
         * and checkOrder tests only the sides the mode says exist.
         */
        private void updateNeighbors() {
            if (frames.size() == 1) {
                neighborMode = modeSingle;
            } else if (dragIndex == 0) {
                neighborMode = modeFirst;
            } else if (dragIndex == frames.size() - 1) {
                neighborMode = modeLast;
            } else {
                neighborMode = modeMiddle;
            }

            if (neighborMode == modeFirst) {
                prevRect = null;
                nextRect = new Rect(frames.get(dragIndex + 1).frameRect);
            } else if (neighborMode == modeLast) {
                prevRect = new Rect(frames.get(dragIndex - 1).frameRect);
                nextRect = null;
            } else if (neighborMode == modeMiddle) {
                prevRect = new Rect(frames.get(dragIndex - 1).frameRect);
                nextRect = new Rect(frames.get(dragIndex + 1).frameRect);
            } else {
                prevRect = null;
                nextRect = null;
            }
        }

        /**
         * Points the drag at a new slot after a swap and leaves swapped unchanged.
         */
        private void startDrag(int dragIndex) {

            this.dragIndex = dragIndex;
            this.frameRect = new Rect(frames.get(this.dragIndex).frameRect);

            updateNeighbors();
        }

        /**
         * Stops any running auto-scroll and returns to idle, so scroll events no longer trigger
         * checkOrder.
         */
        public void cancelScroll() {
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.cancel();
            }
            setState(stateIdle);
        }

        /**
         * Starts a drag from the pressed frame's current order index with swapped cleared.
         */
        public void beginDrag(JigsawSplicePrepareFrameImageView srcView) {

            dragIndex = srcView.getOrderIndex();
            frameRect = new Rect(frames.get(dragIndex).frameRect);

            swapped = false;

            updateNeighbors();
        }

        /**
         * Moves the overlay and visibleRect by the delta, updates auto-scroll, then checks whether
         * the overlay has reached a neighbor.
         */
        public void onDragMove(JigsawSplicePrepareFrameImageView v, float y) {

            dragTempFrame.setTranslationY(dragTempFrame.getTranslationY() + y);

            visibleRect.offset(0, y);

            // The heights differ when the column is shorter than visualFrame and centered in it,
            // so there is nothing to scroll.
            if (scrollView.getHeight() != visualFrame.getHeight()) {

                setState(stateIdle);

            } else {

                if (visibleRect.top < scrollThreshold) {

                    int scrollDistance = scrollView.getScrollableDistance_Up();
                    // A new scroll starts only if scrolling up is possible and no upward scroll is
                    // already running.
                    if (scrollDistance > 0 && (dragState != stateScrollUp || scrollAnimator == null || !scrollAnimator.isRunning())) {
                        // Duration grows at 1.5 ms per pixel: 400 px left to scroll takes 600 ms.
                        long duration = (long) (scrollDistance * 1.5f);
                        // Given only one value, ofInt animates from the current scrollY to 0.
                        scrollAnimator = ObjectAnimator.ofInt(scrollView, "ScrollY", 0);
                        scrollAnimator.setDuration(duration);
                        scrollAnimator.setInterpolator(new DecelerateInterpolator());
                        scrollAnimator.start();
                        setState(stateScrollUp);
                    }

                } else if (visibleRect.bottom > visualFrame.getHeight() - scrollThreshold) {

                    int scrollDistance = scrollView.getScrollableDistance_Down();
                    if (scrollDistance > 0 && (dragState != stateScrollDown || scrollAnimator == null || !scrollAnimator.isRunning())) {
                        long duration = (long) (scrollDistance * 1.5f);
                        // Scrolls down to getMaxScroll.
                        scrollAnimator = ObjectAnimator.ofInt(scrollView, "ScrollY", scrollView.getMaxScroll());
                        scrollAnimator.setDuration(duration);
                        scrollAnimator.setInterpolator(new DecelerateInterpolator());
                        scrollAnimator.start();
                        setState(stateScrollDown);
                    }

                } else {

                    // Overlay is away from both edges, so any auto-scroll stops.
                    if (scrollAnimator != null && scrollAnimator.isRunning()) {
                        scrollAnimator.cancel();
                    }
                    setState(stateIdle);
                }
            }

            checkOrder();
        }

        /**
         * Maps the overlay rect with offsetRectFByScroll and rounds its center to whole pixels.
         * Inside the current slot it clears swapped; otherwise, unless a swap just happened, it
         * tries the neighbors that exist, upper one first for a middle frame. A single frame never
         * swaps.
         */
        private void checkOrder() {
            RectF visibleFrameRect = scrollView.offsetRectFByScroll(visibleRect);
            int cx = Math.round(visibleFrameRect.centerX());
            int cy = Math.round(visibleFrameRect.centerY());
            if (frameRect.contains(cx, cy)) {
                swapped = false;
                return;
            }

            if (swapped) return;

            if (neighborMode == modeFirst) {

                trySwapNext(cx, cy);

            } else if (neighborMode == modeLast) {

                trySwapPrev(cx, cy);

            } else if (neighborMode == modeMiddle) {

                if (!trySwapPrev(cx, cy)) {
                    trySwapNext(cx, cy);
                }
            }
        }

        /**
         * Moving down: the dragged frame is the upper slot and trades places with the frame below.
         */
        private void trySwapNext(int px, int py) {
            if (nextRect.contains(px, py)) {
                swapFrames(dragIndex, dragIndex + 1, dragIndex);
                swapped = true;
            }
        }

        /**
         * Moving up: the frame above is the upper slot and the dragged frame is destIndex; returns
         * whether a swap happened.
         */
        private boolean trySwapPrev(int px, int py) {
            if (prevRect.contains(px, py)) {
                swapFrames(dragIndex - 1, dragIndex, dragIndex);
                swapped = true;
                return true;
            }

            return false;
        }
    }

    /**
     * Refills the bitmap cache in the current item order: each item's URI is paired with its large
     * bitmap before clearAll, then all are added back. onResult compares the cache's URIs with the
     * items by index.
     */
    private void saveItemUris() {
        List<UriData> dataList = new ArrayList<>();
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            PhotoItemData photoItemData = (PhotoItemData) itemData;
            Uri oldUri = photoItemData.getUri();
            dataList.add(new UriData(oldUri, BitmapCacheManager.getInstance().getLargeFromRepo(oldUri)));
        }

        BitmapCacheManager.getInstance().clearAll();
        for (UriData uriData : dataList) {
            BitmapCacheManager.getInstance().add(uriData);
        }
    }

    /**
     * Drops slot index from frames and jigsawData. Later holders get order indexes one lower and
     * rects moved up by the removed height; the model's height loses the removed item's height,
     * and each remaining item gets a normalized rect rebuilt top to bottom from item heights.
     * Example: heights 400, 600 and 500 with index 1 removed leave 900, and the rects become 0 to
     * 400/900 and 400/900 to 1.
     */
    private void removeFrame(int index) {

        if (index >= 0 && index < frames.size() - 1) {
            FrameHolder removedFrame = frames.get(index);
            for (int i = index + 1; i < frames.size(); i++) {
                JigsawSplicePrepareFrameImageView nextFrameView = frames.get(i).frameView;
                nextFrameView.setOrderIndex(nextFrameView.getOrderIndex() - 1);
                frames.get(i).frameRect.offset(0, -removedFrame.frameRect.height());
            }
        }
        frames.remove(index);

        // The item that becomes first or last takes the outer border flag; the size check runs
        // before the removal below.
        if (index == 0) {
            jigsawData.getJigsawItemDataList().get(1).setTopBorder(true);
        } else if (index == jigsawData.getJigsawItemDataList().size() - 1) {
            jigsawData.getJigsawItemDataList().get(jigsawData.getJigsawItemDataList().size() - 2).setBottomBorder(true);
        }
        SplicePhotoItemData removedPhotoItem = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(index);
        float height = jigsawData.getHeight();
        float frameHeight = height - removedPhotoItem.getItemHeight();
        jigsawData.setHeight(frameHeight);
        jigsawData.getJigsawItemDataList().remove(index);
        float dy = 0;
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            SplicePhotoItemData itemData = (SplicePhotoItemData) jigsawData.getJigsawItemDataList().get(i);
            float itemHeight = itemData.getItemHeight();
            RectF rectF = new RectF(0f, dy / frameHeight, 1f, (dy + itemHeight) / frameHeight);
            itemData.setRectF(rectF);
            dy += itemHeight;
        }
        // The removed photo's URI is also dropped from the bitmap cache.
        Uri oldUri = removedPhotoItem.getUri();
        BitmapCacheManager.getInstance().remove(oldUri);
    }

    /**
     * Runs the replace flow for the selected frame: opening shrinks a snapshot of the column into
     * the panel's mask area, each pick previews the photo in the frame, and confirm or cancel
     * either commits the new URI and bitmap or restores the original, then animates back.
     */
    private class ReplaceController {
        private ImageView fakeAnimImage;
        private View topBar, bottomBar;
        private PhotoItemData replacedData;
        private Rect frameRect;
        private Rect startRect = new Rect(), endRect = new Rect(); // 动画中任务区域的起始框和终结框坐标，全屏坐标系

        /**
         * URI the frame had when the first pick of this session arrived; null means nothing was
         * picked, and it is reset when the panel opens and closes.
         */
        private Uri originalUri;
        private Bitmap originalBitmap;
        /**
         * Full-size bitmap for newUri from the asynchronous load; null until it arrives.
         */
        private Bitmap newBitmap;
        private Uri newUri;
        /**
         * Bitmap passed with the latest pick, shown in the frame as a preview.
         */
        private Bitmap sourceBitmap;
        /**
         * Item position being replaced, taken from the selection when the panel opens.
         */
        private int index;

        /**
         * Loads are bounded by sizeLimit in both dimensions.
         */
        private LoadOptions loadOptions = new LoadOptions(BigBitmapDataLoopImpl.sizeLimit, BigBitmapDataLoopImpl.sizeLimit);

        public ReplaceController() {
            topBar = ViewFinder.find(rootView, R.id.top_bar);
            bottomBar = ViewFinder.find(rootView, R.id.bottom_bar);
            fakeAnimImage = ViewFinder.find(rootView, R.id.fake_anim_image);
        }

        /**
         * Opens the panel: a snapshot of the scroll view animates from its own global rect to
         * endRect, and when it lands the real scroll view takes the snapshot's scale and
         * translation, so the live frames appear where the snapshot stopped.
         */
        public void startReplaceAnimation() {

            setShielded(true);

            if (selectedFrame != null) {
                showPreview(((PhotoItemData) selectedFrame.getJigsawItemData()).getUri());
            }

            setFramesEditing(true);

            topBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            visualFrame.setVisibility(View.INVISIBLE);
            replaceLayout.setVisibility(View.VISIBLE);

            AnimUtils.animateAlpha(replaceLayout, 0f, 1f, animationDuration, null);

            Bitmap bitmap = JigsawBitmapUtils.captureViewBitmap(scrollView);
            fakeAnimImage.setImageBitmap(bitmap);
            fakeAnimImage.setVisibility(View.VISIBLE);

            computeTargetRect();
            Rect matchRect = new Rect(startRect);
            BoundsAnimator.animateBounds(fakeAnimImage, startRect, endRect, matchRect, animationDuration, null, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fakeAnimImage.setVisibility(View.INVISIBLE);
                    visualFrame.setVisibility(View.VISIBLE);
                    visualFrame.setBackgroundColor(Color.TRANSPARENT);

                    copyOverlayTransform();
                }
            });

            // 初始化数据
            this.originalUri = null;
            // 0 when nothing is selected.
            index = getSelectedIndex();
        }

        /**
         * Puts the original photo back if one was replaced, then closes the panel.
         */
        public void cancelReplace() {
            restoreFrame();
            endReplaceAnimation();
        }

        /**
         * Commits the picked photo before the closing animation starts.
         */
        public void confirmReplace() {

            commitReplace();
            endReplaceAnimation();

        }

        /**
         * Reverses the opening animation from endRect back to startRect; only when it ends are the
         * scroll view's transforms reset, the frames unlocked and shielding removed.
         */
        public void endReplaceAnimation() {

            AnimUtils.animateAlpha(replaceLayout, 1f, 0f, animationDuration, null);

            topBar.setVisibility(View.VISIBLE);
            AnimUtils.animateAlpha(topBar, 0, 1, animationDuration, null);

            bottomBar.setVisibility(View.VISIBLE);
            AnimUtils.animateAlpha(bottomBar, 0, 1, animationDuration, null);

            fakeAnimImage.setVisibility(View.VISIBLE);
            visualFrame.setVisibility(View.INVISIBLE);

            Rect matchRect = new Rect(endRect);
            BoundsAnimator.animateBounds(fakeAnimImage, endRect, startRect, matchRect, animationDuration, null, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    visualFrame.setVisibility(View.VISIBLE);
                    visualFrame.setBackground(rootView.getContext().getResources().getDrawable(R.drawable.splice_prepare_hor_bg));

                    setFramesEditing(false);
                    replaceLayout.setVisibility(View.INVISIBLE);
                    fakeAnimImage.setVisibility(View.INVISIBLE);

                    scrollView.setScaleX(1);
                    scrollView.setScaleY(1);
                    scrollView.setTranslationX(0);
                    scrollView.setTranslationY(0);

                    setShielded(false);
                }
            });

            // 还原数据
            this.originalUri = null;
        }

        /**
         * Called for each pick. The first pick records the original URI, so later picks still
         * restore to the photo the frame had at opening. The picked bitmap shows at once; a
         * different URI also starts a full-size load whose result is kept only if no later pick
         * has changed newUri, and picking the original again reuses originalBitmap.
         */
        public void onReplaced(Uri originalUri, Uri newUri, Bitmap sourceBitmap) {

            if (selectedFrame == null) return;

            if (this.originalUri == null) this.originalUri = originalUri;
            this.newUri = newUri;
            applyReplacedBitmap(sourceBitmap);

            this.sourceBitmap = sourceBitmap;
            if (this.newUri != null && !this.newUri.equals(this.originalUri)) {
                newBitmap = null;
                final Uri requestedUri = this.newUri;
                GlideLoader.getInstance().loadResultWithCallback(newUri, loadOptions, new EmptyImageLoadCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        if (requestedUri.equals(ReplaceController.this.newUri)) {
                            newBitmap = bitmap;
                        }
                    }
                });
            } else {
                newBitmap = originalBitmap;
            }
        }

        /**
         * Rebuilds the selected frame's image from a clone of the item at index, so the model
         * stays untouched until applyUri. When the shown bitmap is not the original, the saved
         * matrix is refit from the original bitmap to it for the frame's pixel size. The new view
         * keeps the selected state and the click listener.
         */
        private void applyReplacedBitmap(Bitmap sourceBitmap) {

            replacedData = (PhotoItemData) jigsawData.getJigsawItemDataList().get(index).clone();
            frameRect = JigsawDataTools.toPixelRect(itemViewMaker.getWidth(), itemViewMaker.getHeight(), replacedData.getRectF());

            originalBitmap = BitmapCacheManager.getInstance().getLargeFromRepo(this.originalUri);
            if (sourceBitmap != originalBitmap) {
                try {
                    Matrix matrix = JigsawDataTools.fitPhotoMatrix(originalBitmap, sourceBitmap, replacedData.getMatrix(), frameRect.width(), frameRect.height());
                    replacedData.setMatrix(matrix);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            JigsawSpliceFrameImageView newImageFrame = (JigsawSpliceFrameImageView) itemViewMaker.createSpliceViewWithBitmap(((SplicePhotoItemData) replacedData).clone(), frameRect, sourceBitmap);
            newImageFrame.setSelectedState(true);
            newImageFrame.setOnClickListener(frameClickListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
            selectedFrame.setContentImageFrame(newImageFrame, lp);
        }

        /**
         * Runs only after a pick, showing the original bitmap again through the same path.
         */
        private void restoreFrame() {
            if (this.originalUri != null) {
                applyReplacedBitmap(originalBitmap);
            }
        }

        /**
         * Points the panel at the frame's current photo and hands it the URIs collected from
         * jigsawData, passed through getShieldUris.
         */
        private void showPreview(Uri originalUri) {
            AlbumInfo playInfo = AlbumInfo.create(2, originalUri);
            List<Uri> usedUris = AlbumInfo.getShieldUris(originalUri, JigsawHelper.collectPhotoUris(jigsawData));
            replaceLayout.setShieldUris(usedUris);
            replaceLayout.setCurrentItem(playInfo);
        }

        /**
         * Set on both the scroll view and this fragment, where onBackPressed reads it.
         */
        private void setShielded(boolean shielded) {
            scrollView.setShieldState(shielded);
            SplicePrepareFragment.this.shielded = shielded;
        }

        /**
         * With no pick, or the original picked again, the frame is just restored. Otherwise the
         * full bitmap is loaded synchronously if the asynchronous load has not delivered, the
         * frame and the model take the new bitmap and URI, and the cache is rebuilt with the new
         * URI where the old one was.
         */
        private void commitReplace() {

            if (this.originalUri == null || this.originalUri.equals(this.newUri)) {
                restoreFrame();
                return;
            }
            if (this.newBitmap == null) {
                newBitmap = GlideLoader.getInstance().loadResultBitmap(this.newUri, loadOptions);
            }
            Bitmap bitmap = JigsawBitmapUtils.captureViewBitmap(scrollView);
            fakeAnimImage.setImageBitmap(bitmap);

            applyNewBitmap();
            applyUri();

            // short pause before rebuilding the bitmap cache
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Entries after index are taken out along with the original and added back after the
            // new URI, so the new photo's entry comes before theirs.
            List<UriData> uriDataList = new ArrayList<>();
            for (int i = index + 1; i < BitmapCacheManager.getInstance().getUris().size(); i++) {
                Uri uri = BitmapCacheManager.getInstance().getUris().get(i);
                UriData item = new UriData(uri, BitmapCacheManager.getInstance().getLargeFromRepo(uri));
                uriDataList.add(item);
            }


            BitmapCacheManager.getInstance().remove(originalUri);
            for (UriData data : uriDataList) {
                BitmapCacheManager.getInstance().remove(data.getUri());
            }
            BitmapCacheManager.getInstance().add(new UriData(newUri, Bitmap.createBitmap(newBitmap)));
            for (UriData data : uriDataList) {
                BitmapCacheManager.getInstance().add(data);
            }
        }

        /**
         * Recomputes the crop matrix from the preview bitmap to the full-size newBitmap at the
         * same frame size, then swaps in an image view built from newBitmap.
         */
        private void applyNewBitmap() {

            try {
                Matrix matrix = JigsawDataTools.computePhotoMatrix(frameRect.width(), frameRect.height(), sourceBitmap, replacedData.getMatrix(), frameRect.width(), frameRect.height(), newBitmap, true);
                replacedData.setMatrix(matrix);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            JigsawSpliceFrameImageView newImageFrame = (JigsawSpliceFrameImageView) itemViewMaker.createSpliceViewWithBitmap(((SplicePhotoItemData) replacedData).clone(), frameRect, newBitmap);
            newImageFrame.setSelectedState(true);
            newImageFrame.setOnClickListener(frameClickListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
            selectedFrame.setContentImageFrame(newImageFrame, lp);
        }

        /**
         * The model item and the frame each get their own clone of replacedData with the new URI;
         * nothing changes when newUri is null.
         */
        private void applyUri() {
            if (this.newUri != null) {
                replacedData.setUri(this.newUri);
                jigsawData.getJigsawItemDataList().set(index, replacedData.clone());
                selectedFrame.setJigsawItemData(replacedData.clone());
            }
        }

        /**
         * endRect becomes the largest rect with the scroll view's aspect ratio centered in the
         * inset mask rect. Example: start 1080x1920 (ratio about 1.78) and mask 900x1200 (ratio
         * about 1.33); the start is taller, so each side moves in by round((900 - 1200 / 1.78) *
         * 0.5), about 113 px.
         */
        private void computeTargetRect() {
            Rect maskRect = replaceLayout.getMaskGlobalRect();
            maskRect.inset(ViewFinder.dpToPx(rootView.getContext(), 30), ViewFinder.dpToPx(rootView.getContext(), 15));   // 让两端稍微留一些空

            startRect = ViewFinder.getGlobalRect(scrollView);
            // The snapshot overlay sits exactly over the scroll view before the bounds animation
            // starts.
            layoutOverlay(startRect);
            endRect.set(maskRect);

            float startRatio = (float) startRect.height() / startRect.width();
            float endRatio = (float) maskRect.height() / maskRect.width();
            if (startRatio > endRatio) {
                int offset = Math.round((maskRect.width() - maskRect.height() / startRatio) * 0.5f);
                endRect.inset(offset, 0);
            } else {
                int offset = Math.round((maskRect.height() - maskRect.width() * startRatio) * 0.5f);
                endRect.inset(0, offset);
            }
        }

        /**
         * Layout params are set only when they are missing or differ, since setLayoutParams
         * requests a new layout.
         */
        private void layoutOverlay(Rect r) {

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fakeAnimImage.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(r.width(), r.height());
                lp.topMargin = r.top;
                ConfigUtils.setMarginStart(lp, r.left);
                fakeAnimImage.setLayoutParams(lp);
            } else {
                if (ConfigUtils.getMarginStart(lp) != r.left || lp.topMargin != r.top || lp.width != r.width() || lp.height != r.height()) {
                    lp.width = r.width();
                    lp.height = r.height();
                    lp.topMargin = r.top;
                    ConfigUtils.setMarginStart(lp, r.left);
                    fakeAnimImage.setLayoutParams(lp);
                }
            }
        }

        /**
         * Copies the overlay's final scale and translation onto the scroll view so the live view
         * takes the snapshot's place; endReplaceAnimation resets them to identity.
         */
        private void copyOverlayTransform() {
            float scaleX = fakeAnimImage.getScaleX();
            float scaleY = fakeAnimImage.getScaleY();
            float transX = fakeAnimImage.getTranslationX();
            float transY = fakeAnimImage.getTranslationY();
            scrollView.setScaleX(scaleX);
            scrollView.setScaleY(scaleY);
            scrollView.setTranslationX(transX);
            scrollView.setTranslationY(transY);
        }
    }
}
