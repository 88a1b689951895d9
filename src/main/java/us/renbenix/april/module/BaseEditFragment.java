/*
 * Base for editor fragments that host a stack of screens over one edit core. onCreateView builds
 * the subclass's content view, then creates a PGEditCoreAPI and a StackScreenManager, tags the
 * manager with the core and attaches it to the host activity and that root. Pause, resume and
 * destroy are passed on to both objects, and touch and back handling are handed to the screen
 * stack. The host activity must be a BaseActivity, because of the cast at attach time.
 */
package us.renbenix.april.module;

import app.base.args.ScreenManager;
import app.base.args.StackScreenManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

public abstract class BaseEditFragment extends BaseFragment {
    PGEditCoreAPI editCore;
    ScreenManager editDelegate;
    /**
     * Subclasses hook in through these three methods, since onCreateView and onViewCreated are
     * final.
     */
    abstract ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    abstract void releaseResources();
    abstract void setupEditor();

    @Override
    public boolean interceptTouchEvent(MotionEvent event) {
        // Before onCreateView runs there is no screen stack, so no touch is claimed.
        if (editDelegate == null) {
            return false;
        }
        return editDelegate.hasOverlay(event);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ViewGroup root = createContentView(inflater, container, savedInstanceState);
        editCore = new PGEditCoreAPI(getActivity().getApplicationContext());
        // The core is created fresh with no saved state, even when the fragment is being
        // recreated.
        editCore.onCreate(null);
        editDelegate = new StackScreenManager();
        editDelegate.setTag(editCore);
        // Attaching needs the root returned by createContentView, so the subclass view is built
        // first.
        editDelegate.attach((BaseActivity) getActivity(), root);
        return root;
    }

    @Override
    public void onDestroy() {
        // releaseResources runs while the core and screen stack are still alive; the stack is
        // stopped before it is detached.
        super.onDestroy();
        releaseResources();
        editCore.onDestroy();
        editDelegate.stop();
        editDelegate.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
        editCore.onPause();
        editDelegate.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        editCore.onResume(getActivity().getApplicationContext(), null);
        editDelegate.start();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupEditor runs after onCreateView has built editDelegate, so subclasses can push their
        // first page here.
        setupEditor();
    }

    @Override
    public boolean handleBackPressed() {
        // The screen stack decides whether back is consumed; false lets the host activity fall
        // back to its default handling.
        return editDelegate.handleBack();
    }
}
