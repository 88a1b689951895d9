/*
 * Shows a horizontal strip of ten color swatches and a seek bar, and reports the picked color and
 * the bar's fraction of its maximum to one ColorListener. Swatch clicks arrive through
 * onAdsorbClick, map to an index into the parallel colors and colorViews arrays, and go through
 * selectColor; seek bar moves go through applyProgress. Both paths write into the shared state
 * field before notifying, so saveState reflects the last choice even with no listener set.
 * restoreState runs the reverse path, from a ColorState to swatch selection, scroll position and
 * seek bar.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import util.ViewFinder;
import d2.ViewUtil;

import us.renbenix.april.appbase.widget.AdsorbHorizontalScrollView;
import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

public class ColorView extends FrameLayout implements AdsorbHorizontalScrollView.OnAdsorbClickListener {

    AdsorbHorizontalScrollView scrollView;
    LineSeekBar seekBar;

    ColorListener listener;
    /**
     * Index i holds the color for the swatch in colorViews[i], with index 0 the origin swatch, so
     * both arrays must keep the same order and length. Resolved once per instance, before the
     * constructor body runs init.
     */
    int[] colors = new int[] {
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_origin),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_1),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_2),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_3),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_4),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_5),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_6),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_7),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_8),
            ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_9)
    };

    View[] colorViews = new View[10];

    /**
     * Starts at ColorState defaults, so init's restoreState call selects the swatch whose color
     * equals DEFAULT_COLOR and puts the seek bar at 100.
     */
    ColorState state = new ColorState();

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.color_view, this);
        scrollView = ViewFinder.findView(this, R.id.color_scroll);
        scrollView.setOnAdsorbClickListener(this);

        colorViews[0] = ViewFinder.findView(this, R.id.color_origin);
        colorViews[1] = ViewFinder.findView(this, R.id.color_1);
        colorViews[2] = ViewFinder.findView(this, R.id.color_2);
        colorViews[3] = ViewFinder.findView(this, R.id.color_3);
        colorViews[4] = ViewFinder.findView(this, R.id.color_4);
        colorViews[5] = ViewFinder.findView(this, R.id.color_5);
        colorViews[6] = ViewFinder.findView(this, R.id.color_6);
        colorViews[7] = ViewFinder.findView(this, R.id.color_7);
        colorViews[8] = ViewFinder.findView(this, R.id.color_8);
        colorViews[9] = ViewFinder.findView(this, R.id.color_9);

        seekBar = ViewFinder.findView(this, R.id.color_seekbar);
        // Progress changes and the end of a drag both run applyProgress; the start of a drag is
        // ignored.
        seekBar.setOnSeekChangeListener(new LineSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(int currentProgress) {
                applyProgress(currentProgress);
            }

            @Override
            public void onSeekStarted() {
            }

            @Override
            public void onSeekStopped(int currentProgress) {
                applyProgress(currentProgress);
            }
        });
        setClickable(true);
        restoreState(state);
    }

    private void selectColor(int position) {
        setSelected(position);
        applyColor(colors[position]);
    }

    private void applyColor(int color) {
        state.color = color;

        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    /**
     * Stores the raw progress but reports it divided by the bar's maximum; e.g. progress 40 with
     * max 100 is sent as 0.4f.
     */
    private void applyProgress(int currentProgress) {
        state.progress = currentProgress;

        if (listener != null) {
            int max = seekBar.getMax();
            listener.onProgressChanged((float) currentProgress / max);
        }
    }

    /**
     * Marks only the swatch at position as selected and clears the other nine; a position outside
     * 0..9 clears all of them.
     */
    private void setSelected(int position) {
        for (int i = 0; i < colorViews.length; i++) {
            ViewUtil.setSelected(colorViews[i], position == i);
        }
    }

    @Override
    public void onAdsorbClick(View child) {
        // Each id matches at most one branch; a child with any other id leaves the selection
        // untouched.
        int id = child.getId();
        if (id == R.id.color_origin) selectColor(0);
        if (id == R.id.color_1) selectColor(1);
        if (id == R.id.color_2) selectColor(2);
        if (id == R.id.color_3) selectColor(3);
        if (id == R.id.color_4) selectColor(4);
        if (id == R.id.color_5) selectColor(5);
        if (id == R.id.color_6) selectColor(6);
        if (id == R.id.color_7) selectColor(7);
        if (id == R.id.color_8) selectColor(8);
        if (id == R.id.color_9) selectColor(9);
    }

    /**
     * Selects and centers the first swatch whose color equals the stored one; if none matches, the
     * previous selection and scroll stay as they were. The values are copied into this view's
     * state, so the passed object is not kept.
     */
    protected void restoreState(ColorState stateBundle) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == stateBundle.color) {
                setSelected(i);
                scrollToColor(i);
                break;
            }
        }
        seekBar.setProgress(stateBundle.progress);

        state.color = stateBundle.color;
        state.progress = stateBundle.progress;
    }

    /**
     * Returns a new copy, so callers can change it without touching the view's state.
     */
    protected ColorState saveState() {
        ColorState stateBundle = new ColorState();
        stateBundle.color = state.color;
        stateBundle.progress = state.progress;
        return stateBundle;
    }

    private void scrollToColor(int position) {
        scrollView.scrollChildToCenter(colorViews[position]);
    }

    public void setOnColorListener(ColorListener listener) {
        this.listener = listener;
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public interface ColorListener {
        public void onColorSelected(int color);

        public void onProgressChanged(float opacity);
    }

    public static class ColorState {
        /**
         * Same color as swatch 1, resolved once when the class is first used.
         */
        public static final int DEFAULT_COLOR = ViewFinder.instance().getColor(R.color.edit_keyboard_color_real_1);

        public int color = DEFAULT_COLOR;
        public int progress = 100;

    }
}
