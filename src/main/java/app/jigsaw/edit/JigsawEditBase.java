/*
 * Runs the jigsaw table editing screen. initViews finds the views, calls the hooks loadExtraData,
 * hideDefaultViews and setupKeyboard in that order, and then wires the toolbar. Clicks in either
 * bottom menu go through adsorbClickListener to selectMenuItem, which replaces currentMode with an
 * Overlay from a create*Mode factory, marks the tapped item selected and shows the overlay. Table
 * callbacks (onEditModeChanged, onTouchUp) swap between the normal menu and the focus menu and
 * play onboarding hints, whose completion is stored in MarkPreferences and in view tags. Back
 * handling closes the keyboard, then the current mode, then a drag, and the done action opens
 * sharing with a snapshot.
 */
package app.jigsaw.edit;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.args.Args;
import app.base.presenter.JigsawHelper;
import app.base.presenter.Overlay;
import app.edit.context.EditorContext;
import app.edit.util.AnimUtils;
import app.edit.util.JigsawBitmapUtils;
import app.jigsaw.menu.BackgroundTextureMenuController;
import app.jigsaw.menu.FilterMenuController;
import app.jigsaw.menu.FrameMenuController;
import app.jigsaw.menu.MetroEditMenu;
import app.jigsaw.menu.ReplaceMenu;
import app.poster.download.PrimaryProductHolder;
import app.watermark.MarkPreferences;

import util.ConfigUtils;
import util.ViewFinder;

import keyboard.KeyboardManager;

import share.ShareParams;

import rating.RatingManager;

import widget.ViewStubImpl;

import java.util.List;

