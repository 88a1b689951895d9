/*
 * Shows a menu panel with a seek bar and a numeric label. User drags update the label and are
 * forwarded to an outside listener, while setSeekBarValue sets the bar from code without
 * forwarding anything. The views are looked up from rootView in initViews; before that they are
 * null, and the methods here skip the parts that need them.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

import log.Logger;

public class ScrollerMenuLayout extends AnimatorMenuLayout {
    private View seekBarLayout;
    private TextView valueText;
    private LineSeekBar seekBar;
    private int maxValue;
    private LineSeekBar.OnSeekChangeListener seekChangeListener;
    /**
     * Keeps the label in step during a drag and passes the progress and stop events on. The start
     * event is only logged.
     */
    private LineSeekBar.OnSeekChangeListener internalSeekListener = new LineSeekBar.OnSeekChangeListener() {
        @Override
        public void onProgressChanged(int progress) {
            setSeekBarProgress(progress);
            if(seekChangeListener != null){
                seekChangeListener.onProgressChanged(progress);
            }
            Logger.log("LineSeekBar :onSeekChanged: progress = " + progress);
        }

        @Override
        public void onSeekStopped(int progress) {
            if(seekChangeListener != null){
                seekChangeListener.onSeekStopped(progress);
            }
            Logger.log("LineSeekBar :onSeekUp: progress = " + progress);
        }

        @Override
        public void onSeekStarted() {
            Logger.log("LineSeekBar :onSeekDown: progress = ");
        }
    };

    public ScrollerMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerMenuLayout(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        valueText = (TextView) rootView.findViewById(R.id.seekbar_value);
        seekBar = (LineSeekBar) rootView.findViewById(R.id.seekbar);
        seekBarLayout = rootView.findViewById(R.id.seekbar_layout);
        seekBar.setOnSeekChangeListener(internalSeekListener);
    }

    /**
     * Updates the number shown; the bar itself is not moved.
     */
    public void setSeekBarProgress(int progress) {
        if (valueText != null) {
            valueText.setText(String.format("%d", progress));
        }
    }

    public void setSeekBarValue(int value) {
        // Uses 100 as the max.
        setSeekBarValue(value, 100);
    }

    public void setSeekBarValue(int value, int max) {
        if (seekBar != null) {
            maxValue = max;
            // The listener is detached while progress is set, so any change callback from
            // setProgress is not forwarded to seekChangeListener. It is restored right after.
            seekBar.setOnSeekChangeListener(null);
            seekBar.setProgress(value);
            seekBar.setOnSeekChangeListener(internalSeekListener);
        }

        // The label is updated here because the listener was detached. This line runs even when
        // the seek bar has not been found yet.
        setSeekBarProgress(value);
    }

    @Override
    public View getBottomLayout() {
        // Returns null until initViews has run.
        return seekBarLayout;
    }

    @Override
    public int getLayout() {
        return R.layout.menu_scroller_layout;
    }

    public void setOnSeekChangeListener(LineSeekBar.OnSeekChangeListener seekChangeListener) {
        this.seekChangeListener = seekChangeListener;
    }
}
