/*
 * Measures a frame layout as the largest box in 720×1280 proportion that fits the screen size read
 * at construction. It then places each DesignImageView child at its design margins, scaled from
 * the 720×1280 canvas to the layout's actual size. Children of other types keep the positions
 * FrameLayout gave them. MeasuredSize is the plain width/height pair shared with
 * DesignImageView.computeSize.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import util.ViewFinder;

public class DesignLayout extends FrameLayout {
    //设计尺寸
    private int designWidth = 720;
    private int designHeight = 1280;

    private int screenWidth;
    private int screenHeight;

    public DesignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = ViewFinder.getInstance().getScreenWidth();
        screenHeight = ViewFinder.getInstance().getScreenHeight();
    }

    /**
     * Fits the design aspect ratio into the screen. A 1080×1920 screen has the same 0.5625 ratio,
     * so autoHeight is false and the size is 1080 wide by 1080/0.5625 = 1920 high. A wider
     * 1200×1920 screen (0.625) makes autoHeight true, giving 1920 high by 1920×0.5625 = 1080 wide.
     */
    private MeasuredSize getMeasureSize() {
        MeasuredSize size = new MeasuredSize();
        //图片长宽比
        float picRatio = (float) designWidth / designHeight;
        boolean autoHeight = (float) designWidth / designHeight < (float) screenWidth / screenHeight;
        float h = autoHeight ? screenHeight : screenWidth / picRatio;
        float w = autoHeight ? screenHeight * picRatio : screenWidth;
        size.width = (int) w;
        size.height = (int) h;
        return size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int count = getChildCount();
        if(count <= 0)
            return;
        //布局
        final int widthSize = getWidth();
        final int heightSize = getHeight();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            //只支持 DesignImageView
            if (!(view instanceof DesignImageView)) continue;

            DesignImageView child = (DesignImageView) view;
            //设计图片左边距和上边距
            int cTop = child.getDesignMarginTop();
            int cLeft = child.getDesignMarginLeft();
            // Margins become pixels by proportion: a design left margin of 180 in a 1080-wide
            // layout gives 180/720×1080 = 270.
            float ratio = (float) cLeft / designWidth;
            cLeft = (int) (ratio * widthSize);
            ratio = (float) cTop / designHeight;
            cTop = (int) (ratio * heightSize);
            // Only the origin moves; the child keeps the width and height it got from
            // super.onLayout.
            int cWidth = child.getWidth();
            int cHeight = child.getHeight();
            child.layout(cLeft, cTop, cLeft + cWidth, cTop + cHeight);
        }
    }

    @Override
    protected void onMeasure(int width, int height) {
        // The incoming specs are ignored, so the size depends only on the screen dimensions
        // captured in the constructor.
        MeasuredSize size = getMeasureSize();
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
    }

    public static class MeasuredSize {
        public int width;
        public int height;
    }
}
