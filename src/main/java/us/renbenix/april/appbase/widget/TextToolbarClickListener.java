/*
 * The same dispatch as ImageToolbarClickListener, bound to a TextToolbar: the listener is read at
 * tap time, and without one the tap does nothing.
 */
package us.renbenix.april.appbase.widget;

import android.view.View;

/** The tap on the TextToolbar's action on the right, handed to the toolbar's listener. */
class TextToolbarClickListener implements View.OnClickListener {

  private final TextToolbar toolBar;

  TextToolbarClickListener(TextToolbar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void onClick(View v) {
    if (toolBar.titleActionListener != null) {
      toolBar.titleActionListener.onActionClick(v);
    }
  }
}
