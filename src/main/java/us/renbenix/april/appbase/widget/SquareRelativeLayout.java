/*
 * A RelativeLayout measured like SquareCardView: RatioHelper turns the width spec into the height
 * spec, and the parent's height spec is ignored.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout implements RatioView  {

  private RatioHelper ratioHelper = new RatioHelper();

  public SquareRelativeLayout(Context context) {
    super(context);
  }

  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = widthMeasureSpec;
    int height = ratioHelper.computeHeightSpec(width);
    super.onMeasure(width, height);
  }

  @Override
  public void setWhRatio(float whRatio) {
    // Requests no layout, so the ratio applies from the next measure pass.
    ratioHelper.setRatio(whRatio);
  }
}
