/*
 * The toolbar's titleActionListener is read on every tap, so a listener set after construction
 * still takes effect.
 */
package us.renbenix.april.appbase.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * The back image's tap: the toolbar's listener first; unless it handles it, the activity that holds
 * the toolbar is finished.
 */
class CommonToolBarBackClickListener implements View.OnClickListener {

  private final CommonToolBar toolBar;

  CommonToolBarBackClickListener(CommonToolBar toolBar) {
    this.toolBar = toolBar;
  }

  @Override
  public void onClick(View v) {
    ToolbarActionListener listener = toolBar.titleActionListener;
    if (listener != null && listener.onBackClick(v)) {
      return;
    }
    Context context = toolBar.getContext();
    // The toolbar's context may wrap the activity, so base contexts are followed until an Activity
    // turns up. If the chain ends without one, nothing is finished.
    while (context instanceof ContextWrapper && !(context instanceof Activity)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    if (context instanceof Activity) {
      ((Activity) context).finish();
    }
  }
}
