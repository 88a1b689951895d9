/*
 * Keyboard panel with font and color tabs plus buttons that open the text editor, add, and hide.
 * The constructor inflates the layout, finds views and restores state, then loads the font list;
 * selections from FontView and ColorView travel through the private fontListener and colorListener
 * to one FontColorListener. The inherited state field, cast to FontColorState, holds the current
 * tab and both child states, which saveState and restoreState move between this view and its
 * children. Subclasses change layout, state type and tab mapping by overriding createState,
 * inflateLayout, initViews and showTab.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import util.ViewFinder;
import d2.ViewUtil;

import java.util.List;

import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.R;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;

import log.Logger;

public class FontColorKeyboardView<FCK extends FontColorKeyboardView.FontColorState>
        extends BaseKeyboardView<FCK> implements View.OnClickListener {

    /**
     * tabIndex stores the tab index given to showTab, not the animator child index.
     */
    public static class FontColorState extends BaseKeyboardView.KeyboardState {
        public int tabIndex = 0;
        public FontView.FontState fontState = new FontView.FontState();
        public ColorView.ColorState colorState = new ColorView.ColorState();
    }

    protected ImageView fontTab, colorTab;

    protected ViewAnimator tabAnimator;

    protected FontView fontView;

    protected ColorView colorView;

    private FontColorListener contentListener;

    protected int currentTab;

    public FontColorKeyboardView(Context context) {
        this(context, null);
    }

    public FontColorKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: initViews needs the inflated layout, and setupFontList needs fontView and
        // colorView. The two listener fields are already set here because field initializers run
        // right after super returns.
        inflateLayout();
        initViews();
        setupFontList();
    }

    @Override
    protected FCK createState() {
        // Subclasses override this to supply their own state subtype, which the casts of state in
        // this class rely on.
        return (FCK) new FontColorState();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.font_color_keyboard_view, this, true);
    }

    protected void setupFontList() {
        // Runs after initViews has restored state, so the font position lookup during that restore
        // found no items and kept the adapter's current selection; refreshFonts then rebinds rows
        // with the loaded fonts.
        List<PGFontResItem> fonts = PGFontAPI.getInstance().getAllResItem();
        fontView.setSource(fonts);
        fontView.refreshFonts();

        fontView.setOnFontListener(fontListener);
        colorView.setOnColorListener(colorListener);
    }

    private FontView.FontSelectListener fontListener = new FontView.FontSelectListener() {
        @Override
        public void onFontSelected(PGFontResItem fontResItem) {
            notifyFontSelected(fontResItem);
        }
    };

    private ColorView.ColorListener colorListener = new ColorView.ColorListener() {
        @Override
        public void onColorSelected(int color) {
            notifyColor(color);
        }

        @Override
        public void onProgressChanged(float opacity) {
            notifyAlpha(opacity);
        }
    };

    protected void initViews() {
        fontTab = ViewFinder.findView(this, R.id.keyboard_tab_font);
        colorTab = ViewFinder.findView(this, R.id.keyboard_tab_color);
        tabAnimator = ViewFinder.findView(this, R.id.keyboard_animator);
        fontView = ViewFinder.findView(this, R.id.keyboard_font);
        colorView = ViewFinder.findView(this, R.id.keyboard_color);

        fontTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);

        findViewById(R.id.keyboard_tab_keyboard).setOnClickListener(this);
        findViewById(R.id.keyboard_tab_add).setOnClickListener(this);
        findViewById(R.id.keyboard_tab_hide).setOnClickListener(this);

        // Applies the initial tab first; restoreState then switches to the state's tabIndex.
        showTab(currentTab);
        restoreState((FCK) state);
    }

    @Override
    public void restoreState(FCK state) {
        super.restoreState(state);
        showTab(state.tabIndex);

        ((FontColorState) this.state).fontState = state.fontState;
        ((FontColorState) this.state).colorState = state.colorState;

        // this.state now holds the passed FontState and ColorState objects themselves, while the
        // child views copy their values.
        fontView.restoreState(state.fontState);
        colorView.restoreState(state.colorState);
    }

    @Override
    public void saveState(FCK state) {
        super.saveState(state);
        state.tabIndex = currentTab;
        // Child states are taken as fresh snapshots from the views, not from this.state.
        state.fontState = fontView.saveState();
        state.colorState = colorView.saveState();
    }

    @Override
    public void openEditor() {
        Logger.log("BaseKeyboardView :showSystemKeyboard: ");

        // Font guid and color come from the child views' current snapshots, while the text comes
        // from state.
        String text = this.state.text;
        String fontGuid = fontView.saveState().guid;
        int color = colorView.saveState().color;

        KeyboardActivity.launch(this.getContext(), getBaseEditView(), text, fontGuid, color);
    }

    @Override
    String getBaseEditView() {
        // Fully qualified name of the KeyboardEditView class in this package, passed on to
        // KeyboardActivity.
        return "us.renbenix.april.module.view.keyboard.KeyboardEditView";
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The keyboard tab opens the editor instead of switching panels; ids not listed here are
        // ignored.
        if (vid == R.id.keyboard_tab_keyboard) {
            showKeyboardTab();
        } else if (vid == R.id.keyboard_tab_font) {
            showFontTab();
        } else if (vid == R.id.keyboard_tab_color) {
            showColorTab();
        } else if (vid == R.id.keyboard_tab_add) {
            notifyAdd();
        } else if (vid == R.id.keyboard_tab_hide) {
            hideWithAnimation();
        }
    }

    /**
     * Each notify method drops the event when no content listener is set.
     */
    private void notifyAlpha(float alpha) {
        if (contentListener != null) {
            contentListener.onAlphaChanged(alpha);
        }
    }

    private void notifyColor(int color) {
        if (contentListener != null) {
            contentListener.onColorChanged(color);
        }
    }

    protected void notifyAdd() {
        if (contentListener != null) {
            contentListener.onAddClicked();
        }
    }

    private void notifyFontSelected(PGFontResItem fontResItem) {
        if (contentListener != null) {
            contentListener.onFontSelected(fontResItem);
        }
    }

    protected void showKeyboardTab() {
        openEditor();
    }

    protected void showFontTab() {
        showTab(0);
    }

    protected void showColorTab() {
        tabAnimator.setDisplayedChild(1);

        showTab(1);
    }

    protected void showTab(int i) {
        // Only 0 and 1 change the tab highlight and animator; any other value is just stored in
        // currentTab.
        if (i == 0) {
            ViewUtil.setSelected(fontTab, true);
            ViewUtil.setSelected(colorTab, false);
            tabAnimator.setDisplayedChild(0);
        } else if (i == 1) {
            ViewUtil.setSelected(fontTab, false);
            ViewUtil.setSelected(colorTab, true);
            tabAnimator.setDisplayedChild(1);
        }
        currentTab = i;
    }

    public void setOnContentListener(FontColorListener listener) {
        this.contentListener = listener;
    }

    public interface FontColorListener {
        /**
         * alpha is the color seek bar's progress divided by its maximum, as reported by ColorView.
         */
        public void onAlphaChanged(float alpha);

        public void onColorChanged(int color);

        public void onAddClicked();

        public void onFontSelected(PGFontResItem fontResItem);
    }
}
