/*
 * Toolbar with two selectable parts: an expandable PreviewTitle and a CountTextView badge.
 * selectTitle and selectCount each mark one part selected and clear the other. onClick moves
 * selection between them, rotates the title arrow, and reports each change to a
 * PreviewToolbarListener. Views are looked up in onFinishInflate, so the toolbar must come from a
 * layout before any other call.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import util.ViewFinder;

import us.renbenix.april.module.R;

public class PreviewToolbar extends Toolbar implements View.OnClickListener {
    
    private PreviewTitle title;
    private CountTextView countView;
    private PreviewToolbarListener listener;

    public PreviewToolbar(Context context) {
        super(context);
    }

    public PreviewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCountSelected() {
        return countView.isSelected();
    }

    public boolean isTitleSelected() {
        return title.isSelected();
    }

    public void rotateTitle() {
        title.rotateArrow();
    }

    public void setCount(int selectedCount) {
        countView.setSelectedCount(selectedCount);
    }

    public void setOnToolbarListener(PreviewToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String value) {
        title.setTitle(value);
    }

    public void selectCount() {
        title.setSelected(false);
        countView.setSelected(true);
    }

    public void selectTitle() {
        title.setSelected(true);
        countView.setSelected(false);
    }

    private void notifyCountSelected() {
        if (listener != null) {
            listener.onCountSelected();
        }
    }

    private void notifyCountDeselected() {
        if (listener != null) {
            listener.onCountDeselected();
        }
    }

    /**
     * Called after rotateTitle, so the callback matches the arrow's new state.
     */
    private void notifyTitleToggled() {
        if (listener != null) {
            if (title.isExpanded()) {
                listener.onTitleSelected();
            } else {
                listener.onTitleDeselected();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_title) {
            // A click on the already selected title toggles its expansion. A click while the title
            // is not selected only moves selection to the title and reports the count as
            // deselected, leaving the arrow as it was.
            if (isTitleSelected()) {
                rotateTitle();
                notifyTitleToggled();
            } else {
                selectTitle();
                notifyCountDeselected();
            }
        } else if (id == R.id.toolbar_count) {
            // An expanded, selected title is collapsed and reported before the count takes over.
            if (isTitleSelected() && title.isExpanded()) {
                rotateTitle();
                notifyTitleToggled();
            }
            // Clicking the count when it is already selected fires no count callback.
            if (!isCountSelected()) {
                selectCount();
                notifyCountSelected();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = ViewFinder.findView(this, R.id.toolbar_title);
        countView = ViewFinder.findView(this, R.id.toolbar_count);
        title.setOnClickListener(this);
        countView.setOnClickListener(this);
    }
    
    public interface PreviewToolbarListener {
        void onTitleSelected(); //展开
        void onTitleDeselected(); //收起
        void onCountSelected();
        void onCountDeselected();
    }
}
