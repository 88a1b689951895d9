/*
 * Hosts a ShareController. onCreateView inflates share_layout and initialises the controller with
 * the args. onEnter resets the share folder and resumes the controller, onPreRemove pauses it, and
 * onExit shows the origin table view again. Back presses go to the controller, and the lock held
 * during share animations ends through onShareAnimationEnd.
 */
package us.renbenix.april.module.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.args.Args;
import app.base.args.BaseScreen;
import app.share.ShareTools;

import util.ViewFinder;

import us.renbenix.april.module.R;

public class ShareFragment extends BaseScreen {
    protected ShareController shareController;

    @Override
    public void onEnter() {
        super.onEnter();
        // Clearing and then recreating the folder on each entry removes files left by earlier
        // shares before new ones are written there.
        ShareTools.clearShareFolder(getActivity());
        ShareTools.createShareFolder(getActivity());
        shareController.onResume();
    }

    @Override
    public void onExit() {
        super.onExit();
        shareController.runPendingTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Args args) {
        View rootView = inflater.inflate(R.layout.share_layout, container, false);
        initController(rootView, args);
        return rootView;
    }

    protected void initController(View root, Args args) {
        shareController = new ShareController(this);
        shareController.init(root, args);
    }

    /** Ends the lock that onResume and onPause take for the share animations. */
    public void onShareAnimationEnd() {
        decrementLock();
    }

    @Override
    public void onPreRemove() {
        super.onPreRemove();
        shareController.onPause();
    }

    @Override
    public boolean onBackPressed() {
        return shareController.handleBack();
    }

    @Override
    public long getExitDelay() {
        return ViewFinder.getInstance().getInteger(R.integer.switch_animator_time);
    }
}
