/*
 * The ratio is width over height: 2 means twice as wide as tall.
 */
package us.renbenix.april.appbase.widget;

/** A view whose height follows its width by a width/height ratio. */
public interface RatioView {

  void setWhRatio(float ratio);
}
