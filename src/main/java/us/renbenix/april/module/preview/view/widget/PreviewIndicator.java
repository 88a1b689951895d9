/*
 * Shows one of two indicators from the preview_indicator layout, depending on the type of the
 * attached MultiRecyclerView. The plain recycler indicator is used in TYPE_NORMAL; otherwise a row
 * of page dots is used, with the selected dot following the current page.
 * setupWithMultiRecyclerView must run first, because it registers this view as the recycler's page
 * listener. updateRecyclerType then reads the type and, only when it differs from the last one
 * seen, swaps which indicator is visible.
 */
package us.renbenix.april.module.preview.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import util.ViewFinder;
import us.renbenix.april.module.R;
import log.Logger;

public class PreviewIndicator extends RelativeLayout implements OnPageChangedListener {

    private View recyclerIndicator;

    private ViewGroup pagerIndicator;

    private MultiRecyclerView multiRecyclerView;

    private MultiRecyclerView.RecyclerType recyclerType = MultiRecyclerView.RecyclerType.TYPE_NORMAL;

    public PreviewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initListeners();
    }

    public PreviewIndicator(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflate(getContext(), R.layout.preview_indicator, this);
        pagerIndicator = ViewFinder.findView(this, R.id.preview_pager_indicator);
        recyclerIndicator = ViewFinder.findView(this, R.id.preview_recycler_indicator);
    }

    private void initListeners() {

    }

    public void setupWithMultiRecyclerView(MultiRecyclerView multiRecyclerView) {
        this.multiRecyclerView = multiRecyclerView;
        this.multiRecyclerView.setOnPageChangedListener(this);
    }

    public void updateRecyclerType() {
        if (multiRecyclerView == null) {
            // Called before setup, it only logs and leaves both indicators as they were.
            Logger.log("PreviewIndicator :updateRecyclerType: MultiRecyclerView is null!!!");
        } else {
            MultiRecyclerView.RecyclerType recyclerType = multiRecyclerView.getRecyclerType();
            if (recyclerType != this.recyclerType) {
                this.recyclerType = recyclerType;
                updateIndicatorVisibility();
            }
        }
    }

    private void updateIndicatorVisibility() {
        // The dots are used for any type other than TYPE_NORMAL, but only while there are at most
        // 8 of them; with more, the plain indicator stays. INVISIBLE keeps both views in the
        // layout.
        if (recyclerType != MultiRecyclerView.RecyclerType.TYPE_NORMAL
                && pagerIndicator.getChildCount() <= 8) {
            recyclerIndicator.setVisibility(View.INVISIBLE);
            pagerIndicator.setVisibility(View.VISIBLE);

            // Syncs the selection at once so the right dot shows as soon as the row appears.
            onPageChanged(multiRecyclerView.getCurrentPosition());
        } else {
            recyclerIndicator.setVisibility(View.VISIBLE);
            pagerIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageChanged(int position) {
        int childCount = pagerIndicator.getChildCount();
        // A position at or beyond the dot count leaves every dot unchanged. Otherwise the dot at
        // position is selected and every other dot is cleared. Example: with 5 dots, position 2
        // selects the third dot.
        if (childCount > position) {
            View indicatorChild;
            for (int i = 0; i < childCount; i++) {
                indicatorChild = pagerIndicator.getChildAt(i);
                if (i == position) {
                    if (!indicatorChild.isSelected()) {
                        indicatorChild.setSelected(true);
                    }
                } else {
                    if (indicatorChild.isSelected()) {
                        indicatorChild.setSelected(false);
                    }
                }
            }
        }
    }
}
