/*
 * Extends the font and color keyboard with a third, alignment tab backed by an AlignView, and
 * carries an AlignState next to the inherited font and color state. The parent constructor calls
 * the overridden inflateLayout and initViews, so this class's layout is inflated and its views are
 * found while the parent is still constructing. Save and restore chain to the parent first, then
 * handle the alignment part.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import util.ViewFinder;
import d2.ViewUtil;

import us.renbenix.april.module.R;

public class FontAlignColorKeyboardView<FACK extends FontAlignColorKeyboardView.FontAlignColorState>
        extends FontColorKeyboardView<FACK> {

    /**
     * alignView and alignTab are assigned from initViews during the parent constructor; giving
     * these fields an initializer would reset them once that constructor returns.
     */
    private AlignView alignView;

    private ImageView alignTab;

    public static class FontAlignColorState extends FontColorKeyboardView.FontColorState {
        public AlignView.AlignState alignState = new AlignView.AlignState();
    }

    public FontAlignColorKeyboardView(Context context) {
        this(context, null);
    }

    public FontAlignColorKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FACK createState() {
        return (FACK) new FontAlignColorState();
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.font_align_color_keyboard_view, this, true);
    }

    @Override
    protected void initViews() {
        // Found before super.initViews because that call runs restoreState, which this class
        // overrides to use alignView.
        alignTab = ViewFinder.findView(this, R.id.keyboard_tab_align);
        alignView = ViewFinder.findView(this, R.id.keyboard_align);

        alignTab.setOnClickListener(this);
        super.initViews();
        restoreState((FACK) state);
    }

    @Override
    public void restoreState(FACK state) {
        // After the parent restores font, color and tab, this.state takes the passed AlignState
        // object itself, not a copy, and the align view is updated from it.
        super.restoreState(state);
        ((FontAlignColorState) this.state).alignState = state.alignState;

        alignView.applyState(state.alignState);
    }

    @Override
    public void saveState(FACK state) {
        super.saveState(state);
        state.alignState = alignView.getState();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.keyboard_tab_align) {
            showAlignTab();
        } else {
            super.onClick(v);
        }
    }

    protected void showAlignTab() {
        showTab(2);
    }

    @Override
    protected void showFontTab() {
        showTab(0);
    }

    @Override
    protected void showColorTab() {
        showTab(1);
    }

    @Override
    protected void showTab(int i) {
        // Tab indices differ from animator child indices here: tab 1 (color) shows child 2 and tab
        // 2 (align) shows child 1. currentTab records the tab index, so a saved tabIndex restores
        // the same tab; any other value changes only currentTab.
        if (i == 0) {
            ViewUtil.setSelected(fontTab, true);
            ViewUtil.setSelected(colorTab, false);
            ViewUtil.setSelected(alignTab, false);
            tabAnimator.setDisplayedChild(0);
        } else if (i == 1) {
            ViewUtil.setSelected(fontTab, false);
            ViewUtil.setSelected(colorTab, true);
            ViewUtil.setSelected(alignTab, false);
            tabAnimator.setDisplayedChild(2);
        } else if (i == 2) {
            ViewUtil.setSelected(fontTab, false);
            ViewUtil.setSelected(colorTab, false);
            ViewUtil.setSelected(alignTab, true);
            tabAnimator.setDisplayedChild(1);
        }
        currentTab = i;
    }

    public void setOnAlignListener(AlignView.OnAlignListener listener) {
        this.alignView.setOnAlignListener(listener);
    }
}
