/*
 * Splice-mode editor screen built on JigsawEditBase, editing a JigsawData layout in the free-edit
 * table with recommend, text, sticker and crop menus. loadExtraData only records the layout passed
 * in. startSwitchAnimation later builds the table from that layout, falling back to a new splice
 * layout with the original ratio. Leaving goes through confirmExit, which either exits at once or
 * asks first through a dialog whose disable toggle is stored in MarkPreferences; both paths clear
 * the bitmap cache before the base exit. onBackPressed always consumes the key, first closing the
 * keyboard or ending a drag.
 */
package app.jigsaw.edit;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import app.base.args.Args;
import app.base.presenter.Overlay;
import app.bitmapcache.BitmapCacheManager;
import app.dialog.ConfirmDialog;
import app.edit.context.EditorContext;
import app.edit.util.JigsawBitmapUtils;
import app.jigsaw.menu.FrameMenuController;
import app.jigsaw.menu.PosterMenuPanel;
import app.jigsaw.menu.RecommendMenuPanel;
import app.jigsaw.menu.TextMenu;
import app.poster.download.PrimaryProductHolder;
import app.ui.MenuAnimUtils;
import app.watermark.MarkPreferences;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.menu.StickMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.resource.poster.PGPosterAPI;

public class SpliceEditFragment extends JigsawEditBase {
    /**
     * Layout received from the args or created on first show; this object is what the table's
     * setData receives.
     */
    private JigsawData savedData;
    /**
     * Clone of savedData that is used to create the touch table view, so creation works on a
     * separate copy.
     */
    private JigsawData workingData;

    @Override
    public void loadExtraData(Args args) {
        // The base implementation is not called here; null args, or a value under
        // key_splice_prepare_to_edit that is not JigsawData, leave savedData as it was.
        if (args != null) {
            Object job = args.get("key_splice_prepare_to_edit");
            if (job instanceof JigsawData) {
                savedData = (JigsawData) job;
            }
        }
    }

    @Override
    public void startSwitchAnimation(Animator.AnimatorListener l) {
        normalMenu.setVisibility(View.VISIBLE);
        freeEditTable.setVisibility(View.VISIBLE);
        l.onAnimationEnd(null);
        // Without saved data a default splice layout with SpliceRatioType.Orig is created, so
        // every later step has data to work on.
        if (savedData == null) {
            savedData = JigsawDataTools.createSpliceJigsawData(SpliceRatioType.Orig);
        }
        workingData = savedData.clone();
        // The table view is created only once; later switches reuse it and only receive new data
        // below.
        if (!freeEditTable.hasTouchTableView()) {
            freeEditTable.createTableView(workingData, 3);
        }
        // The size array is read as four values: the first two size the item view maker, the last
        // two become its width and height overrides.
        int[] drawRect = JigsawBitmapUtils.computeSplicePreviewSize(workingData);
        JigsawItemViewMaker maker = JigsawItemViewMaker.createDefaultMaker(context, drawRect[0], drawRect[1]);
        maker.setWidthOverride(drawRect[2]);
        maker.setHeightOverride(drawRect[3]);
        freeEditTable.setData(savedData, maker);
        getCurrentView();
    }

    @Override
    public void startBackAnimation(Animator.AnimatorListener l) {
        JigsawTouchTableView touchTableView = freeEditTable.getJigsawTouchTableView();
        if (touchTableView != null) {
            touchTableView.setTouchEditing(false);
        }
        freeEditTable.setVisibility(View.GONE);
        l.onAnimationEnd(null);
    }

    @Override
    public void startMenuShowAnim(Animation.AnimationListener l) {
        super.startMenuShowAnim(l);
        MenuAnimUtils.showMenu(context, freeEditTable);
    }

    @Override
    public void startMenuHideAnim(Animation.AnimationListener l) {
        super.startMenuHideAnim(l);
        MenuAnimUtils.hideMenu(context, freeEditTable);
    }

    @Override
    public void showMenuViews() {
        super.showMenuViews();
        MenuAnimUtils.showMenuViews(context, freeEditTable);
    }

    @Override
    public void hideMenuViews() {
        super.hideMenuViews();
        MenuAnimUtils.hideMenuViews(context, freeEditTable);
    }

    public SpliceEditFragment(EditorContext context) {
        super(context);
    }

    @Override
    protected View getDefaultTargetView() {
        return recommendView;
    }

    @Override
    protected Overlay createStickMode() {
        return new StickMenu(editorHost.getActivity(), bottomMenuLayout, freeEditTable);
    }

    @Override
    protected Overlay createRecommendMode() {
        return new RecommendMenuPanel(context, freeEditTable, bottomMenuLayout, focusMask, pgEditCoreApi);
    }

    @Override
    protected Overlay createSpliceTextMode() {
        return new TextMenu(editorHost.getActivity(), bottomMenuLayout, freeEditTable);
    }

    @Override
    protected Overlay createCropMode() {
        FrameMenuController mode = new FrameMenuController(context, bottomMenuLayout, freeEditTable);
        // The crop controller starts with its menu hidden.
        mode.hideMenu();
        return mode;
    }

    @Override
    public void onDataBound(PrimaryProductHolder holder) {
        // Acts only while a PosterMenuPanel is the current mode; a null holder shows the item menu
        // with no item and index -1.
        if (currentMode instanceof PosterMenuPanel) {
            PosterMenuPanel menuPanel = (PosterMenuPanel) currentMode;
            if (holder == null) {
                menuPanel.showItemMenu(null, -1);
            } else {
                int pos = PGPosterAPI.getInstance().getProductCategoryIndex(holder.item, 0);
                menuPanel.showItemMenu(holder.item, pos);
            }
        }
    }

    @Override
    protected void hideDefaultViews(Args args) {
        super.hideDefaultViews(args);
        // Tool views not used in splice editing are hidden; recommendView stays visible as the
        // default target.
        metroView.setVisibility(View.GONE);
        layoutView.setVisibility(View.GONE);
        posterView.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        spliceTextView.setVisibility(View.GONE);
        stickView.setVisibility(View.GONE);
    }

    @Override
    protected void exitEdit() {
        // Every exit request from the base class goes through the confirmation step.
        confirmExit();
    }

    private void confirmExit() {
        // With the notice disabled, the cache is cleared and the base exit runs immediately;
        // otherwise the same two steps wait for onConfirm.
        if (MarkPreferences.isSpliceNoticeDisabled(context)) {
            BitmapCacheManager.getInstance().clearCache();
            SpliceEditFragment.super.exitEdit();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(editorHost.getActivity(),
                    R.style.Translucent_NoTitle);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    BitmapCacheManager.getInstance().clearCache();
                    // The qualified super call reaches the base exitEdit from inside the listener;
                    // a plain exitEdit() would run this override and show the dialog again.
                    SpliceEditFragment.super.exitEdit();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onBack() {

                }

                @Override
                public void onDisableToggled(boolean checked) {
                    // The preference is written on every toggle, even if the user then cancels.
                    MarkPreferences.setSpliceNoticeDisabled(context, checked);
                }
            });
            dialog.showFullScreen();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in priority order: an open keyboard is closed first, then an ongoing
        // drag is ended by turning touch editing back on, and only otherwise is exit confirmed.
        if (keyboardController.isShowing()) {
            keyboardController.hide();
            return true;
        }
        if (freeEditTable.isDragging()) {
            freeEditTable.getJigsawTouchTableView().setTouchEditing(true);
            return true;
        }
        confirmExit();
        // Always true, so back never reaches the default handling, even while the dialog is
        // showing.
        return true;
    }
}
