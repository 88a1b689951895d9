/*
 * Keyboard view whose state carries a color, font guid and full-screen flag, and whose openEditor
 * launches the full KeyboardActivity editor with them.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import us.renbenix.april.module.KeyboardActivity;

public class FontKeyboardView<FK extends FontKeyboardView.FontKeyboardState> extends BaseKeyboardView<FK> {

    @Override
    String getBaseEditView() {
        return "us.renbenix.april.module.view.keyboard.KeyboardEditView";
    }

    @Override
    protected FK createState() {
        // openEditor and restoreState cast state to FontKeyboardState, so subclasses must return
        // that type or a subtype.
        return (FK) new FontKeyboardState();
    }

    public FontKeyboardView(Context context) {
        super(context);
    }

    public FontKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class FontKeyboardState extends BaseKeyboardView.KeyboardState {

        /**
         * Same value as FontView's default, which is picked once from the default locale's
         * language.
         */
        public static final String DEFAULT_FONT_GUID = FontView.FontState.DEFAULT_GUID;

        public int color = Color.BLACK;
        public String fontGuid = DEFAULT_FONT_GUID;
        public boolean fullScreen;
        public boolean fontEnabled;

    }

    @Override
    public void openEditor() {
        // Passes values from this view's own state, since this class holds no font or color child
        // views.
        KeyboardActivity.launchFull(getContext(), getBaseEditView(), state.text,
                ((FontKeyboardState) state).fontGuid, ((FontKeyboardState) state).color,
                ((FontKeyboardState) state).fullScreen);
    }

    /**
     * Copies text, font guid, color and full-screen flag into this view's own state. The passed object is
     * not kept.
     */
    @Override
    public void restoreState(FK state) {
        this.state.text = state.text;
        ((FontKeyboardState) this.state).fontGuid = state.fontGuid;
        ((FontKeyboardState) this.state).color = state.color;
        ((FontKeyboardState) this.state).fullScreen = state.fullScreen;
    }

}
