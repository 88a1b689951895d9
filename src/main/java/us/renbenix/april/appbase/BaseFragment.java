/*
 * Fragment base that never intercepts touches unless overridden and makes each subclass answer
 * back presses.
 */
package us.renbenix.april.appbase;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

public abstract class BaseFragment extends Fragment {

    public boolean interceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public abstract boolean handleBackPressed();

}
