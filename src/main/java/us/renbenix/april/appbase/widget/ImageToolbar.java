/*
 * Adds a right-aligned image to the toolbar built by CommonToolBar, read from its own styled
 * attributes with the same padding, tint and vertical anchoring rules as the back image. Because
 * it is created after the superclass constructor, it is the last child added and can use the
 * alignBottom value already set there.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import us.renbenix.april.appbase.util.LayoutParamsHelper;
import us.renbenix.april.bappbase.R;

public class ImageToolbar extends CommonToolBar {

  private ImageView expandImage;
  /**
   * Initialised after CommonToolBar's constructor returns and before the body below, so it is
   * ready when attached.
   */
  private View.OnClickListener clickListener = new ImageToolbarClickListener(this);

  public ImageToolbar(Context context) {
    this(context, null);
  }

  public ImageToolbar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImageToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.ImageToolbar, defStyleAttr, 0);
    Drawable imageDrawable = ta.getDrawable(R.styleable.ImageToolbar_image_icon);
    // Integer.MAX_VALUE again means that no tint was given.
    final int imageTint = ta.getColor(R.styleable.ImageToolbar_image_icon_tint, Integer.MAX_VALUE);
    int leftPadding = ta.getDimensionPixelSize(R.styleable.ImageToolbar_image_left_padding, 0);
    int rightPadding = ta.getDimensionPixelSize(R.styleable.ImageToolbar_image_right_padding, 0);
    ta.recycle();

    expandImage = new ImageView(context);
    expandImage.setPadding(leftPadding, 0, rightPadding, 0);
    expandImage.setImageDrawable(imageDrawable);
    expandImage.setOnClickListener(clickListener);
    // Keeps the image at its own size or shrinks it to fit, never enlarging it.
    expandImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    if (imageTint != Integer.MAX_VALUE) {
      setExpandImageTint(imageTint);
    }
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    LayoutParamsHelper.alignRight(params);
    params.addRule(alignBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
    addView(expandImage, params);
  }

  public void setExpandImage(int imageId) {
    this.expandImage.setImageResource(imageId);
  }

  /**
   * Replaces any tint set from image_icon_tint.
   */
  public void setExpandImageTint(int color) {
    expandImage.setColorFilter(color);
  }

  public void setExpandVisibility(int visibility) {
    expandImage.setVisibility(visibility);
  }

  /**
   * Returns View.VISIBLE, INVISIBLE or GONE, as last set.
   */
  public int getExpandVisibility() {
    return expandImage.getVisibility();
  }
}
