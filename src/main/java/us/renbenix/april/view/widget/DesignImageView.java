/*
 * Sizes an image view from design dimensions given as XML attributes, measured against a 720×1280
 * design canvas. The constructor reads the design width, height and left/top margins. computeSize
 * scales the design width and height to the available measure size while keeping the image's
 * aspect ratio, and onMeasure forces that result as an exact size. The margins are exposed through
 * getters so DesignLayout can position the view by them.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import us.renbenix.april.R;

public class DesignImageView extends ImageView {
    //设计尺寸
    private int designWidth;
    private int designHeight;
    private int designMarginLeft;
    private int designMarginTop;

    //默认设计尺寸
    private int defaultDesignWidth = 720;
    private int defaultDesignHeight = 1280;


    public int getDesignMarginLeft() {
        return designMarginLeft;
    }

    public int getDesignMarginTop() {
        return designMarginTop;
    }

    public DesignImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DesignImageView, defStyle, 0);
        int N = a.getIndexCount();
        // getIndex yields only the attributes actually set in XML, so any unset design value keeps
        // the field default of 0.
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // styleable indices: 0 height, 1 margin left, 2 margin top, 3 width
            switch (attr) {
                case 3:
                    designWidth = a.getInt(attr, 720);
                    break;
                case 0:
                    designHeight = a.getInt(attr, 720);
                    break;
                case 1:
                    designMarginLeft = a.getInt(attr, 0);
                    break;
                case 2:
                    designMarginTop = a.getInt(attr, 0);
                    break;
            }
        }
        a.recycle();

    }

    /**
     * Chooses which side of the available space governs. With a 1200×1280 space (0.9375, wider
     * than 0.5625) and a 360×640 design, the height governs: heightRatio 0.5 gives h 640 and w
     * 640×0.5625 = 360. With a 720×1600 space the width governs: widthRatio 0.5 gives w 360 and h
     * 360/0.5625 = 640.
     */
    public DesignLayout.MeasuredSize computeSize(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        DesignLayout.MeasuredSize screenSize = new DesignLayout.MeasuredSize();

        //图片长宽比
        float picRatio = (float) designWidth / designHeight;
        float widthRatio = (float) designWidth / defaultDesignWidth;
        float heightRatio = (float) designHeight / defaultDesignHeight;

        boolean show = (float) defaultDesignWidth / defaultDesignHeight < (float) sizeWidth / sizeHeight;

        float h = show ? heightRatio * sizeHeight : widthRatio * sizeWidth / picRatio;
        float w = show ? heightRatio * sizeHeight * picRatio : widthRatio * sizeWidth;
        screenSize.width = (int) w;
        screenSize.height = (int) h;

        return screenSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DesignLayout.MeasuredSize size = computeSize(widthMeasureSpec, heightMeasureSpec);
        // Both specs are EXACTLY, so the computed size replaces whatever constraints the parent
        // passed.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size.height, MeasureSpec.EXACTLY));
    }
}
