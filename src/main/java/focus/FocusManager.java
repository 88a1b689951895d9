/*
 * Singleton tracker of the single focused view; when another view gains focus, the previously
 * focused poster icon is unfocused.
 */
package focus;

import android.view.View;

import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;

/**
 * Keeps one focused poster icon at a time: when an icon gains focus the one focused before loses
 * it; clear() takes the focus from the focused icon.
 */
public class FocusManager {
    private static final FocusManager INSTANCE = new FocusManager();

    private View focusedView;

    public static FocusManager getInstance() {
        return INSTANCE;
    }

    public void notifyFocusChanged(View view, boolean focus) {
        if (focus) {
            View last = focusedView;
            focusedView = view;
            // The new owner is recorded before the old icon is unfocused, so if setIconFocusState
            // reports a loss of focus back here, focusedView no longer equals that icon and stays
            // as it is.
            if (last != null && last != view && last instanceof JigsawPosterIconFrame) {
                ((JigsawPosterIconFrame) last).setIconFocusState(false);
            }
        } else if (focusedView == view) {
            // A loss of focus from a view that is not the current owner is ignored, so a late
            // report cannot clear a newer focus.
            focusedView = null;
        }
    }

    public void clear() {
        View last = focusedView;
        // The field is cleared before unfocusing, for the same reason as in notifyFocusChanged.
        focusedView = null;
        if (last instanceof JigsawPosterIconFrame) {
            ((JigsawPosterIconFrame) last).setIconFocusState(false);
        }
    }
}
