/*
 * Poster-mode editor screen built on JigsawEditBase. It keeps only the poster view among the
 * default tool views and builds a poster menu panel and a sticker menu over the shared free-edit
 * table. Each menu show or hide is paired with the same effect on that table. When opened with a
 * product from the preview, loadExtraData defers a switch to the poster menu and opens that
 * product's item menu there. Choosing a menu index hands control to PosterFragment with the
 * position, and onDataBound keeps the panel's item menu in step with newly bound product data.
 */
package app.jigsaw.edit;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import app.base.args.Args;
import app.base.presenter.Overlay;
import app.edit.context.EditorContext;
import app.jigsaw.layout.ProductHolder;
import app.jigsaw.menu.PosterMenuPanel;
import app.navigation.PosterFragment;
import share.ShareParams;
import app.poster.download.PrimaryProductHolder;
import app.ui.MenuAnimUtils;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.menu.StickMenu;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.TextMenuLinearLayout;
import us.renbenix.resource.poster.PGPosterAPI;

public class PosterEditFragment extends JigsawEditBase {

    @Override
    public void loadExtraData(Args args) {
        // The base data is loaded first; the code below only adds the optional jump to a
        // preselected poster product.
        super.loadExtraData(args);
        if (args == null || !args.contains("key_poster_preview_to_edit")) {
            return;
        }
        final ProductHolder holder = (ProductHolder) args.get("key_poster_preview_to_edit");
        // Nothing is scheduled unless the holder carries an item that PGPosterAPI can resolve by
        // its guid, so an unknown product leaves the screen on its default menu.
        if (holder == null || holder.item == null
                || PGPosterAPI.getInstance().getResItem(holder.item.itemGuid) == null) {
            return;
        }
        final int pos = PGPosterAPI.getInstance().getProductCategoryIndex(holder.item, 0);
        // The selection runs later on the background view's message queue, 300 ms after this call;
        // the category index is computed now and captured for it.
        backgroundView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentMode == null || !(currentMode instanceof PosterMenuPanel)) {
                    selectMenuItem(rootView.findViewById(R.id.poster));
                }
                // Checked again because selectMenuItem is not guaranteed to leave a
                // PosterMenuPanel as the current mode; the item menu is opened only on that panel.
                if (currentMode != null && currentMode instanceof PosterMenuPanel) {
                    PosterMenuPanel menuPanel = (PosterMenuPanel) currentMode;
                    menuPanel.showItemMenu(holder.item, pos);
                }
            }
        }, 300);
    }

    public PosterEditFragment(EditorContext context) {
        super(context);
    }

    @Override
    protected View getDefaultTargetView() {
        return posterView;
    }

    @Override
    protected Overlay createStickMode() {
        return new StickMenu(editorHost.getActivity(), bottomMenuLayout, freeEditTable);
    }

    @Override
    protected Overlay createPosterMode() {
        Args args = editorHost.getArgs();
        // isFirst is true unless the args hold a non-null preview holder, so it is false exactly
        // when loadExtraData may preselect a product.
        boolean isFirst = args == null || !args.contains("key_poster_preview_to_edit") || args.get("key_poster_preview_to_edit") == null;
        return new PosterMenuPanel(context, isFirst, bottomMenuLayout, freeEditTable,
                editorHost.getActivity().getSupportFragmentManager(), pgEditCoreApi,
                handler, focusMask, editorHost.getActivity(), (TextMenuLinearLayout) textView, keyboardController, new PosterMenuPanel.MenuIndexListener() {
            @Override
            public void onMenuIndexSelected(int index) {
                ShareParams info = new ShareParams();
                // The menu index is zero-based and ShareParams.position is one-based, so menu index 0 is
                // sent as 1.
                info.position = index + 1;
                Args args = new Args();
                args.put("key_edit_to_poster", info);
                // Replaces this editor with PosterFragment, which receives the chosen position
                // under key_edit_to_poster.
                editorHost.getManager().replace(new PosterFragment(), args);
            }
        });
    }

    @Override
    protected void hideDefaultViews(Args args) {
        super.hideDefaultViews(args);
        // The listed tool views are hidden; posterView stays visible, matching
        // getDefaultTargetView.
        metroView.setVisibility(View.GONE);
        layoutView.setVisibility(View.GONE);
        frameView.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        spliceTextView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    @Override
    public void startSwitchAnimation(Animator.AnimatorListener l) {
        // No animation runs: the menu and table are shown and the listener is told at once that
        // the animation ended, with a null animator, so listeners must not rely on that argument.
        normalMenu.setVisibility(View.VISIBLE);
        freeEditTable.setVisibility(View.VISIBLE);
        l.onAnimationEnd(null);
        getCurrentView();
    }

    @Override
    public void startBackAnimation(Animator.AnimatorListener l) {
        JigsawTouchTableView tableView = freeEditTable.getJigsawTouchTableView();
        if (tableView != null) {
            // Touch editing is switched off only when a touch table view exists; the table is
            // hidden and the listener completes immediately either way.
            tableView.setTouchEditing(false);
        }
        freeEditTable.setVisibility(View.GONE);
        l.onAnimationEnd(null);
    }

    @Override
    public void startMenuShowAnim(Animation.AnimationListener l) {
        // Each menu animation and visibility override runs the base version first, then applies
        // the matching MenuAnimUtils effect to the free-edit table so both change together.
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

    @Override
    public void onDataBound(PrimaryProductHolder holder) {
        // Acts only while the poster menu panel is current; a null holder shows the item menu with
        // no item and index -1, otherwise the item's category index comes from PGPosterAPI.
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
}
