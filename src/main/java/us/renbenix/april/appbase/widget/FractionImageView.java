/*
 * An ImageView whose measure specs are first passed through a ScreenFraction built from the same
 * XML attributes, then measured by ImageView as usual.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FractionImageView extends ImageView {

  private ScreenFraction fraction;

  public FractionImageView(Context context) {
    this(context, null);
  }

  public FractionImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FractionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Built once here; onMeasure relies on it being set.
    fraction = new ScreenFraction(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(fraction.measureWidth(widthMeasureSpec), fraction.measureHeight(heightMeasureSpec));
  }
}
