/*
 * Holds no state of its own: the ratio lives in MeasureSpecScaler's scale, so setRatio has to run
 * before measuring for a ratio other than the default to apply.
 */
package us.renbenix.april.appbase.widget;

import android.view.View;

import widget.MeasureSpecScaler;

/**
 * The ratio views' height from their width: MeasureSpecScaler with the width/height ratio as its
 * scale (ratio 1 by default, a square).
 */
class RatioHelper extends MeasureSpecScaler {

  int computeHeightSpec(int widthMeasureSpec) {
    // A width with no size (UNSPECIFIED) leaves the height unbound as well.
    if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
      return widthMeasureSpec;
    }
    return divideMeasureSpec(widthMeasureSpec);
  }

  void setRatio(float ratio) {
    setScale(ratio);
  }
}
