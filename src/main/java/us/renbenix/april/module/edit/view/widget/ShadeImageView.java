/*
 * A frame layout that inflates an image view and a separate shade view into itself; callers set
 * the bitmap through setImageBitmap and get the shade view to show, hide or animate it themselves.
 */
package us.renbenix.april.module.edit.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.ViewFinder;

import us.renbenix.april.module.R;

/**
 * 阴影视图
 */
public class ShadeImageView extends FrameLayout {
    private View shadeView;
    private ImageView imageView;

    public ShadeImageView(Context context) {
        this(context, null);
    }

    public ShadeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout to this frame and returns this frame, so both lookups search
        // the inflated children.
        View view = inflate(getContext(), R.layout.shade_image_view, this);

        shadeView = ViewFinder.findView(view, R.id.shade);
        imageView = ViewFinder.findView(view, R.id.image);
    }

    public View getShadeView() {
        return shadeView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
