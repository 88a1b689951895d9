/*
 * Contract that a screen manager drives: it injects itself and the activity, builds the view
 * through createView, then calls the lifecycle, result and back hooks in its own order.
 */
package app.base.args;

import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.BaseActivity;

public interface Screen {
    public void setManager(ScreenManager manager);
    public void clearManager();

    public void setActivity(BaseActivity activity);
    public void clearActivity();

    public View getView();
    public View createView(ViewGroup parent, Args args, int flags);
    public void onResult(Args args);
    public boolean onBackPressed();
    public boolean isTop();
    public boolean isOverlay();

    public void onStart();
    public void onStop();
    public void onResume();
    public void onPause();
    public void onPreRemove();
    public void onSuspend();
    public void onAttached();

    public long getExitDelay();    // 延迟 remove view 的时间
    public void onEnter();
    public void onExit();

    Args getResultArgs();

    /**
     * Returns the masked bits of the flag word; zero means none of them are set.
     */
    int getFlag(int flag);
    
    public void onDestroyView();
}
