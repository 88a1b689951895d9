/*
 * Draws a watermark mark from an SVG resource on the classpath, tinted with one color. update()
 * parses the SVG into a PictureDrawable, derives width and height from maxSize or from the
 * picture's own size, refreshes a rectangle built from left and top, and then lets BaseMark
 * rebuild the matrix. translate keeps that rectangle in step between updates, and drawHighlight
 * paints the picture into it, scaled and rotated about the mapped center.
 */
package app.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;

import app.picture.SvgLoader;
import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import log.Logger;

public class ShapeMark extends BaseMark {
    private PictureDrawable drawable;

    private String svgPath;

    private ShapeItemData itemData;

    private int color;

    /**
     * Integer.MIN_VALUE means no size limit, so the picture's intrinsic size is used instead.
     */
    private int maxSize = Integer.MIN_VALUE;

    /**
     * Rectangle in canvas coordinates at left/top with the current size; drawHighlight draws the
     * picture into it.
     */
    private RectF bounds;

    public ShapeMark() {
        bounds = new RectF();
        markType = "SHAPE";
        color = Color.BLACK;
    }

    private void updateBounds() {
        bounds.left = left;
        bounds.right = bounds.left + width;
        bounds.top = top;
        bounds.bottom = bounds.top + height;
    }

    @Override
    public void setLeft(float left) {
        super.setLeft(left);
    }

    @Override
    public void setTop(float top) {
        super.setTop(top);
    }

    /**
     * BaseMark.translate moves left and top, so the rectangle must be rebuilt here as well or the
     * picture would stay in place.
     */
    @Override
    public void translate(float dx, float dy) {
        super.translate(dx, dy);
        updateBounds();
    }

    @Override
    public ShapeMark clone() throws CloneNotSupportedException {
        ShapeMark cloned = (ShapeMark) super.clone();
        // Needs a successful update() first: while drawable is null, getPicture() throws
        // NullPointerException. The copy wraps the same Picture in a new drawable, so alpha and
        // bounds set on one drawable do not affect the other.
        cloned.drawable = new PictureDrawable(this.drawable.getPicture());
        return cloned;
    }

    @Override
    public void update() {
        // An empty path only logs; size, bounds and matrix are left unchanged.
        if (TextUtils.isEmpty(svgPath)) {
            Logger.e(svgPath + " is null !!!");
        } else {
            try {
                // The path is resolved as a classpath resource relative to this class; the color
                // is passed to the parser with a factor of 1.
                drawable = SvgLoader.parse(getClass().getResourceAsStream(svgPath), color, 1f).toDrawable();
                drawable.setAlpha((int) (255 * alpha));
                if (maxSize != Integer.MIN_VALUE) {
                    // 按宽高比将较长边设为maxSize
                    float w = drawable.getIntrinsicWidth();
                    float h = drawable.getIntrinsicHeight();
                    // Aspect ratio; a 200x100 picture with maxSize 60 gives ratio 2, so the size
                    // becomes 60x30, while a 100x200 picture gives ratio 0.5 and a size of 30x60.
                    float ws = w / h;
                    if (ws > 1) {
                        width = maxSize;
                        height = maxSize / ws;
                    } else {
                        width = maxSize * ws;
                        height = maxSize;
                    }
                } else {
                    // Without a limit, only one dimension is filled per call: width when it is
                    // unset, otherwise height when it is unset.
                    if (width == -Integer.MAX_VALUE) {
                        width = drawable.getIntrinsicWidth();
                    } else if (height == -Integer.MAX_VALUE) {
                        height = drawable.getIntrinsicHeight();
                    }
                }

                updateBounds();

                super.update();
            } catch (Exception e) {
                Logger.e("ShapeMark", "Failed parse svg file:" + svgPath + "," + e.getMessage());
            }
        }
    }

    @Override
    public void drawHighlight(Canvas canvas) {
        float[] centerPoints = getCenterPoint();
        matrix.mapPoints(centerPoints);
        // save/restore keeps the scale and rotation from leaking into later drawing on the same
        // canvas. This override draws whether or not a highlight animation is running.
        canvas.save();
        canvas.scale(scale, scale, centerPoints[0], centerPoints[1]);
        canvas.rotate(rotation, centerPoints[0], centerPoints[1]);
        canvas.drawPicture(drawable.getPicture(), bounds);
        canvas.restore();
        Logger.debug("ShapeMark :onDraw: ");
    }

    public String getSvgPath() {
        return svgPath;
    }

    public ShapeItemData getItemData() {
        return itemData;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setSvgPath(String svgPath) {
        this.svgPath = svgPath;
    }

    public void setItemData(ShapeItemData itemData) {
        this.itemData = itemData;
    }
}
