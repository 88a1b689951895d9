/*
 * Stateless static helpers for Android views. The visibility and selection setters skip a call
 * when nothing would change. The screen position and rect lookups delegate to ViewFinder. There is
 * also an ancestor walk and a layout-size setter. Only the two setters accept a null view.
 */
package d2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import util.ViewFinder;

/**
 * View state and geometry helpers.
 */
public class ViewUtil {

    /**
     * Sets the visibility only when it changes, so an unchanged view asks for no new layout.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Uses the same guard as setVisibility: a null view is skipped, and setSelected runs only when
     * the state really changes.
     */
    public static void setSelected(View view, boolean selected) {
        if (view != null && view.isSelected() != selected) {
            view.setSelected(selected);
        }
    }

    /**
     * Left edge of the view on screen.
     */
    public static int getScreenX(View view) {
        // getLocationOnScreen fills {x, y}, and only x is returned; a null view throws here.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * The view's bounds in screen coordinates.
     */
    public static Rect getViewRect(View view) {
        return ViewFinder.getViewRect(view);
    }

    /**
     * Gives the same result as getViewRect, since both go to ViewFinder.getViewRect.
     */
    public static Rect getRect(View view) {
        return ViewFinder.getViewRect(view);
    }

    public static Rect getGlobalRect(View view) {
        return ViewFinder.getGlobalRect(view);
    }

    /**
     * The ancestor the given number of levels up (1 = parent), or null when the tree is not that
     * deep.
     */
    public static View findParent(View view, int levels) {
        View current = view;
        // The walk stops early when an ancestor is not a View, such as the view root, and then
        // returns null; levels of 0 or less return the view itself. Example: levels 2, on a view
        // inside a FrameLayout inside a LinearLayout, returns the LinearLayout.
        for (int i = 0; i < levels && current != null; i++) {
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return current;
    }

    /**
     * Gives the view the size {width, height}.
     */
    public static void applySize(View view, int[] size) {
        // Existing params are reused so that subclass fields such as margins survive; a view
        // without params gets plain ViewGroup.LayoutParams. size must hold at least two entries.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(size[0], size[1]);
        } else {
            params.width = size[0];
            params.height = size[1];
        }
        view.setLayoutParams(params);
    }
}
