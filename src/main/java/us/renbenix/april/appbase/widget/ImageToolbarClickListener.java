/*
 * Looks up the toolbar's listener at tap time and does nothing when none is set;
 * TextToolbarClickListener does the same for the other toolbar type.
 */
package us.renbenix.april.appbase.widget;

import android.view.View;

/** The tap on the ImageToolbar's action on the right, handed to the toolbar's listener. */
class ImageToolbarClickListener implements View.OnClickListener {

  private final ImageToolbar toolBar;

  ImageToolbarClickListener(ImageToolbar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void onClick(View v) {
    if (toolBar.titleActionListener != null) {
      toolBar.titleActionListener.onActionClick(v);
    }
  }
}
