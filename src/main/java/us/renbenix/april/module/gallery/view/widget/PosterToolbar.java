/*
 * Toolbar whose title view toggles between expanded and collapsed on click and reports the new
 * state to a PosterToolbarListener. Its menu carries a clear action that can be shown or hidden.
 * The title and menu exist only after onFinishInflate, so the other methods need the view to have
 * been inflated from a layout first.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import util.ViewFinder;

import us.renbenix.april.module.R;

public class PosterToolbar extends Toolbar implements View.OnClickListener {

    private PreviewTitle title;
    private PosterToolbarListener listener;

    public PosterToolbar(Context context) {
        super(context);
    }

    public PosterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateTitle() {
        title.rotateArrow();
    }

    public void setOnToolbarListener(PosterToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String value) {
        title.setTitle(value);
    }

    private void onTitleClick() {
        // Rotating first flips the title's stored angle, so isExpanded below reports the state
        // after this click.
        rotateTitle();
        if (listener != null) {
            if (title.isExpanded()) {
                listener.onExpand();
            } else {
                listener.onCollapse();
            }
        }
    }

    public void setMenuVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // Any value other than VISIBLE, including INVISIBLE, hides the clear item.
            getMenu().findItem(R.id.action_clear).setVisible(true);
        } else {
            getMenu().findItem(R.id.action_clear).setVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_title) {
            onTitleClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = ViewFinder.findView(this, R.id.toolbar_title);
        title.setOnClickListener(this);
        title.setSelected(true);
        // The clear item that setMenuVisibility toggles comes from this menu.
        inflateMenu(R.menu.poster_preview_menu);
    }

    /**
     * 设置箭头和标题的颜色
     */
    public void setPreviewTitleTintColor(int textTintColorId) {
        title.setTintColor(textTintColorId);
    }

    public interface PosterToolbarListener {
        /**
         * 展开
         */
        void onExpand();

        /**
         * 收起
         */
        void onCollapse();
    }
}
