/*
 * Wraps the platform drag-and-drop permission grant so callers can ask for it on any API level.
 */
package drag;

import android.app.Activity;
import android.os.Build;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class DragPermissions {
  /**
   * Held as Object so the field type does not name DragAndDropPermissions, which exists only from
   * API 24.
   */
  private Object permissions;

  private DragPermissions(Object p) {
    this.permissions = p;
  }

  /**
   * Returns null below API 24 (Build.VERSION_CODES.N) and whenever the platform returns no grant,
   * so callers must check for null.
   */
  public static DragPermissions requestPermissions(Activity activity, DragEvent event) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      DragAndDropPermissions p = activity.requestDragAndDropPermissions(event);
      if (p != null) return new DragPermissions(p);
    }
    return null;
  }
}