import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.view.keyboard.ColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public class JigsawEditBase implements JigsawTouchTableView.EditableItem, JigsawTouchTableView.ScrollerListener, EditorContext.Editor {

    /**
     * Supplies the context, share availability, source data and the finish and share calls.
     */
    protected EditorContext editorHost;
    protected Context context;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that built this editor.
     */
    protected Handler handler;

    /**
     * Overlay most recently built by selectMenuItem. It can be null, since several factories here
     * return null, and onEditModeChanged and dismissCurrentMode branch on its type.
     */
    protected Overlay currentMode;
    protected PGEditCoreAPI pgEditCoreApi;
    protected KeyboardManager keyboardController;
    /**
     * Last menu item that opened a mode other than filter or replace. getCurrentView uses the
     * default target view while this is null.
     */
    private View lastClickedView;
    /**
     * The menu hide and show animations most recently started; they are cancelled before the next
     * switch so two animations never drive the same menu.
     */
    private Animation hideAnim;
    private Animation showAnim;
    /**
     * The one menu item currently marked selected; selectMenuItem clears it before selecting
     * another.
     */
    protected View selectedView;

    protected RelativeLayout rootView;
    protected JigsawEditTableView freeEditTable;
    protected FrameLayout bottomMenuLayout;
    protected RelativeLayout menuScroller;
    protected ImageView moveImageView;
    private View allFilterView;
    private View editSlide;
    protected AdsorbHorizontalScrollView normalMenu;
    protected ViewGroup focusMenu;
    protected Toolbar editToolbar;

    private FontColorKeyboardView fontColorKeyboard;
    private FontKeyboardView fontKeyboard;
    private ColorKeyboardView colorKeyboard;
    private FontAlignColorKeyboardView fontAlignKeyboard;

    /**
     * Onboarding hint stubs. A non-null tag marks a hint as completed for this editor instance.
     */
    protected ViewStubImpl editToastDrag;
    protected ViewStubImpl editToastSelect;
    private View editBgClick;
    protected View bottomMenuMask;
    protected View focusMask;
    protected View metroView;
    protected View layoutView;
    protected View frameView;
    protected View posterView;
    protected View stickView;
    protected View backgroundView;
    protected View textView;
    protected View spliceTextView;
    protected View recommendView;
    protected View backView;

    /**
     * host.getContext() is read before any view lookup, so every later call uses this context.
     */
    public JigsawEditBase(EditorContext host) {
        context = host.getContext();
        editorHost = host;
        handler = new Handler();
    }

    public void loadExtraData(Args result) {

    }

    public void onDataBound(PrimaryProductHolder holder) {

    }

    public void resetEditKeyboard() {
        keyboardController.reset();
    }

    public void setEditCoreApi(PGEditCoreAPI coreApi) {
        this.pgEditCoreApi = coreApi;
    }

    public void startSwitchAnimation(Animator.AnimatorListener listener) {
        // throw null raises a NullPointerException, so each subclass must override this before it
        // is called.
        throw null;
    }

    public void startBackAnimation(Animator.AnimatorListener listener) {
        throw null;
    }

    public void onEditReady() {

    }

    public void onEditResume() {
        keyboardController.resume();
    }

    @Override
    public void onScroll(float offsetX, float offsetY) {

    }

    /**
     * The first touch-up while the drag hint has no tag records it as shown, fades it out and tags
     * it, so later touch-ups skip this block.
     */
    @Override
    public void onTouchUp() {
        if (editToastDrag.getTag() == null) {
            MarkPreferences.setDragToastShown(context, true);
            Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            editToastDrag.startAnimation(fadeout);
            editToastDrag.setVisibility(View.INVISIBLE);
            editToastDrag.setTag("COMPLETE_DRAG");
        }

    }

    /**
     * Does nothing unless the host allows sharing. It captures a bitmap of the touch table, packs
     * it with both tables, the core API and the source data under "key_edit_to_share", and counts
     * one save after opening the share screen.
     */
    private void openShareEdit() {
        if (editorHost.canShare()) {
            JigsawTouchTableView snapshotTable = freeEditTable.getJigsawTouchTableView();
            ShareParams shareParams = createShareParams();
            shareParams.setTouchTable(snapshotTable);
            shareParams.setEditTable(freeEditTable);
            shareParams.setBitmap(JigsawBitmapUtils.captureViewBitmap(snapshotTable));
            shareParams.setEditCoreApi(pgEditCoreApi);
            shareParams.setSourceData(editorHost.getSourceData());
            Args args = new Args();
            args.put("key_edit_to_share", shareParams);
            editorHost.openShare(args);
            RatingManager.getInstance().incrementSaveCount();
        }
    }

    /**
     * On entering edit, the drag hint fades in only if it is inflated, not completed, not visible
     * and the table has more than one item (a single item never shows it), and a visible select
     * hint is dismissed and recorded. On leaving edit, the select hint reappears unless completed,
     * and a visible drag hint fades out without being marked completed.
     */
    private void updateToastAnimation(boolean focused) {
        if (focused) {
            List<JigsawData.JigsawItemData> data = freeEditTable.getJigsawTouchTableView().getJigsawData().getJigsawItemDataList();
            boolean multiItem = data != null && data.size() > 1;
            boolean isInflated = editToastDrag.isInflated();
            boolean hasCompleted = editToastDrag.getTag() != null;
            boolean isShown = editToastDrag.getVisibility() == View.VISIBLE;
            if (isInflated && !hasCompleted && !isShown && multiItem && editToastDrag.getVisibility() != View.VISIBLE) {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                editToastDrag.startAnimation(fadeIn);
                editToastDrag.setVisibility(View.VISIBLE);
            }
            if (editToastSelect.isInflated() && editToastSelect.getVisibility() == View.VISIBLE) {
                MarkPreferences.setClickToastShown(context, true);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                editToastSelect.setTag("COMPLETE_CLICK");
                editToastSelect.startAnimation(animation);
                editToastSelect.setVisibility(View.INVISIBLE);
            }
        } else {
            boolean isInflated = editToastSelect.isInflated();
            boolean hasCompleted = editToastSelect.getTag() != null;
            boolean isShown = editToastSelect.getVisibility() == View.VISIBLE;
            if (isInflated && !hasCompleted && !isShown) {
                Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                editToastSelect.startAnimation(fadeIn);
                editToastSelect.setVisibility(View.VISIBLE);
            }
            if (editToastDrag.isInflated() && editToastDrag.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                editToastDrag.startAnimation(animation);
                editToastDrag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 表格编辑状态切换。
     * @param editing
     */
    @Override
    public void onEditModeChanged(final boolean editing) {
        // Leaving edit while a MetroEditMenu is current changes nothing beyond the hints. Entering
        // edit with a filter mode keeps that controller but unregisters its touch listener and
        // closes its menu; any other case dismisses the current mode.
        updateToastAnimation(editing);
        if (editing || !(currentMode instanceof MetroEditMenu)) {
            if (editing && currentMode instanceof FilterMenuController) {
                if (currentMode instanceof FilterMenuController) {
                    FilterMenuController filterMenuController = (FilterMenuController) currentMode;
                    filterMenuController.unregisterTouchListener();

                    if (filterMenuController.isFilterMenuShowing()) {
                        filterMenuController.closeFilterMenu();
                    }
                }
            } else {
                dismissCurrentMode();
            }
            if (editing) {
                // getFilterView selects the filter item, which rebuilds the filter mode through
                // selectMenuItem before the focus menu scrolls to it.
                View selectView = getFilterView();
                setScrollerClickListener(adsorbClickListener);
                ((AdsorbHorizontalScrollView)focusMenu.findViewById(R.id.scroller)).scrollChildToCenter(selectView);
                // If the focus menu is already showing, the swap animation is skipped; only the
                // selection and scroll above take effect.
                if (focusMenu.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (hideAnim != null)
                    hideAnim.cancel();
                if (showAnim != null)
                    showAnim.cancel();
                setScrollerClickListener(adsorbClickListener);
                focusMenu.setVisibility(View.VISIBLE);
                showAnim = AnimUtils.slideInHalfRight(context, focusMenu, null);
                if (normalMenu.getVisibility() != View.INVISIBLE) {
                    normalMenu.setVisibility(View.INVISIBLE);
                    normalMenu.setOnAdsorbClickListener(null);
                    hideAnim = AnimUtils.fadeOut(context, normalMenu, null);
                }
                bottomMenuMask.setVisibility(View.GONE);
            } else {
                if (hideAnim != null)
                    hideAnim.cancel();
                if (showAnim != null)
                    showAnim.cancel();
                normalMenu.setOnAdsorbClickListener(adsorbClickListener);
                normalMenu.setVisibility(View.VISIBLE);
                showAnim = AnimUtils.slideInHalfRight(context, normalMenu, null);
                focusMenu.setVisibility(View.INVISIBLE);
                setScrollerClickListener(null);
                hideAnim = AnimUtils.fadeOut(context, focusMenu, null);

                View tag = getCurrentView();
                normalMenu.scrollChildToCenter(tag);
                bottomMenuMask.setVisibility(View.VISIBLE);
            }
        }
    }

    public void startRootShowAnim(Animation.AnimationListener listener) {
        AnimUtils.startRootIn(context, rootView).setAnimationListener(listener);
    }

    public void startRootHideAnim(Animation.AnimationListener listener) {
        AnimUtils.startRootOut(context, rootView).setAnimationListener(listener);
    }

    /**
     * Both slides start together, but the listener is attached only to the editSlide animation.
     */
    public void startMenuShowAnim(Animation.AnimationListener listener) {
        AnimUtils.startSlideIn(context, menuScroller);
        AnimUtils.startSlideIn(context, editSlide).setAnimationListener(listener);
    }

    public void startMenuHideAnim(Animation.AnimationListener listener) {
        AnimUtils.startSlideOut(context, menuScroller);
        AnimUtils.startSlideOut(context, editSlide).setAnimationListener(listener);
    }

    public void showMenuViews() {
        AnimUtils.show(context, editSlide);
        AnimUtils.show(context, menuScroller);
    }

    public void hideMenuViews() {
        AnimUtils.hide(context, editSlide);
        AnimUtils.hide(context, menuScroller);
    }

    /**
     * Registers this editor as the table's scroll and edit listener and hands it a KeyboardManager
     * over the four keyboard views. It must run after initViews has looked up those views.
     */
    protected void setupKeyboard() {
        freeEditTable.setOnScrollerListener(this);
        freeEditTable.setTableListener(this);
        keyboardController = new KeyboardManager();
        keyboardController.setKeyboards(fontColorKeyboard, fontKeyboard, colorKeyboard, fontAlignKeyboard);
        freeEditTable.setKeyboardView(keyboardController);
    }

    public void selectMenuItem(View tag) {
        // filter_menu only focuses the table's default view, and back runs the consuming back
        // handling; neither touches currentMode.
        if (tag.getId() == R.id.filter_menu) {
            freeEditTable.focusDefaultView();
            return;
        }

        if (tag.getId() == R.id.back) {
            handleBackPressed(true);
            return;
        }

        Overlay menuController = currentMode;
        // An open background menu is dismissed on any tap except text, so adding text keeps the
        // background menu.
        if (menuController instanceof BackgroundTextureMenuController && tag.getId() != R.id.text) {
            ((BackgroundTextureMenuController) currentMode).dismiss();
        }

        if (R.id.frame == tag.getId()) {
            currentMode = createCropMode();
            lastClickedView = tag;
        } else if (R.id.filter == tag.getId()) {
            // showAll is true only when filter was not already the current mode, so tapping filter
            // again rebuilds it with showAll false.
            currentMode = createFilterMode(!(currentMode instanceof FilterMenuController));
        } else if (R.id.rotation == tag.getId()) {
            // rotation, mirror and turn act on the table directly and leave currentMode unchanged.
            freeEditTable.resetTable();
        } else if (R.id.mirror == tag.getId()) {
            freeEditTable.clearSelection();
        } else if (R.id.turn == tag.getId()) {
            freeEditTable.notifyDataChanged();
        } else if (R.id.replace == tag.getId()) {
            if (currentMode instanceof FilterMenuController) {
                ((FilterMenuController) currentMode).hideAllFilters();
            }
            // When replacing finishes, getFilterView reselects the filter item, which rebuilds the
            // filter mode.
            currentMode = new ReplaceMenu(editorHost).setCallback(new ReplaceMenu.ReplaceFinishListener() {
                @Override
                public void onFinished() {
                    getFilterView();
                }
            });
        } else if (R.id.layout == tag.getId()) {
            currentMode = createLayoutMode();
            lastClickedView = tag;
        } else if (R.id.text == tag.getId()) {
            addWatermarkText();
        } else if (R.id.metro == tag.getId()) {
            currentMode = createMetroMode();
            lastClickedView = tag;
        } else if (R.id.background == tag.getId()) {
            currentMode = new BackgroundTextureMenuController(context, bottomMenuLayout, menuScroller, getMenuContainer(), freeEditTable,
                    bottomMenuMask);
            lastClickedView = tag;
        } else if (R.id.poster == tag.getId()) {
            currentMode = createPosterMode();
            lastClickedView = tag;
        } else if (R.id.splice_text == tag.getId()) {
            currentMode = createSpliceTextMode();
            lastClickedView = tag;
        } else if (R.id.stick == tag.getId()) {
            currentMode = createStickMode();
            lastClickedView = tag;
        } else if (R.id.recommend == tag.getId()) {
            currentMode = createRecommendMode();
            lastClickedView = tag;
        }

        // Only mode-opening items keep a selected state; replace and text never become
        // selectedView.
        if (R.id.filter == tag.getId() || R.id.frame == tag.getId() || R.id.layout == tag.getId() || R.id.metro == tag.getId() || R.id.background == tag.getId() || R.id.poster == tag.getId() || R.id.stick == tag.getId() || R.id.splice_text == tag.getId() || R.id.recommend == tag.getId()) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            tag.setSelected(true);
            selectedView = tag;
        }

        // The overlay is shown only for mode-opening ids and only when the factory returned
        // non-null. getCount is passed to setTitle as a string resource id unless it is -1.
        if ((R.id.frame == tag.getId() || R.id.filter == tag.getId() || R.id.replace == tag.getId() || R.id.layout == tag.getId() || R.id.metro == tag.getId() || R.id.background == tag.getId() || R.id.poster == tag.getId() || R.id.stick == tag.getId() || R.id.splice_text == tag.getId() || R.id.recommend == tag.getId()) && currentMode != null) {
            int title = currentMode.getCount();
            if (title != -1)
                editToolbar.setTitle(title);
            currentMode.show();
        }

    }

    /**
     * The new text item gets the current watermark count; the splice table is passed only when the
     * touch table is a JigsawSpliceTableView, and null otherwise.
     */
    public void addWatermarkText() {
        WatermarkTextItemData data = JigsawHelper.createDefaultTextItem(context, freeEditTable.getJigsawTouchTableView().getWaterMarkView().getWaterMark().size(),
                freeEditTable.getJigsawTouchTableView() instanceof JigsawSpliceTableView
                        ? (JigsawSpliceTableView) freeEditTable.getJigsawTouchTableView() : null);
        freeEditTable.getJigsawTouchTableView().addWaterMarkItem(data);
    }

    /**
     * One listener shared by the normal menu and the focus menu's scroller, so both routes end in
     * selectMenuItem.
     */
    private final AdsorbHorizontalScrollView.OnAdsorbClickListener adsorbClickListener =
            new AdsorbHorizontalScrollView.OnAdsorbClickListener() {
                @Override
                public void onAdsorbClick(View view) {
                    selectMenuItem(view);
                }
            };

    private void setScrollerClickListener(AdsorbHorizontalScrollView.OnAdsorbClickListener listener) {
        ((AdsorbHorizontalScrollView)focusMenu.findViewById(R.id.scroller)).setOnAdsorbClickListener(listener);
    }

    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitEdit();
        }
    };

    /**
     * Touch editing is turned back on before the snapshot is taken for sharing.
     */
    protected void onEditDone() {
        freeEditTable.getJigsawTouchTableView().setTouchEditing(true);
        openShareEdit();
    }

    /**
     * Any toolbar menu item finishes the edit; returning false leaves the event unconsumed.
     */
    private Toolbar.OnMenuItemClickListener menuItemListener = item -> {
        onEditDone();
        return false;
    };

    /**
     * A tap on the background turns touch editing back on; the null checks cover taps that arrive
     * before initViews sets the table.
     */
    private View.OnClickListener bgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (freeEditTable != null && freeEditTable.getJigsawTouchTableView() != null) {
                freeEditTable.getJigsawTouchTableView().setTouchEditing(true);
            }
        }
    };

    /**
     * Returns true only when a mode exists and isShowing is false; a ReplaceMenu is reset first. A
     * mode whose isShowing is true is still dismissed, but the result is false, so back handling
     * goes on to the drag check.
     */
    protected boolean dismissCurrentMode() {
        if (currentMode != null && !currentMode.isShowing()) {
            if (currentMode instanceof ReplaceMenu) {
                ((ReplaceMenu) currentMode).reset();
            }
            currentMode.dismiss();
            return true;
        } else if (currentMode != null) {
            currentMode.dismiss();
        }
        return false;
    }

    /**
     * 是否消耗这个事件不让其他地方获取到这个事件。
     * @param consume
     */
    public boolean handleBackPressed(boolean consume) {
        if (keyboardController.isShown()) {
            keyboardController.hide();
            if (consume) {
                return true;
            }
        }

        if (dismissCurrentMode() && consume) {
            return true;
        }

        if (freeEditTable.isDragging()) {
            freeEditTable.getJigsawTouchTableView().setTouchEditing(true);
            if (consume) {
                return true;
            }
        }
        return false;
    }

    public boolean onBackPressed(){
        return handleBackPressed(true);
    }

    /**
     * Looks up the filter item and selects it as a side effect, which rebuilds the filter mode.
     */
    public View getFilterView() {
        View selectView = rootView.findViewById(R.id.filter);
        selectMenuItem(selectView);
        return selectView;
    }

    /**
     * Selects the item it returns, which reopens that item's mode. The fallback calls
     * getDefaultTargetView, which subclasses must override.
     */
    public View getCurrentView() {
        View tag = lastClickedView;
        if (tag == null) {
            tag = getDefaultTargetView();
        }
        selectMenuItem(tag);
        return tag;
    }

    protected Overlay createFilterMode(boolean showAll) {
        return new FilterMenuController(pgEditCoreApi, context, bottomMenuLayout, menuScroller, focusMenu, freeEditTable, bottomMenuMask,
                handler, allFilterView, focusMask, showAll);
    }

    /**
     * Throws a NullPointerException unless a subclass overrides it.
     */
    protected View getDefaultTargetView() {
        throw null;
    }

    protected ShareParams createShareParams() {
        return new ShareParams();
    }

    protected Overlay createCropMode() {
        return new FrameMenuController(context, bottomMenuLayout, freeEditTable);
    }

    /**
     * A null result from this or the other null factories below makes selectMenuItem skip the show
     * step.
     */
    protected Overlay createLayoutMode() {
        return null;
    }

    /**
     * Mode menus attach to whichever bottom menu is visible: normal if visible, focus otherwise.
     */
    protected ViewGroup getMenuContainer() {
        return normalMenu.getVisibility() == View.VISIBLE ? normalMenu : focusMenu;
    }

    protected Overlay createMetroMode() {
        return null;
    }

    protected Overlay createPosterMode() {
        return null;
    }

    protected Overlay createStickMode() {
        return null;
    }

    protected Overlay createSpliceTextMode() {
        return null;
    }

    protected Overlay createRecommendMode() {
        return null;
    }

    /**
     * The text item is hidden on special devices; subclasses call super before their own hiding.
     */
    protected void hideDefaultViews(Args result) {
        if (ConfigUtils.isSpecialDevice()) {
            textView.setVisibility(View.GONE);
        }
    }

    public void onSwitchBack() {

    }

    protected void exitEdit() {
        // Passing false runs every cleanup step in handleBackPressed without stopping early before
        // the host finishes the edit.
        handleBackPressed(false);
        editorHost.finishEdit();
    }

    public void initViews(View root, Args result) {
        rootView = (RelativeLayout) root;
        allFilterView = ViewFinder.find(rootView, R.id.all_filter);
        editToolbar = ViewFinder.find(rootView, R.id.edit_toolbar);
        editSlide = ViewFinder.find(rootView, R.id.edit_slide);
        focusMask = ViewFinder.find(rootView, R.id.focus_mask);
        freeEditTable = ViewFinder.find(rootView, R.id.free_edit_table);
        bottomMenuLayout = ViewFinder.find(rootView, R.id.bottom_menu_layout);
        menuScroller = ViewFinder.find(rootView, R.id.menu_scroller_viewgroup);
        moveImageView = ViewFinder.find(rootView, R.id.move_image_view);
        fontColorKeyboard = ViewFinder.find(rootView, R.id.keyboard_fck);
        fontKeyboard = ViewFinder.find(rootView, R.id.keyboard_fk);
        colorKeyboard = ViewFinder.find(rootView, R.id.keyboard_ck);
        fontAlignKeyboard = ViewFinder.find(rootView, R.id.keyboard_style);
        normalMenu = ViewFinder.find(rootView, R.id.normal_menu);
        bottomMenuMask = ViewFinder.find(rootView, R.id.bottom_menu_mask);
        normalMenu.setOnAdsorbClickListener(adsorbClickListener);
        focusMenu = ViewFinder.find(rootView, R.id.focus_menu);
        setScrollerClickListener(adsorbClickListener);
        editToastDrag = ViewStubImpl.find(rootView, R.id.edit_toast_drag);
        editToastSelect = ViewStubImpl.find(rootView, R.id.edit_toast_select);
        editBgClick = ViewFinder.find(rootView, R.id.edit_bg_click);
        editBgClick.setOnClickListener(bgClickListener);

        metroView = ViewFinder.find(rootView, R.id.metro);
        layoutView = ViewFinder.find(rootView, R.id.layout);
        frameView = ViewFinder.find(rootView, R.id.frame);
        posterView = ViewFinder.find(rootView, R.id.poster);
        stickView = ViewFinder.find(rootView, R.id.stick);
        backgroundView = ViewFinder.find(rootView, R.id.background);
        textView = ViewFinder.find(rootView, R.id.text);
        spliceTextView = ViewFinder.find(rootView, R.id.splice_text);
        recommendView = ViewFinder.find(rootView, R.id.recommend);
        backView = ViewFinder.find(rootView, R.id.back);

        // The hooks run after every lookup above and in this order, because subclasses build their
        // data in loadExtraData and read it in the later two.
        loadExtraData(result);
        hideDefaultViews(result);

        setupKeyboard();

        editToolbar.inflateMenu(R.menu.edit_menu);
        editToolbar.setNavigationOnClickListener(navClickListener);
        editToolbar.setOnMenuItemClickListener(menuItemListener);
    }
}
