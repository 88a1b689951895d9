/*
 * Builds a vertical full-screen preview from an inflated layout whose preview area and toolbar
 * both report back through one listener. The constructor inflates the children before looking them
 * up, wires the clicks, and gives the toolbar a back icon that swaps images while pressed. A click
 * on the preview area, a click on the toolbar, or an outside call to dispatchBack each end in
 * OnPreviewListener.onBack. Nothing happens while no listener is set.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import util.ViewFinder;

import us.renbenix.april.module.R;

/**
 * Preview Layout: full-screen preview with a back toolbar.
 */
public class PreviewLayout extends LinearLayout implements View.OnClickListener {

    private View previewEvent;
    private Toolbar toolbar;

    private OnPreviewListener listener;

    public interface OnPreviewListener {
        void onBack();
    }

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_preview, this);

        setOrientation(LinearLayout.VERTICAL);

        previewEvent = ViewFinder.findView(this, R.id.share_preview_event);
        previewEvent.setOnClickListener(this);

        // States are matched in the order they were added, and the empty state set matches every
        // state, so the pressed entry must come first or the pressed image would never show.
        StateListDrawable drawable = new StateListDrawable();
        int pressedIconId = R.drawable.common_back_btn_click;
        int normalIconId = R.drawable.common_back_btn_normal;
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, ViewFinder.getInstance().getDrawable(pressedIconId));
        drawable.addState(new int[]{}, ViewFinder.getInstance().getTintedDrawable(normalIconId, 0xFFFFFFFF));

        toolbar = ViewFinder.findView(this, R.id.share_preview_toolbar);
        toolbar.setNavigationIcon(drawable);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setOnClickListener(this);
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    public void dispatchBack() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onBack();
        }
    }
}
