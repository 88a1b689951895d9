/*
 * Seek bar drawn from three drawables: a track across the padded width; a progress segment whose
 * length is the track length times (progress - min) / (max - min), anchored to the start side in
 * LTR and the end side in RTL; and a thumb centered on the segment's moving edge. onTouchEvent
 * feeds each event to a VelocityTracker and then to TouchHandler, which moves progress in
 * proportion to the drag once the finger has passed a threshold. Both the threshold and the step
 * are scaled by flingScale when horizontal velocity is under minVelocity. The OnSeekChangeListener
 * hears a start on touch down, each change, and the stop value on up or cancel.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import util.ConfigUtils;
import util.ViewFinder;

import us.renbenix.april.bappbase.R;

import log.Logger;

public class LineSeekBar extends View {
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();

    private int min = 0;
    private int max = 100;
    private int progress = 0;

    /**
     * Defaults to 4 dp converted to pixels; the progressHeight attribute can replace it.
     */
    private int progressHeight = ViewFinder.getInstance().dpToPx(4.0F);

    private Drawable progressDrawable;
    private Drawable progressBgDrawable;
    private Drawable thumbDrawable;

    private Scroller scroller;

    private VelocityTracker velocityTracker;
    /**
     * Compared with the x velocity in pixels per second, since trackVelocity computes velocity
     * over 1000 ms.
     */
    private final int minVelocity = ViewFinder.getInstance().dpToPx(20.0F);

    private boolean isSeeking;

    private TouchHandler touchHandler;

    private OnSeekChangeListener seekListener;

    /**
     * Below minVelocity this makes drags harder to start, because the move threshold grows
     * fivefold, and smaller in effect, because each step shrinks to a fifth.
     */
    private float flingScale = 0.2f;

    private int clickScrollTime = 500 * 3;

    /**
     * Read from ConfigUtils.isRtl once at construction; it picks which side the progress segment
     * grows from and flips the drag direction.
     */
    boolean ltr = true;

    public LineSeekBar(Context context) {
        this(context, null);
    }

    public LineSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three drawables have no defaults, so onDraw needs all of them supplied through
        // attributes.
        readAttributes(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchHandler = new TouchHandler();
        velocityTracker = VelocityTracker.obtain();

        ltr = !ConfigUtils.isRtl();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingStart = ConfigUtils.getPaddingStart(this);
        // Vertical center of the padded area: height 40 with top padding 4 and bottom padding 8
        // gives 4 + 28 / 2 = 18.
        int top = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        // draw progress background
        {
            progressBgDrawable.setBounds(0, 0, getProgressLength(), progressHeight);

            canvas.save();
            canvas.translate(paddingStart, top - progressHeight / 2);
            progressBgDrawable.draw(canvas);
            canvas.restore();
        }

        // draw progress (with respect to LTR/RTL)
        int progressLength;
        int progressStart;
        {
            // Share of the track that progress covers: a 200 px track with min 0, max 100 and
            // progress 25 gives 50 px.
            progressLength = (int) (getProgressLength() * ((float) (progress - min) / getProgressSize()));
            // In RTL the segment ends at the end padding and grows leftward: width 220, end
            // padding 10 and length 50 start it at 160.
            progressStart = ltr ? paddingStart : getMeasuredWidth() - getPaddingEnd() - progressLength;
            progressDrawable.setBounds(0, 0, progressLength, progressHeight);

            canvas.save();
            canvas.translate(progressStart, top - progressHeight / 2);
            progressDrawable.draw(canvas);
            canvas.restore();
        }

        // draw thumb
        {
            if (isSeeking) {
                if (scroller.computeScrollOffset()) {
                    updateProgress(scroller.getCurrX());
                } else {
                    isSeeking = false;
                    stopSeekAt(scroller.getCurrX());
                }
            }

            int thumbWidth = thumbDrawable.getIntrinsicWidth();
            int thumbHeight = thumbDrawable.getIntrinsicHeight();

            int thumbStart;
            if (ltr) {
                // The thumb is centered on the segment's moving edge, which is the right end in
                // LTR and the left edge (progressStart) in RTL.
                thumbStart = paddingStart + progressLength - thumbWidth / 2;
            } else {
                thumbStart = progressStart - thumbWidth / 2;
            }

            thumbDrawable.setBounds(0, 0, thumbWidth, thumbHeight);

            canvas.save();
            canvas.translate(thumbStart, top - thumbHeight / 2);
            thumbDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forcing EXACTLY makes super.onMeasure take this height as is.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureProgressHeight(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        return touchHandler.onTouchMotion(event);
    }

    /**
     * The natural height is the larger of the track height and the thumb's minimum height. EXACTLY
     * returns the parent's size, AT_MOST caps the natural height, and other modes use it
     * unchanged: a track of 12 and a thumb of 48 under AT_MOST 30 give 30.
     */
    private int measureProgressHeight(int measureSpec) {
        int height = progressHeight;
        if (thumbDrawable != null) {
            height = Math.max(height, thumbDrawable.getMinimumHeight());
        }
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                return specSize;
            case MeasureSpec.AT_MOST:
                return Math.min(specSize, height);
            default:
                return height;
        }
    }

    /**
     * Pixels per progress unit divided by flingScale: a 200 px track with span 100 gives 2 px per
     * unit, so this returns 10 while getValidSeekDistance returns 2.
     */
    private int getFineSeekDistance() {
        return (int) Math.ceil(Math.abs((double) getProgressLength() / getProgressSize() / flingScale));
    }

    private int getValidSeekDistance() {
        return (int) Math.ceil(Math.abs((double) getProgressLength() / getProgressSize()));
    }

    /**
     * UP leaves the tracker in place, so the next DOWN clears and reuses it; CANCEL releases it,
     * and the next DOWN obtains a fresh one.
     */
    private void trackVelocity(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("LineSeekBar :handleVelocityTracker: ACTION_DOWN");
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug("LineSeekBar :handleVelocityTracker: ACTION_MOVE");
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineSeekBar, defStyleAttr, 0);

        // Only attributes present in the set are visited, so absent ones keep the field defaults.
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.LineSeekBar_min) {
                min = a.getInteger(index, min);
            } else if (index == R.styleable.LineSeekBar_max) {
                max = a.getInteger(index, max);
            } else if (index == R.styleable.LineSeekBar_progress) {
                progress = a.getInteger(index, progress);
            } else if (index == R.styleable.LineSeekBar_progressHeight) {
                progressHeight = a.getDimensionPixelSize(index, progressHeight);
            } else if (index == R.styleable.LineSeekBar_progressDrawable) {
                progressDrawable = a.getDrawable(index);
            } else if (index == R.styleable.LineSeekBar_progressBgDrawable) {
                progressBgDrawable = a.getDrawable(index);
            } else if (index == R.styleable.LineSeekBar_thumbDrawable) {
                thumbDrawable = a.getDrawable(index);
            } else if (index == R.styleable.LineSeekBar_clickScrollTime) {
                clickScrollTime = a.getInteger(index, clickScrollTime);
            }
        }
    }

    private boolean isSlowVelocity() {
        // Without a tracker, the drag counts as fast.
        if (velocityTracker == null) return false;
        return Math.abs(velocityTracker.getXVelocity()) < minVelocity;
    }

    /**
     * The listener receives the same value that was passed to setProgress.
     */
    private void updateProgress(int progress) {
        setProgress(progress);
        if (seekListener != null) {
            seekListener.onProgressChanged(progress);
        }
    }

    private void moveProgressBy(float offset) {
        double direction = ltr ? 1.0 : -1.0;
        // slow drags move the progress by a smaller step
        float slow = isSlowVelocity() ? flingScale : 1.0F;
        // A 30 px drag on a 200 px track with span 100 gives 30 * 100 / 200 = 15 units when fast
        // and 3 when slow; RTL negates the result, and the int cast truncates toward zero.
        int delta = (int) (offset * slow * getProgressSize() / getProgressLength() * direction);

        // Clamped to 0..max here; setProgress separately refuses anything outside min..max.
        int progress = Math.max(Math.min(getProgress() + delta, max), 0);

        Logger.debug("LineSeekBar :preformChangeMove: progress = " + progress);
        updateProgress(progress);
    }

    private void notifyTouchDown() {
        if (seekListener != null) {
            seekListener.onSeekStarted();
        }
    }

    private void stopSeekAt(int progress) {
        setProgress(progress);
        if (seekListener != null) {
            seekListener.onSeekStopped(progress);
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are logged and dropped, leaving progress and the drawing unchanged.
        if (progress < min || progress > max) {
            Logger.error("progress is illegal");
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Span of values; divides the track length to give pixels per unit.
     */
    public int getProgressSize() {
        return max - min;
    }

    /**
     * Zero until measured, and the drawing and seek distances depend on it.
     */
    private int getProgressLength() {
        return getMeasuredWidth() - ConfigUtils.getPaddingStart(this) - ConfigUtils.getPaddingEnd(this);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        this.seekListener = l;
    }

    public interface OnSeekChangeListener {
        void onSeekStarted();

        void onProgressChanged(int progress);

        void onSeekStopped(int progress);
    }

    /**
     * Leaves onProgressChanged for subclasses to implement.
     */
    public static abstract class SeekChangeAdapter implements OnSeekChangeListener {
        @Override
        public void onSeekStopped(int progress) {
        }

        @Override
        public void onSeekStarted() {
        }
    }

    /**
     * For callers that only want the value: each progress change, and the value where a seek
     * stops, arrive as onValueChanged.
     */
    public static abstract class OnValueChangeListener implements OnSeekChangeListener {
        public abstract void onValueChanged(int value);

        @Override
        public void onSeekStarted() {
        }

        @Override
        public void onProgressChanged(int progress) {
            onValueChanged(progress);
        }

        @Override
        public void onSeekStopped(int progress) {
            onValueChanged(progress);
        }
    }

    /**
     * lastX moves only when a move passes the threshold, so small moves add up until the finger
     * has gone far enough; returning true keeps every event of the gesture coming here.
     */
    public class TouchHandler {
        private float lastX = 0;

        public boolean onTouchMotion(MotionEvent event) {
            float x = event.getX();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    notifyTouchDown();
                    lastX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int fine = getFineSeekDistance();
                    int norm = getValidSeekDistance();
                    // Slow drags need the larger fine distance: 10 px instead of 2 on a 200 px
                    // track with span 100.
                    int threshold = isSlowVelocity() ? fine : norm;
                    float offset = x - lastX;
                    if (Math.abs(offset) > threshold) {
                        moveProgressBy(offset);
                        lastX = x;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // UP and CANCEL both end the seek at whatever progress the drags reached.
                    stopSeekAt(getProgress());
                    break;
            }
            return true;
        }
    }
}
