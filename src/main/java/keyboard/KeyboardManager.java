/*
 * Coordinates the editor's keyboard panels and the text they produce. setKeyboards must run before
 * any show method, because those use the panel fields directly. Each show call stores the
 * TextInputCallback, and switchTo then registers with EventCenter again and hides the previously
 * shown panel before the new one is restored. update routes EventCenter events: live edits, a
 * confirmed edit, and keyboard show and hide heights. reset unregisters, and the next show call or
 * resume registers again.
 */
package keyboard;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

import event.EventCenter;
import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.view.keyboard.AlignView;
import us.renbenix.april.module.view.keyboard.BaseEditView;
import us.renbenix.april.module.view.keyboard.BaseKeyboardView;
import us.renbenix.april.module.view.keyboard.ColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.april.module.view.keyboard.FontKeyboardView;
import us.renbenix.april.module.view.keyboard.KeyboardEditView;
import us.renbenix.april.module.view.keyboard.KeyboardHelper;

/**
 * The editor's keyboards: one of the keyboard panels shows at a time. Text typed in
 * KeyboardActivity (the system keyboard) comes back through EventCenter and goes to the current
 * TextInputCallback: every keystroke to onTextChanged, the confirm to onTextChanged and
 * onInputFinished. KeyboardActivity's show/hide events go to the keyboard height listener.
 */
public class KeyboardManager implements Observer {

    /**
     * Receiver of typed text; each show method sets it and reset clears it.
     */
    public interface TextInputCallback {
        void onTextChanged(String text);

        void onInputFinished();
    }

    private FontColorKeyboardView fontColorKeyboard;
    private FontKeyboardView fontKeyboard;
    private ColorKeyboardView colorKeyboard;
    private FontAlignColorKeyboardView fontAlignKeyboard;

    /**
     * The panel shown last. hideKeyboard, isShown and showKeyboard() act on it, and it is null
     * before the first show and after reset.
     */
    private BaseKeyboardView currentKeyboard;
    private TextInputCallback inputCallback;
    /**
     * Only stored and returned here; reset clears it.
     */
    private View editView;
    private KeyboardHelper.KeyboardHeightListener heightListener;

    public KeyboardManager() {
        // Registration starts at construction; reset removes it, and resume or any show call adds
        // it back.
        EventCenter.getInstance().addObserver(this);
    }

    public void setKeyboards(FontColorKeyboardView fontColorKeyboard, FontKeyboardView fontKeyboard,
                             ColorKeyboardView colorKeyboard, FontAlignColorKeyboardView fontAlignKeyboard) {
        this.fontColorKeyboard = fontColorKeyboard;
        this.fontKeyboard = fontKeyboard;
        this.colorKeyboard = colorKeyboard;
        this.fontAlignKeyboard = fontAlignKeyboard;
    }

    public void setEditView(View editView) {
        this.editView = editView;
    }

    public View getEditView() {
        return editView;
    }

    public void setKeyboardHeightListener(KeyboardHelper.KeyboardHeightListener listener) {
        this.heightListener = listener;
    }

    /**
     * Font keyboard: opens the system keyboard at once with the state's text and font.
     */
    @SuppressWarnings("unchecked")
    public void showFontKeyboard(TextInputCallback callback, FontKeyboardView.FontKeyboardState state) {
        inputCallback = callback;
        // switchTo runs before restoreState so that the old panel is hidden before the new one
        // takes the state.
        switchTo(fontKeyboard);
        fontKeyboard.restoreState(state);
        fontKeyboard.showKeyboard(true);
    }

    /**
     * Alias of showFontKeyboard.
     */
    public void showKeyboard(TextInputCallback callback, FontKeyboardView.FontKeyboardState state) {
        showFontKeyboard(callback, state);
    }

