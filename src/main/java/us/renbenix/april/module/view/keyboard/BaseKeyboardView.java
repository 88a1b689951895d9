/*
 * Abstract base for bottom keyboard panels. Each panel starts invisible and clickable and holds a
 * typed STATE built by the overridable createState. showKeyboard can call openEditor first, then
 * makes the panel visible, restores state into the controls and notifies the listener.
 * hideKeyboard hides the panel, notifies the listener and then saves the controls back into state.
 * The animated versions wrap these calls with slide animations.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import d2.ViewUtil;
import util.ViewFinder;

import us.renbenix.april.module.R;

public abstract class BaseKeyboardView<STATE extends BaseKeyboardView.KeyboardState>
        extends FrameLayout {

    protected STATE state;
    private OnKeyboardListener keyboardListener;

    public BaseKeyboardView(Context context) {
        this(context, null);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createState runs before subclass fields are set, so an override must not use them.
        state = createState();
        ViewUtil.setVisibility(this, View.INVISIBLE);
        setClickable(true);
    }

    protected STATE createState() {
        // Unchecked cast; a subclass whose STATE has more fields overrides this.
        return (STATE) new KeyboardState();
    }

    abstract String getBaseEditView();

    public boolean isKeyboardShown() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The base class copies only the text; subclasses add their own fields.
     */
    public void restoreState(STATE savedState) {
        state.text = savedState.text;
    }

    public void saveState(STATE outState) {
        outState.text = state.text;
    }

    public static class KeyboardState {
        /**
         * Read from a string resource once, when this class is first loaded.
         */
        public static final String defaultText = ViewFinder.getInstance().getString(R.string.edit_modify_text);
        public String text = defaultText;

    }

    public interface OnKeyboardListener {
        void onShow(View keyboard);

        void onHide(View keyboard);
    }

    private void slideIn(View keyboard) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        keyboard.startAnimation(animation);
    }

    private void slideOut(View keyboard) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        keyboard.startAnimation(animation);
    }

    public void hideKeyboard() {
        ViewUtil.setVisibility(this, View.INVISIBLE);
        if (keyboardListener != null) {
            keyboardListener.onHide(this);
        }
        // Saving runs after the listener's onHide, so the listener still sees the state from
        // before this save.
        saveState(state);
    }

    /**
     * Only a true needReopen calls openEditor. restoreState gets this view's own state object,
     * which subclasses use to push values into their controls.
     */
    public void showKeyboard(boolean needReopen) {
        if (needReopen) {
            openEditor();
        }
        ViewUtil.setVisibility(this, View.VISIBLE);
        restoreState(state);
        if (keyboardListener != null) {
            keyboardListener.onShow(this);
        }
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }

    public void showKeyboardAnimated(boolean needReopen) {
        showKeyboard(needReopen);
        // The slide-in plays only when the editor is not being reopened.
        if (!needReopen) {
            slideIn(this);
        }
    }

    public void hideWithAnimation() {
        // Does nothing while hidden. The slide-out is started and the view is made invisible right
        // away, in that order.
        if (isKeyboardShown()) {
            slideOut(this);
            hideKeyboard();
        }
    }

    public abstract void openEditor();

    public void setEditText(String text) {
        // Only stored; the new text takes effect on the next restoreState or openEditor.
        state.text = text;
    }
}
