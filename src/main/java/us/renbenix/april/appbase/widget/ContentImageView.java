/*
 * Sizes the view exactly to its drawable's minimum width and height, overriding the parent's
 * specs; with no drawable, the parent's specs are used unchanged.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ContentImageView extends ImageView {

  public ContentImageView(Context context) {
    super(context);
  }

  public ContentImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = getDisplayWidth();
    int h = getDisplayHeight();
    // -1 means no drawable. Drawable.getMinimumWidth reports 0 when the drawable has no intrinsic
    // size, so such a drawable measures the view at 0; padding is not added to the exact size.
    if (w != -1) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
    }
    if (h != -1) {
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private int getDisplayHeight() {
    int height = -1;
    Drawable drawable = getDrawable();
    if (drawable != null) {
      height = drawable.getMinimumHeight();
    }
    return height;
  }

  private int getDisplayWidth() {
    int width = -1;
    Drawable drawable = getDrawable();
    if (drawable != null) {
      width = drawable.getMinimumWidth();
    }
    return width;
  }
}
