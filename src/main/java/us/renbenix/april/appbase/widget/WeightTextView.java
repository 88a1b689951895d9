/*
 * A TextView that measures once as usual and, when either spec is EXACTLY, measures again with
 * both specs turned into AT_MOST limits, so it can shrink to its text inside an exact size.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WeightTextView extends TextView {

  public WeightTextView(Context context) {
    super(context);
  }

  public WeightTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
      final int w = getMeasuredWidth();
      final int h = getMeasuredHeight();
      // Example: width EXACTLY 200 and text needing 120 px; the first pass gives 200, the limit
      // becomes AT_MOST 200, and the second pass yields 120.
      widthMeasureSpec = measureWithLimit(w, widthMeasureSpec);
      heightMeasureSpec = measureWithLimit(h, heightMeasureSpec);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  private int measureWithLimit(int size, int measureSpec) {
    final int mode = MeasureSpec.getMode(measureSpec);
    final int specSize = MeasureSpec.getSize(measureSpec);

    if (mode == MeasureSpec.EXACTLY) {
      size = Math.min(size, specSize);
      measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    } else {
      // A dimension that was not exact is capped at its first-pass size.
      measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }
    return measureSpec;
  }
}