    /**
     * The text style keyboard (font, colour, alignment) for a text watermark; its keyboard tab
     * opens the system keyboard.
     */
    @SuppressWarnings("unchecked")
    public void showTextKeyboard(TextInputCallback callback, BaseKeyboardView.OnKeyboardListener keyboardListener,
                                 FontColorKeyboardView.FontColorListener contentListener,
                                 AlignView.OnAlignListener alignListener,
                                 FontAlignColorKeyboardView.FontAlignColorState state) {
        inputCallback = callback;
        switchTo(fontAlignKeyboard);
        fontAlignKeyboard.setOnKeyboardListener(keyboardListener);
        fontAlignKeyboard.setOnContentListener(contentListener);
        fontAlignKeyboard.setOnAlignListener(alignListener);
        fontAlignKeyboard.restoreState(state);
        // The panel is opened only when it is not already up, so a repeat call only swaps the
        // listeners and the state.
        if (!fontAlignKeyboard.isKeyboardShown()) {
            fontAlignKeyboard.showKeyboardAnimated(false);
        }
    }

    /**
     * Opens the system keyboard again for the current keyboard.
     */
    public void showKeyboard() {
        if (currentKeyboard != null) {
            currentKeyboard.openEditor();
        }
    }

    @SuppressWarnings("unchecked")
    public void updateState(FontAlignColorKeyboardView.FontAlignColorState state) {
        // Refreshes the text style panel's state whether or not it is the current panel; skipped
        // before setKeyboards.
        if (fontAlignKeyboard != null) {
            fontAlignKeyboard.restoreState(state);
        }
    }

    public void hideKeyboard() {
        // There is nothing to hide when no panel is current or the current one is already down.
        if (currentKeyboard != null && currentKeyboard.isKeyboardShown()) {
            currentKeyboard.hideWithAnimation();
        }
    }

    public boolean isShown() {
        return currentKeyboard != null && currentKeyboard.isKeyboardShown();
    }

    /**
     * isShowing and hide are aliases of isShown and hideKeyboard.
     */
    public boolean isShowing() {
        return isShown();
    }

    public void hide() {
        hideKeyboard();
    }

    /** Hides the keyboards and forgets the text target. */
    public void reset() {
        hideKeyboard();
        currentKeyboard = null;
        inputCallback = null;
        editView = null;
        // Unregistering means later typing events are ignored until resume or a show call.
        EventCenter.getInstance().deleteObserver(this);
    }

    /** Back in the editor: listens to the system keyboard's text again. */
    public void resume() {
        // Deleting first leaves exactly one registration afterwards, whether or not this manager
        // was registered.
        EventCenter.getInstance().deleteObserver(this);
        EventCenter.getInstance().addObserver(this);
    }

    private void switchTo(BaseKeyboardView keyboard) {
        resume();
        // Only a different panel that is up gets hidden; showing the same panel again keeps it up.
        if (currentKeyboard != null && currentKeyboard != keyboard && currentKeyboard.isKeyboardShown()) {
            currentKeyboard.hideKeyboard();
        }
        currentKeyboard = keyboard;
    }

    @Override
    public void update(Observable observable, Object event) {
        // A live edit: the panel mirrors the text and the callback hears it, but input is not
        // finished.
        if (event instanceof BaseEditView.EditState) {
            String text = ((BaseEditView.EditState) event).text;
            if (currentKeyboard != null) {
                currentKeyboard.setEditText(text);
            }
            if (inputCallback != null) {
                inputCallback.onTextChanged(text);
            }
        } else if (event instanceof KeyboardEditView.EditState) {
            // A confirmed edit makes the same text update, then calls onInputFinished, in that
            // order, so the receiver holds the final text before it finishes.
            String text = ((KeyboardEditView.EditState) event).text;
            if (currentKeyboard != null) {
                currentKeyboard.setEditText(text);
            }
            if (inputCallback != null) {
                inputCallback.onTextChanged(text);
                inputCallback.onInputFinished();
            }
        } else if (event instanceof KeyboardActivity.ShowEvent) {
            // Heights come from KeyboardActivity's events and are dropped when no listener is set.
            if (heightListener != null) {
                heightListener.onKeyboardShow(((KeyboardActivity.ShowEvent) event).height);
            }
        } else if (event instanceof KeyboardActivity.HideEvent) {
            if (heightListener != null) {
                heightListener.onKeyboardHide(((KeyboardActivity.HideEvent) event).height);
            }
        }
    }
}
