/*
 * A HorizontalScrollView that caps horizontal over-scroll at a fixed, screen-scaled distance
 * shared by all instances, instead of the limit the framework passes in.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import util.ViewFinder;

public class ElasticHorizontalScrollView extends HorizontalScrollView {
  /**
   * Evaluated once when the class loads, so ViewFinder must be ready by then. For example, a
   * factor of 1.5 gives 150 px.
   */
  private static final int maxOverScroll =
      (int) (100 * ViewFinder.getInstance().getScaleFactor());

  public ElasticHorizontalScrollView(Context context) {
    this(context, null);
  }

  public ElasticHorizontalScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ElasticHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs,defStyleAttr);
  }

  @Override
  protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                 int maxOverScrollY, boolean isTouchEvent) {
    // Only maxOverScrollX is replaced, with the class-wide value; the vertical limit and every
    // other argument pass through unchanged.
    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScroll, maxOverScrollY, isTouchEvent);
  }
}
