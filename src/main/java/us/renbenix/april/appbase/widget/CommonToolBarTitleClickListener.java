/*
 * The listener is looked up at tap time. With none set the tap is ignored, and unlike the back tap
 * there is no fallback.
 */
package us.renbenix.april.appbase.widget;

import android.view.View;

/** The title's tap, handed to the toolbar's listener. */
class CommonToolBarTitleClickListener implements View.OnClickListener {

  private final CommonToolBar toolBar;

  CommonToolBarTitleClickListener(CommonToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void onClick(View v) {
    if (toolBar.titleActionListener != null) {
      toolBar.titleActionListener.onTitleClick(v);
    }
  }
}
