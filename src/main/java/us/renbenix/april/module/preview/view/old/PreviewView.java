/*
 * Stacks a PreviewIndicator, a PreviewScrollView and an empty-state text, and feeds the scroll
 * view from a PreviewDataSource filled by setPreviewSource. dispatchTouchEvent gives every touch
 * to PreviewScaleController first, and the children receive only the events it does not handle.
 * Each layout pass first lets the controller update its layout, then runs at most one task queued
 * in pendingTasks. The item getters and setters pass straight through to the scroll view or the
 * data source.
 */
package us.renbenix.april.module.preview.view.old;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import us.renbenix.april.appbase.util.CollectionUtils;
import util.ViewFinder;
import us.renbenix.april.module.R;

public class PreviewView extends RelativeLayout {

    private PreviewDataSource sourceAdapter;

    private PreviewScrollView scrollView;

    private PreviewIndicator indicator;

    private TextView emptyText;

    private PreviewScaleController scaleController;

    /**
     * Runs oldest first, one task per layout pass.
     */
    private LinkedList<Runnable> pendingTasks;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAdapter();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scaleController != null) {
            scaleController.updateLayout();
        }
        // Only one task runs per pass, and the rest wait for later layouts, so a task that depends
        // on another must be queued after it.
        if (!CollectionUtils.isEmpty(pendingTasks)) {
            Runnable runnable = pendingTasks.removeFirst();
            runnable.run();
        }
    }

    private void initViews() {
        pendingTasks = new LinkedList<>();

        scaleController = new PreviewScaleController(this);
        emptyText = new TextView(getContext());
        scrollView = new PreviewScrollView(getContext());
        indicator = new PreviewIndicator(getContext());

        emptyText.setText(R.string.preview_empty);
        emptyText.setTextColor(ViewFinder.getInstance().getColor(R.color.preview_empty));
        // The dimension is already in pixels, so the size is set with COMPLEX_UNIT_PX to avoid a
        // second scaling.
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewFinder.getInstance().getDimensionPixelSize(R.dimen.preview_empty));

        // Children are drawn in the order they are added: the indicator spans the width at its own
        // height, the scroll view fills this view, and the empty text sits centred on top.
        LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams wrapParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams emptyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(CENTER_IN_PARENT);

        addView(indicator, scrollParams);
        addView(scrollView, wrapParams);
        addView(emptyText, emptyParams);
    }

    private void initAdapter() {
        sourceAdapter = new PreviewDataSource();
        // One data source lasts for this view's life, so setPreviewSource changes only its data.
        scrollView.setAdapter(sourceAdapter);
    }

    public void setPreviewSource(List<PreviewRelativeLayout> sourceList) {
        sourceAdapter.setData(sourceList);
    }

    public void setOnScaleListener(OnScaleListener listener) {
        scaleController.setOnScaleListener(listener);
    }

    public int getItemScrollX() {
        return scrollView.getScrollX();
    }

    public void setItemScrollX(int x) {
        scrollView.setScrollX(x);
    }

    public int getItemCount() {
        return sourceAdapter.getCount();
    }

    public int positionForScreenX(int scrX) {
        return scrollView.positionForScreenX(scrX);
    }

    public float getItemRatio(int position) {
        // Out-of-range positions give 1.
        return scrollView.getPreviewRatioAt(position);
    }

    public int getLinearMeasureWidth() {
        return scrollView.getLinearMeasureWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed event returns true without reaching any child, so the scroll view never sees
        // gestures the controller claims.
        if (!scaleController.handleTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev);
        }

        return true;
    }
}
