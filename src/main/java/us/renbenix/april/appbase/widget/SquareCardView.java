/*
 * A CardView whose height spec is always computed from its width spec by a RatioHelper, with the
 * ratio set through setWhRatio.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SquareCardView extends CardView implements RatioView {

  private RatioHelper ratioHelper = new RatioHelper();

  public SquareCardView(Context context) {
    super(context);
  }

  public SquareCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's height spec is discarded; a new ratio takes effect on the next measure pass,
    // since setWhRatio requests no layout.
    heightMeasureSpec = ratioHelper.computeHeightSpec(widthMeasureSpec);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setWhRatio(float ratio) {
    ratioHelper.setRatio(ratio);
  }
}
