/*
 * Panel of text layout controls: two direction buttons, four alignment buttons, and seek bars for
 * row and word spacing. A private AlignState mirrors what is shown. Button clicks and seek bar
 * moves update that state and the buttons' selected flags, then notify the OnAlignListener if one
 * is set. applyState copies a given state in and pushes it to every control. getState returns a
 * copy, so callers never hold the internal object.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import d2.ViewUtil;
import util.ViewFinder;

import us.renbenix.april.appbase.widget.LineSeekBar;
import us.renbenix.april.module.R;

public class AlignView extends FrameLayout implements View.OnClickListener {

    private View verticalButton;
    private View horizontalButton;
    private View leftButton;
    private View rightButton;
    private View fillButton;
    private View centerButton;
    private LineSeekBar rowSpaceBar;
    private LineSeekBar wordSpaceBar;
    /**
     * Starts from the AlignState defaults (LEFT, direction 0, spacing 0), which initViews applies
     * to the controls.
     */
    private AlignState state = new AlignState();
    private OnAlignListener listener;

    public AlignView(Context context) {
        this(context, null);
    }

    public AlignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public interface OnAlignListener {
        void onVerticalSelected();

        void onHorizontalSelected();

        void onLeftAlignSelected();

        void onRightAlignSelected();

        void onFillAlignSelected();

        void onCenterAlignSelected();

        void onRowSpaceChanged(int value);

        void onWordSpaceChanged(int value);
    }

    /**
     * A recognised value leaves exactly one of the four alignment buttons selected. Any other
     * string is still stored, but no button flag changes.
     */
    private void setAlignSelected(String align) {
        state.align = align;
        if ("LEFT".equals(align)) {
            ViewUtil.setSelected(leftButton, true);
            ViewUtil.setSelected(rightButton, false);
            ViewUtil.setSelected(fillButton, false);
            ViewUtil.setSelected(centerButton, false);
        } else if ("RIGHT".equals(align)) {
            ViewUtil.setSelected(leftButton, false);
            ViewUtil.setSelected(rightButton, true);
            ViewUtil.setSelected(fillButton, false);
            ViewUtil.setSelected(centerButton, false);
        } else if ("FILL".equals(align)) {
            ViewUtil.setSelected(leftButton, false);
            ViewUtil.setSelected(rightButton, false);
            ViewUtil.setSelected(fillButton, true);
            ViewUtil.setSelected(centerButton, false);
        } else if ("CENTER".equals(align)) {
            ViewUtil.setSelected(leftButton, false);
            ViewUtil.setSelected(rightButton, false);
            ViewUtil.setSelected(fillButton, false);
            ViewUtil.setSelected(centerButton, true);
        }
    }

    // direction: 1 = vertical, 0 = horizontal
    private void setDirectionSelected(int direction) {
        // The value is stored even when it is neither 0 nor 1; in that case both buttons keep
        // their flags.
        state.direction = direction;
        if (direction == 1) {
            ViewUtil.setSelected(horizontalButton, false);
            ViewUtil.setSelected(verticalButton, true);
        } else if (direction == 0) {
            ViewUtil.setSelected(horizontalButton, true);
            ViewUtil.setSelected(verticalButton, false);
        }
    }

    /**
     * Runs inside the constructor. The seek bar listener fields are field initializers, which Java
     * runs before the constructor body, so they are already set when registered here.
     */
    protected void initViews() {
        FrameLayout.inflate(getContext(), R.layout.align_view, this);
        verticalButton = findViewById(R.id.vertical);
        horizontalButton = findViewById(R.id.horizontal);
        leftButton = findViewById(R.id.left_align);
        rightButton = findViewById(R.id.right_align);
        fillButton = findViewById(R.id.fill_align);
        centerButton = findViewById(R.id.center_align);

        verticalButton.setOnClickListener(this);
        horizontalButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        fillButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);

        rowSpaceBar = ViewFinder.findView(this, R.id.row_space_seekbar);
        rowSpaceBar.setOnSeekChangeListener(rowSpaceListener);
        wordSpaceBar = ViewFinder.findView(this, R.id.word_space_seekbar);
        wordSpaceBar.setOnSeekChangeListener(wordSpaceListener);

        // Being clickable makes this view take touches on its own background instead of letting
        // them fall through to views behind it.
        setClickable(true);

        // Pushes the default state into the buttons and bars so the display matches state from the
        // start.
        applyState(state);
    }

    /**
     * Copies field by field rather than keeping the caller's object, so later changes to the
     * argument do not reach this view.
     */
    protected void applyState(AlignState state) {
        this.state.align = state.align;
        this.state.direction = state.direction;
        this.state.rowSpace = state.rowSpace;
        this.state.wordSpace = state.wordSpace;

        setAlignSelected(state.align);
        setDirectionSelected(state.direction);
        rowSpaceBar.setProgress(state.rowSpace);
        wordSpaceBar.setProgress(state.wordSpace);
    }

    /**
     * Each call returns a new AlignState, so a caller can change the result without touching the
     * view.
     */
    protected AlignState getState() {
        AlignState result = new AlignState();
        result.align = this.state.align;
        result.direction = this.state.direction;
        result.rowSpace = this.state.rowSpace;
        result.wordSpace = this.state.wordSpace;
        return result;
    }

    /**
     * Each branch updates the state and button flags before calling the listener, so a listener
     * that calls getState sees the new value.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vertical) {
            setDirectionSelected(1);
            if (listener != null) {
                listener.onVerticalSelected();
            }
        } else if (v.getId() == R.id.horizontal) {
            setDirectionSelected(0);
            if (listener != null) {
                listener.onHorizontalSelected();
            }
        } else if (v.getId() == R.id.left_align) {
            setAlignSelected("LEFT");
            if (listener != null) {
                listener.onLeftAlignSelected();
            }
        } else if (v.getId() == R.id.right_align) {
            setAlignSelected("RIGHT");
            if (listener != null) {
                listener.onRightAlignSelected();
            }
        } else if (v.getId() == R.id.fill_align) {
            setAlignSelected("FILL");
            if (listener != null) {
                listener.onFillAlignSelected();
            }
        } else if (v.getId() == R.id.center_align) {
            setAlignSelected("CENTER");
            if (listener != null) {
                listener.onCenterAlignSelected();
            }
        }
    }

    /**
     * Both onProgressChanged and onSeekStopped report the value, so during a drag the listener
     * gets a call for each progress step and one more at the end. The start of a drag reports
     * nothing.
     */
    private LineSeekBar.OnSeekChangeListener rowSpaceListener = new LineSeekBar.OnSeekChangeListener() {

        private void notifyRowSpace(int progress) {
            state.rowSpace = progress;
            if (listener != null) {
                listener.onRowSpaceChanged(progress);
            }
        }

        @Override
        public void onSeekStarted() {
        }

        @Override
        public void onProgressChanged(int progress) {
            notifyRowSpace(progress);
        }

        @Override
        public void onSeekStopped(int progress) {
            notifyRowSpace(progress);
        }
    };

    private LineSeekBar.OnSeekChangeListener wordSpaceListener = new LineSeekBar.OnSeekChangeListener() {

        void notifyWordSpace(int progress) {
            state.wordSpace = progress;
            if (listener != null) {
                listener.onWordSpaceChanged(progress);
            }
        }

        @Override
        public void onSeekStarted() {
        }

        @Override
        public void onProgressChanged(int progress) {
            notifyWordSpace(progress);
        }

        @Override
        public void onSeekStopped(int progress) {
            notifyWordSpace(progress);
        }
    };

    public void setOnAlignListener(OnAlignListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the state and buttons without calling the listener.
     */
    public void setDirectionAlign(int direction, String align) {
        setAlignSelected(align);
        setDirectionSelected(direction);
    }

    /**
     * Note the order of arguments: word space first, then row space. Unlike applyState, this
     * writes no state field itself.
     */
    public void setSpace(int wordSpace, int rowSpace) {
        wordSpaceBar.setProgress(wordSpace);
        rowSpaceBar.setProgress(rowSpace);
    }

    /**
     * The defaults match the "LEFT" and direction 0 branches of the two select methods.
     */
    public static class AlignState {
        public int rowSpace;
        public int wordSpace;
        public String align = "LEFT";
        public int direction = 0;
    }
}
