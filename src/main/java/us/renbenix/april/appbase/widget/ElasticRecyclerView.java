/*
 * A RecyclerView that records after each layout whether its layout manager scrolls horizontally,
 * storing 0 for horizontal and 1 otherwise; touch events go straight to RecyclerView.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ElasticRecyclerView extends RecyclerView {

  private int scrollOrientation = 0;

  public ElasticRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ElasticRecyclerView(Context context) {
    this(context, null);
  }

  public ElasticRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // A layout manager must be set before the first layout, as it is used here without a null
    // check.
    scrollOrientation = getLayoutManager().canScrollHorizontally() ? 0:1;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }
}
