/*
 * Holds a watermark shape drawn from an SVG asset, adding SVG loading, color and drawing to the
 * position, size, alpha, zoom and angle state it inherits. Callers set the key or a path and the
 * color, call loadSVG to build the PictureDrawable, then call initOriginSize to copy its intrinsic
 * size into mWidth and mHeight. translateXY keeps mRect matching position and size, and onDraw
 * paints the picture into mRect.
 */
package us.renbenix.edit.sdk.core.model.watermark;

import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.util.Log;

import com.larvalabs.svgandroid.c;

public class ShapeMark extends Mark {

    static final String TAG = "ShapeMark";

    private PictureDrawable mDrawable;
    private String mSvgPath, mKey;

    private int color;
    private int subclass;
    private String iconName;

    public ShapeMark() {
        mType = "Shape";
        // ARGB opaque white is the default color.
        color = 0xFFFFFFFF;
    }

    /**
     * 设置图片命名字符串
     */
    public void setKey(String key) {
        mKey = key;
        // Key "star" gives the path "watermark/svg/star.svg".
        mSvgPath = "watermark/svg/" + key + ".svg";
    }

    public String getKey() {
        return mKey;
    }

    public PictureDrawable getDrawable() {
        return mDrawable;
    }

    public String getSvgPath() {
        return mSvgPath;
    }

    public void setSvgPath(String path) {
        mSvgPath = path;
    }

    public boolean loadSVG() {
        try {
            // Color and mAlpha are read only here, so changing either afterwards takes effect only
            // on the next load; on failure mDrawable keeps its previous value.
            mDrawable = c.a(getClass().getResourceAsStream("/assets/" + mSvgPath), color, mAlpha).a();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Failed parse svg file:" + mSvgPath + "," + e.getMessage());
            return false;
        }
        return true;
    }

    public void initOriginSize() {
        if (mDrawable != null) {
            mWidth = mDrawable.getIntrinsicWidth();
            mHeight = mDrawable.getIntrinsicHeight();
        } else {
            // Without a drawable the size is zero, so translateXY produces an empty mRect.
            mWidth = 0;
            mHeight = 0;
        }
    }

    @Override
    public void translateXY(float dx, float dy) {
        super.translateXY(dx, dy);

        // Rebuilt after the superclass call so the draw target follows mX and mY; the casts
        // truncate, so mX 10.7 gives left 10.
        mRect.left = (int) mX;
        mRect.right = (int) (mWidth + mX);
        mRect.top = (int) mY;
        mRect.bottom = (int) (mHeight + mY);
    }

    /**
     * onDraw svg picture
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The local center mapped through mMatrix becomes the shared pivot for zoom and rotation.
        float[] p = new float[] { mWidth / 2, mHeight / 2 };
        mMatrix.mapPoints(p);
        canvas.scale(mZoomFactor, mZoomFactor, p[0], p[1]);

        canvas.rotate(mAngle, p[0], p[1]);

        // mAlpha is treated as a 0 to 1 fraction, so 0.5 gives 127; mDrawable must already be
        // loaded.
        mDrawable.setAlpha((int) (mAlpha * 255)); // reset alpha
        canvas.drawPicture(mDrawable.getPicture(), mRect);
        canvas.restore();
    }

    public void setSubclass(int subclass) {
        this.subclass = subclass;
    }

    public int getSubclass() {
        return subclass;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public ShapeMark clone() throws CloneNotSupportedException {
        ShapeMark mark = (ShapeMark) super.clone();
        // The new drawable wraps the same Picture object, so both marks share picture data; this
        // needs mDrawable to be non-null.
        mark.mDrawable = new PictureDrawable(mDrawable.getPicture());
        mark.color = color;
        mark.subclass = subclass;
        mark.mKey= mKey;
        mark.mSvgPath = mSvgPath;
        return mark;
    }
}
