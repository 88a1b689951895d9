/*
 * Lays out children in a row or column where each visible child gets an equal, exact share of the
 * main axis. The layout takes the parent's full main-axis size and, across, the widest or tallest
 * child's size. Weights are not used, and measuring throws if the main axis is UNSPECIFIED because
 * there is then no size to divide.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConstrainLinearLayout extends LinearLayout {

  public ConstrainLinearLayout(Context context) {
    super(context);
  }

  public ConstrainLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    if (getOrientation() == VERTICAL) {
      measureVertical(widthMeasureSpec, heightMeasureSpec);
    } else {
      measureHorizontal(widthMeasureSpec, heightMeasureSpec);
    }
  }

  void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {

    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      throw new RuntimeException("height mode is UNSPECIFIED");
    }

    int count = getChildCount();
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // Example: height 301 with four children, one of them GONE, gives 301/3 = 100 each, and the
    // leftover pixel goes unused; with every child GONE the divisor is 1. Layout padding and each
    // child's margins are subtracted from every share, not once from the total.
    int heightLimit = MeasureSpec.makeMeasureSpec(height/Math.max(1, count - getGoneChildCount()), MeasureSpec.EXACTLY);
    int maxWidth = 0;
    for (int i = 0; i < count; i++) {
      View v = getChildAt(i);
      if (v.getVisibility() != GONE) {
        measureChildWithMargins(v, widthMeasureSpec, 0, heightLimit, 0);
        int mw = v.getMeasuredWidth();
        maxWidth = Math.max(mw, maxWidth);
      }
    }

    // The full spec size is taken even in AT_MOST mode.
    setMeasuredDimension(maxWidth, height);
  }

  void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {

    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      throw new RuntimeException("width mode is UNSPECIFIED");
    }

    int count = getChildCount();
    int width = MeasureSpec.getSize(widthMeasureSpec);

    // The same split as in measureVertical, along the width.
    int widthLimit = MeasureSpec.makeMeasureSpec(width/Math.max(1, count - getGoneChildCount()), MeasureSpec.EXACTLY);
    int maxHeight = 0;
    for (int i = 0; i < count; i++) {
      View v = getChildAt(i);
      if (v.getVisibility() != GONE) {

        measureChildWithMargins(v, widthLimit, 0, heightMeasureSpec, 0);
        int mh = v.getMeasuredHeight();
        maxHeight = Math.max(mh, maxHeight);
      }
    }

    setMeasuredDimension(width, maxHeight);
  }

  private int getGoneChildCount() {
    int count = getChildCount();
    int goneCount = 0;
    for (int i = 0; i < count; i++) {
      if (getChildAt(i).getVisibility() == GONE) {
        goneCount++;
      }
    }
    return goneCount;
  }
}
