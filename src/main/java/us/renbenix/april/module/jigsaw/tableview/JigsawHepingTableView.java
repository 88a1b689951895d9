/*
 * Poster table that steps through its items by stage. currentStage picks the single item that may
 * take clicks, swapping is a no-op and scrolling is turned off by dropping the intercept view's
 * touch listener. setCurrentFocused simulates a click on the first photo item whose image comes
 * from a content: or file: URI.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;

public class JigsawHepingTableView extends JigsawPosterTableView {
    /**
     * Index into the view group list; the setter does no range check, and stages at or beyond the
     * list size disable all clicks.
     */
    private int currentStage = 0;

    public JigsawHepingTableView(Context context) {
        super(context);
    }

    public JigsawHepingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawHepingTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentStage(int stage) {
        this.currentStage = stage;
    }

    /**
     * The stage only gates the search: when it is below the list size, all items are scanned in
     * order and the first photo with a content or file scheme is clicked, which need not be the
     * item at the stage index.
     */
    public void setCurrentFocused() {
        List<JigsawEditableView> itemViewList = getJigsawViewGroupList();
        if (currentStage < itemViewList.size()) {
            for (JigsawEditableView view : itemViewList) {
                JigsawItemView itemView = view;
                JigsawData.JigsawItemData itemData = itemView.getJigsawItemData();
                if (itemData instanceof PhotoItemData) {
                    PhotoItemData photoItemData = (PhotoItemData) itemData;
                    Uri uri = photoItemData.getUri();
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                        itemClickListener.onClick(itemView.getView());
                        return;
                    }
                }
            }
        }
    }

    // DO NOT SWAP
    @Override
    public void setSwapAble(boolean swapAble) {
    }

    /**
     * Removes the touch listener of the intercept view.
     */
    @Override
    public void setScrollAble(boolean able) {
        // The able flag is ignored, so both true and false leave the intercept view without a
        // touch listener.
        interceptView.setOnTouchListener(null);
    }

    /**
     * Only the item of the current stage is clickable when able.
     */
    @Override
    public void setItemClickAble(boolean able) {
        // Only the item at the current stage gets the click listener; e.g. with stage 1 and three
        // items, item 1 is clickable and items 0 and 2 are cleared. With able false every item is
        // cleared.
        List<JigsawEditableView> viewList = getJigsawViewGroupList();
        for (int i = 0; i < viewList.size(); i++) {
            if (able) {
                if (i == currentStage) {
                    viewList.get(i).getView().setOnClickListener(itemClickListener);
                } else {
                    viewList.get(i).getView().setOnClickListener(null);
                }
            } else {
                viewList.get(i).getView().setOnClickListener(null);
            }
        }
    }
}
