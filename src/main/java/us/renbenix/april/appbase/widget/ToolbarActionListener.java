/*
 * One listener handles all three kinds of tap. Only onBackClick returns a value, since only the
 * back tap has a default action.
 */
package us.renbenix.april.appbase.widget;

import android.view.View;

/**
 * Told of taps on a CommonToolBar: its back image, its title, and the action view on the right of
 * ImageToolbar / TextToolbar.
 */
public interface ToolbarActionListener {

  /** Returns true when it handled the back tap; otherwise the toolbar finishes its activity. */
  boolean onBackClick(View view);

  void onTitleClick(View view);

  void onActionClick(View view);
}
