/*
 * Draws a bitmap stretched to the view and adds delete and operate buttons, which are shown only
 * while the view is enlarged, that is, focused. Enlarging grows the view by buttonOffset on each
 * side and shifts its translation back by the same amount, so the image stays put while the
 * padding holds the dashed border and buttons. Three sizes are tracked: baseWidth and baseHeight
 * at scale 1, scaledWidth and scaledHeight for the image, and widthPx and heightPx for the whole
 * view including padding. One onTouch handler sends body touches to drag and tap handling, the
 * delete button to onDelete, and the operate button to rotate-and-resize about the view's screen
 * centre.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;

public class JigsawPosterIconView extends FrameLayout implements View.OnTouchListener {
    private Bitmap sourceImage;
    private Context context;
    private Matrix rotateMatrix;
    private PaintFlagsDrawFilter drawFilter;
    private Paint paint;
    private View deleteDisplayView;
    private View deleteTouchView;
    private View operateDisplayView;
    private View operateTouchView;
    /**
     * Scratch rectangles reused by getIconBounds.
     */
    private RectF boundsRect;
    /**
     * Screen centre of the view and the vector from it to the image corner, both captured when the
     * operate button is pressed.
     */
    private PointF centerPoint;
    private PointF rotationVector;
    private FrameLayout.LayoutParams layoutParams;
    private float touchLength;
    /**
     * Padding added on each side when enlarged: half of button length plus touch length, so a 40px
     * button with a 60px touch area gives 50px.
     */
    private float buttonOffset;
    private boolean enlarged;
    private RectF mappedRect;
    private Rect visibleRect;
    private GestureDetector dragDetector;
    private GestureDetector tapDetector;
    private boolean dragging;
    private JigsawPosterIconFrame.IconActionListener listener;
    private float lastRawX;
    private float lastRawY;
    private int baseWidth;
    private int baseHeight;
    /**
     * Angle in degrees of the image diagonal from centre to corner at zero rotation, equal to
     * atan(height / width); for a 200x100 image it is about 26.57.
     */
    private double baseAngle;
    private int widthPx;
    private int heightPx;
    private int scaledWidth;
    private int scaledHeight;
    /**
     * Snap tolerance in degrees used by snapRotation.
     */
    private final float snapThreshold = 3.0f;
    /**
     * Scale applied to a button's display view while it is pressed.
     */
    private final float scaleStep = 2.0f;
    private final float minScaleRatio = 0.8f;


    public JigsawPosterIconView(Context context) {
        super(context);
        initialize(context);
    }


    public JigsawPosterIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    public JigsawPosterIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private float getRealHeight() {
        // When enlarged the view includes padding, so the image size is the scaled size; otherwise
        // the view and the image are the same size.
        if (enlarged) {
            return (float) scaledHeight;
        } else {
            return (float) getHeight();
        }
    }

    private float getRealWidth() {
        if (enlarged) {
            return (float) scaledWidth;
        } else {
            return (float) getWidth();
        }
    }

    public float getIconHeight() {
        return (float) scaledHeight;
    }

    public float getIconScale() {
        // For example, base width 200 and scaled width 300 give 1.5.
        return (float) scaledWidth / (float) baseWidth;
    }

    public float getIconTranslationX() {
        // Enlarging shifts the translation by -buttonOffset, so adding it back reports the image's
        // translation whatever the focus state. For example, with a 30px offset, translation 10
        // becomes -20 when enlarged and is reported as 10.
        if (enlarged) {
            return getTranslationX() + buttonOffset;
        } else {
            return getTranslationX();
        }
    }

    public float getIconTranslationY() {
        if (enlarged) {
            return getTranslationY() + buttonOffset;
        } else {
            return getTranslationY();
        }
    }

    public float getIconWidth() {
        return (float) scaledWidth;
    }

    public float getLeftMargin() {
        // Layout margins do not change when enlarging, but the translation does, so the offset is
        // added here; together with getLeft_Icon this gives the image's left edge in parent
        // coordinates.
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (enlarged) {
            return (float) layoutParams.leftMargin + buttonOffset;
        } else {
            return (float) layoutParams.leftMargin;
        }
    }

    public float getTopMargin() {
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (enlarged) {
            return (float) layoutParams.topMargin + buttonOffset;
        } else {
            return (float) layoutParams.topMargin;
        }
    }

    public void getIconBounds(Rect rect) {
        // Takes the image rectangle without padding, rotates it by the view's rotation about its
        // centre, and returns the rounded axis-aligned box around it; a 100x50 image turned 90
        // degrees gives a 50x100 box.
        float left = getLeft_Icon();
        float top = getTop_Icon();
        float right = left + getRealWidth();
        float bottom = top + getRealHeight();
        boundsRect.set(left, top, right, bottom);
        rotateMatrix.reset();
        rotateMatrix.postRotate(getRotation(), boundsRect.centerX(), boundsRect.centerY());
        rotateMatrix.mapRect(mappedRect, boundsRect);
        rect.set((int) (mappedRect.left + 0.5f), (int) (mappedRect.top + 0.5f), (int) (mappedRect.right + 0.5f), (int) (mappedRect.bottom + 0.5f));
    }

    public float getLeft_Icon() {
        return getLeftMargin() + getTranslationX();
    }

    public float getTop_Icon() {
        return getTopMargin() + getTranslationY();
    }

    private void updateButtonVisibility() {
        if (enlarged == true) {
            deleteDisplayView.setVisibility(View.VISIBLE);
            deleteTouchView.setVisibility(View.VISIBLE);
            operateDisplayView.setVisibility(View.VISIBLE);
            operateTouchView.setVisibility(View.VISIBLE);
        } else {
            deleteDisplayView.setVisibility(View.GONE);
            deleteTouchView.setVisibility(View.GONE);
            operateDisplayView.setVisibility(View.GONE);
            operateTouchView.setVisibility(View.GONE);
        }
    }

    private void notifyStateChanged() {
        // Tells the frame about the new state; the frame's handlers ignore the call when its flag
        // already matches.
        if (enlarged == true) {
            if (listener != null) {
                listener.onFocused();
            }
        } else if (listener != null) {
            listener.onUnfocused();
        }
    }

    private void resizeForState() {
        // Works from the current laid-out size. For example, with buttonOffset 30, enlarging a
        // 200x100 view makes it 260x160 and shifts the translation by -30, while shrinking
        // reverses both steps.
        int pad;
        if (enlarged == true) {
            pad = (int) (buttonOffset * 2.0F);
            scaledWidth = getWidth();
            scaledHeight = getHeight();
            widthPx = scaledWidth + pad;
            heightPx = scaledHeight + pad;
        } else {
            pad = (int) (buttonOffset * -2.0F);
            scaledWidth = getWidth() + pad;
            scaledHeight = getHeight() + pad;
            widthPx = scaledWidth;
            heightPx = scaledHeight;
        }
        this.measure(MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        // Lays out immediately so the new size shows without waiting for a layout pass, and writes
        // the size into the layout params so later passes keep it.
        this.layout(left, top, left + widthPx, top + heightPx);
        this.translateBy((float) pad * -0.5f, (float) pad * -0.5f);
        layoutParams.width = widthPx;
        layoutParams.height = heightPx;
        this.setLayoutParams(layoutParams);
    }

    private void setEnlarged(boolean zoom) {
        // The listener is called last, after the buttons and the size already reflect the new
        // state.
        if (enlarged != zoom) {
            enlarged = zoom;
            updateButtonVisibility();
            resizeForState();
            notifyStateChanged();
        }
    }

    private float snapRotation(PointF delta, double length) {
        // Gets the vector angle in the range -180 to 180 from acos and the sign of y, then
        // subtracts baseAngle so the handle at its original corner means 0. Within 3 degrees of
        // -90, 0, 90 or ±180 it snaps to that value, and -180 maps to 180. For example, with
        // baseAngle 45 a vector at 136 degrees gives 91, which snaps to 90.
        double radians = delta.y > 0.0F ? Math.acos(delta.x / length) : (delta.y < 0.0F ? -Math.acos(delta.x / length) : Math.PI);
        float degrees = (float) Math.toDegrees(radians);
        degrees = (float) ((double) degrees - baseAngle);

        float snaplower = -90.0f;
        float snaped = 0.0f;
        float snaphigher = 90.0f;
        float snapTop = 180.0f;
        float snapNegTop = -180.0f;
        if (Math.abs(degrees - snaplower) <= snapThreshold) {
            degrees = snaplower;
        } else if (Math.abs(degrees) <= snapThreshold) {
            degrees = snaped;
        } else if (Math.abs(degrees - snaphigher) <= snapThreshold) {
            degrees = snaphigher;
        } else if (Math.abs(degrees - snapNegTop) <= snapThreshold) {
            degrees = snapTop;
        } else if (Math.abs(degrees - snapTop) <= snapThreshold) {
            degrees = snapTop;
        }
        return degrees;
    }

    private void initialize(Context reqcontext) {
        context = reqcontext;
        this.setClipChildren(false);
        this.setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.edit_watermark_focus_border));
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.poster_icon_border_stroke));
        paint.setStyle(Paint.Style.STROKE);

        // Dashes are four stroke widths long with gaps of two, so a 2px stroke gives 8px dashes
        // and 4px gaps.
        float watermarkDashWidth = paint.getStrokeWidth() * 4.0F;
        float watermarkDashGap = paint.getStrokeWidth() * 2.0F;
        float phase = 1.0F;

        DashPathEffect edit_watermark_focus_border = new DashPathEffect(new float[]{watermarkDashWidth, watermarkDashGap}, phase);
        paint.setPathEffect(edit_watermark_focus_border);
        // Adds bitmap filtering and anti-aliasing to the canvas when the image is drawn stretched.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        touchLength = context.getResources().getDimension(R.dimen.poster_icon_button_touch_length);
        buttonOffset = (context.getResources().getDimension(R.dimen.poster_icon_button_length) + touchLength) * 0.5F;

        visibleRect = new Rect();
        centerPoint = new PointF();
        rotationVector = new PointF();
        dragging = false;
        lastRawX = 0.0F;
        lastRawY = 0.0F;
        enlarged = false;

        // Handles touches on the image body. Scrolls send the movement since the previous event to
        // the listener, and a single tap toggles the enlarged state.
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            private float lastX = 0.0F;
            private float lastY = 0.0F;

            @Override
            public boolean onDown(MotionEvent e) {
                lastX = e.getRawX();
                lastY = e.getRawY();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragging == false) {
                    if (listener != null) {
                        listener.onDragStart();
                    }
                    dragging = true;
                }
                if (listener != null) {
                    listener.onDrag(e2.getRawX() - lastX, e2.getRawY() - lastY);
                }
                lastX = e2.getRawX();
                lastY = e2.getRawY();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                toggleEnlarged();
                return true;
            }
        });
        // Handles the delete button. onDown returns true so the view keeps receiving the gesture
        // and the tap-up can be detected.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) {
                    listener.onDelete();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        inflateButtons();

        rotateMatrix = new Matrix();
        boundsRect = new RectF();
        mappedRect = new RectF();
    }

    private void inflateButtons() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout to this view. The two touch views and the view itself share one
        // onTouch handler, which tells them apart by id.
        View displayView = inflater.inflate(R.layout.poster_icon_layout, this, true);

        this.deleteTouchView = displayView.findViewById(R.id.icon_delete_touch);
        deleteTouchView.setOnTouchListener(this);
        this.deleteDisplayView = displayView.findViewById(R.id.icon_delete_display);
        this.operateTouchView = displayView.findViewById(R.id.icon_operate_touch);
        operateTouchView.setOnTouchListener(this);
        this.operateDisplayView = displayView.findViewById(R.id.icon_operate_display);
        this.setOnTouchListener(this);
    }

    private void toggleEnlarged() {
        setEnlarged(!enlarged);
    }

    private void setButtonPressed(View button, boolean pressed) {
        if (pressed) {
            button.setAlpha(0.8F);
            button.setScaleX(scaleStep);
            button.setScaleY(scaleStep);
        } else {
            button.setAlpha(1.0F);
            button.setScaleX(1.0F);
            button.setScaleY(1.0F);
        }
    }

    private void relayout(int widthdiff, int heightdiff) {
        // Keeps the margins, applies the current view size, and moves the translation by half the
        // growth so the centre stays fixed; growing by 20px shifts it by -10.
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        int left = layoutParams.leftMargin;
        int top = layoutParams.topMargin;
        this.layout(left, top, left + widthPx, top + heightPx);
        this.translateBy((float) widthdiff * -0.5f, (float) heightdiff * -0.5f);
    }

    private void rotateAndResize(float posx, float posy) {
        // rotationVector follows the finger from the centre to the corner, and its length is the
        // new half-diagonal. The size keeps the aspect ratio through baseAngle; for example, a
        // 200x100 image with radius 223.6 becomes 400x200. If either view dimension would drop
        // below 2.3 times buttonOffset the whole step, rotation included, is skipped, but the
        // vector still moves.
        rotationVector.offset(posx, posy);
        float x = rotationVector.x;
        float y = rotationVector.y;
        double radius = Math.sqrt((double) (x * x + y * y));
        float degrees = snapRotation(rotationVector, radius);

        float baseminsize = buttonOffset * 2.3F;

        int diaX = (int) (radius * Math.cos(Math.toRadians(baseAngle)) * 2.0 + 0.5);
        int diaY = (int) (radius * Math.sin(Math.toRadians(baseAngle)) * 2.0 + 0.5);

        int widthdiff = diaX - scaledWidth;
        int heightdiff = diaY - scaledHeight;

        if (widthPx + widthdiff >= baseminsize && heightPx + heightdiff >= baseminsize) {
            widthPx = widthPx + widthdiff;
            heightPx = heightPx + heightdiff;
            scaledWidth = diaX;
            scaledHeight = diaY;
            this.setRotation(degrees);
            this.measure(MeasureSpec.makeMeasureSpec(widthPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
            relayout(widthdiff, heightdiff);
        }
    }

    private void computeRotationVector() {
        // The centre comes from the visible part of the view on screen. The vector is set to the
        // image corner at baseAngle plus the current rotation; a 200x100 image at rotation 0 gives
        // radius about 111.8 and vector (100, 50).
        getGlobalVisibleRect(visibleRect);
        centerPoint.set((float) visibleRect.centerX(), (float) visibleRect.centerY());
        double radius = Math.sqrt((double) ((float) (scaledWidth * scaledWidth) * 0.25F + (float) (scaledHeight * scaledHeight) * 0.25F));
        baseAngle = Math.toDegrees(Math.acos((double) ((float) scaledWidth * 0.5) / radius));
        double angle = Math.toRadians(baseAngle + (double) getRotation());
        rotationVector.set((float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle)));
    }

    public void setEnlargedState(Boolean zoom) {
        // Unboxing means a null argument throws NullPointerException.
        this.setEnlarged(zoom.booleanValue());
    }

    public void setOnIconListener(JigsawPosterIconFrame.IconActionListener iconListener) {
        this.listener = iconListener;
    }

    public void setSourceImage(Bitmap sourcePara) {
        this.sourceImage = sourcePara;
    }

    public void setBaseSize(Rect baseRectPara) {
        // Resets the view size to the base size; the scaled image size is set afterwards by
        // setScale.
        baseWidth = baseRectPara.width();
        baseHeight = baseRectPara.height();
        widthPx = baseWidth;
        heightPx = baseHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceImage != null) {
            canvas.setDrawFilter(drawFilter);
            // When enlarged the border sits half a touch length in from the edge, and the image is
            // inset by buttonOffset, which brings it back to its scaled size inside the padded
            // view.
            if (enlarged == true) {
                float t = touchLength * 0.5F;
                canvas.drawRect(t, t, widthPx - t, heightPx - t, paint);

                float t2 = buttonOffset;
                canvas.drawBitmap(sourceImage, null, new RectF(t2, t2, (float) widthPx - t2, (float) heightPx - t2), paint);

            } else {
                canvas.drawBitmap(sourceImage, null, new RectF(0.0F, 0.0F, (float) widthPx, (float) heightPx), paint);
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // The grandparent is the frame's parent table view; while its selection is active no touch
        // is consumed.
        if (getParent() != null && getParent().getParent() != null
                && ((JigsawTouchTableView) getParent().getParent()).isSelectionActive()) {
            return false;
        }
        int id = view.getId();
        int action = event.getAction();
        if (id == R.id.icon_delete_touch) {
            if (action == MotionEvent.ACTION_DOWN) {
                setButtonPressed(deleteDisplayView, true);
            } else if (action == MotionEvent.ACTION_UP) {
                setButtonPressed(deleteDisplayView, false);
            }
            return tapDetector.onTouchEvent(event);
        } else if (id == R.id.icon_operate_touch) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Captures the centre and corner vector once per press, so the moves that
                    // follow are measured against a fixed centre.
                    computeRotationVector();
                    lastRawX = event.getRawX() - centerPoint.x;
                    lastRawY = event.getRawY() - centerPoint.y;
                    dragging = true;
                    setButtonPressed(operateDisplayView, true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (dragging == true) {
                        // Passes the finger's movement since the previous event, in coordinates
                        // relative to the centre.
                        rotateAndResize(event.getRawX() - centerPoint.x - lastRawX, event.getRawY() - centerPoint.y - lastRawY);
                        lastRawX = event.getRawX() - centerPoint.x;
                        lastRawY = event.getRawY() - centerPoint.y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    setButtonPressed(operateDisplayView, false);
                    // During moves only measure and layout are changed, so the final size is
                    // committed to the layout params on release to survive the next layout pass.
                    layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    layoutParams.width = widthPx;
                    layoutParams.height = heightPx;
                    setLayoutParams(layoutParams);
            }
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP | event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Ends any drag and informs the frame before the detector handles the event.
                if (listener != null) {
                    listener.onTouchEnd();
                }
                dragging = false;
            }

            return dragDetector.onTouchEvent(event);
        }
    }

    public void translateBy(float xdiff, float ydiff) {
        setTranslationX(getTranslationX() + xdiff);
        setTranslationY(getTranslationY() + ydiff);
    }

    public void setScale(float scale) {
        // Sizes the view to the image with no button padding; for example, base 200x100 at scale
        // 1.5 gives 300x150, with rounding to the nearest pixel.
        scaledWidth = (int) ((float) baseWidth * scale + 0.5F);
        scaledHeight = (int) ((float) baseHeight * scale + 0.5F);
        widthPx = scaledWidth;
        heightPx = scaledHeight;
        this.measure(MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY));
        FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        layoutParams = lp;
        lp.width = scaledWidth;
        lp.height = scaledHeight;
        setLayoutParams(lp);
        invalidate();
    }
}
