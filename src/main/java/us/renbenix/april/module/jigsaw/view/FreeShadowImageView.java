/*
 * Draws a shadow image sized and scaled from its parent FrameLayout's layout params. refresh()
 * reads the parent size, picks a target size and scale (keeping the aspect ratio in rect mode,
 * stretching per axis otherwise), measures, lays out and stores the result in the view's own
 * layout params. setTranslation() re-reads the parent and repositions the view without rescaling.
 * readParentSize() must run before updateLayout() or applyScale(), because both write to the
 * layoutParams field it fills.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FreeShadowImageView extends ImageView {
    // 基础值
    private final int baseSize = 600;
    private FrameLayout.LayoutParams parentLayoutParams;
    private FrameLayout.LayoutParams layoutParams;
    private int parentWidth;
    private int parentHeight;
    private int targetWidth;
    private int targetHeight;
    private boolean isRect;

    // 变化系数
    private float scaleRatio = 1.5F;
    private float translation = 0;  // 位移

    public FreeShadowImageView(Context context) {
        super(context);
        this.isRect = false;
        this.parentWidth = 1;
        this.parentHeight = 1;
        this.targetWidth = 1;
        this.targetHeight = 1;
    }

    private void updateLayout() {
        int dx = (int) (translation);
        // dy follows dx scaled by the width-to-height ratio: with translation 10 and a 600x300
        // target, dx is 10 and dy is 20.
        int dy = (int) (dx * (targetWidth / (float) targetHeight));

        // Centers the target inside the parent, then shifts by the offset. With parentWidth 400
        // and targetWidth 600, (−200)*0.5+0.5 is −99.5, which the int cast truncates toward zero
        // to −99.
        int left = (int) ((parentWidth - targetWidth) * 0.5f + 0.5f) + dx;
        int top  = (int) ((parentHeight - targetHeight) * 0.5f + 0.5f) + dy;

        // 更新布局
        layout(left, top, left + targetWidth, top + targetHeight);

        // 更新原点坐标
        layoutParams.leftMargin = dx;
        // The margins hold only the offset and not the centered position, so a later layout pass
        // keeps the shift.
        layoutParams.topMargin = dy;
    }

    private void readParentSize() {
        // Width and height come from the parent's layout params, so they are the requested pixel
        // sizes, not measured ones.
        parentLayoutParams = (FrameLayout.LayoutParams) ((FrameLayout) getParent()).getLayoutParams();
        parentWidth = parentLayoutParams.width;
        parentHeight = parentLayoutParams.height;
        layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
    }

    private void applyScale() {
        int base;
        // off is (scaleRatio−1) times the mean of the parent's sides: with scaleRatio 1.5 and a
        // 400x300 parent, off is 0.5*700*0.5 = 175.
        float off = (float) ((scaleRatio - 1.0) * (parentWidth + parentHeight) * 0.5);
        if (isRect) {
            // 按照原有比例放大, 且通过缩放的方式回复原状
            if (parentWidth > parentHeight) {
                // 将短边放大到基础长度(600px)
                base = parentHeight;
                // For a 400x300 parent with off 175, this gives round(575/475*600) = 726 by 600.
                // The scale of 475/600 (about 0.79) then draws it near 575x475, which is the
                // parent grown by off on each axis.
                targetWidth = Math.round((parentWidth + off) / (parentHeight + off) * baseSize);
                targetHeight = baseSize;
            } else {
                // 将短边放大到基础长度(600px)
                base = parentWidth;
                targetHeight = Math.round((parentHeight + off) / (parentWidth + off) * baseSize);
                targetWidth = baseSize;
            }
            setScaleX((base + off)/baseSize);
            setScaleY((base + off)/baseSize);
        } else {
            // 按照指定的长宽缩放
            targetWidth = parentWidth;
            targetHeight = parentHeight;
            // The longer side scales by scaleRatio and the shorter by 1+off/side: for 400x300 at
            // 1.5 that gives scaleX 1.5 and scaleY 1+175/300 ≈ 1.58.
            if (parentWidth > parentHeight) {
                setScaleX(scaleRatio);
                setScaleY(1 + off/parentHeight);
            } else {
                setScaleX(1 + off/parentWidth);
                setScaleY(scaleRatio);
            }
        }
        // onMeasure is called directly with EXACTLY specs so the measured size matches the target
        // before layout() runs.
        onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
        // 更新布局
        updateLayout();

        // 跟新LayoutParams值
        layoutParams.width = targetWidth;
        layoutParams.height = targetHeight;
    }

    /**
     * The order matters: applyScale depends on the parent size and layoutParams that
     * readParentSize sets.
     */
    public void refresh() {
        // 读取父布局的布局信息
        readParentSize();

        // 应用缩放
        applyScale();
    }

    /**
     * Every size change recomputes size and scale from the parent's current layout params.
     */
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h, oldw, oldh);
        refresh();
    }

    public void setTranslation(float translation) {
        this.translation = translation;
        // The parent's size is read here too: on load this comes before the first layout.
        readParentSize();

        // 更新布局
        updateLayout();
    }

    public void setIsRect(boolean isRect) {
        this.isRect = isRect;
    }

    /**
     * Like setIsRect, this only stores the value; it takes effect at the next refresh().
     */
    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }
}
