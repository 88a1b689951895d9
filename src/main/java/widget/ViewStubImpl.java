/*
 * Wraps a ViewStub that is inflated at most once. Visibility and animation calls go to the
 * inflated view and are ignored before inflation, when getVisibility reports INVISIBLE. The tag
 * lives on the wrapper, not on any view.
 */
package widget;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;

import log.Logger;

public class ViewStubImpl {

    private ViewStub viewStub;

    private View inflatedView;

    private boolean inflated;

    private Object tag;

    public ViewStubImpl(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public int getVisibility() {
        return inflated ? inflatedView.getVisibility() : View.INVISIBLE;
    }

    /**
     * A repeated call only logs and returns.
     */
    public void inflate() {
        if (inflated) {
            Logger.debug("ViewStubImpl :inflate: is inflated");
            return;
        }
        inflated = true;
        inflatedView = viewStub.inflate();
    }

    public void setVisibility(int visibility) {
        if (inflated) {
            inflatedView.setVisibility(visibility);
        }
    }

    public void startAnimation(Animation animation) {
        if (inflated) {
            inflatedView.startAnimation(animation);
        }
    }

    /**
     * The id must belong to a ViewStub, or the cast throws.
     */
    public static ViewStubImpl find(View viewParent, int viewStubId) {
        return new ViewStubImpl((ViewStub)viewParent.findViewById(viewStubId));
    }

    public Object getTag() {
        return tag;
    }

    public boolean isInflated() {
        return inflated;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

}
