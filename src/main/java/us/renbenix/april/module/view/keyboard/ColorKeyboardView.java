/*
 * Keyboard panel built around a ColorView picker; each picked colour goes to the
 * OnContentListener. Its state adds a font name and a colour state to the base text. openEditor
 * launches KeyboardActivity with the edit view class name, the current text, the default font id
 * and the picker's current colour. The save and restore overrides extend the base versions to sync
 * the picker.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import util.ViewFinder;

import us.renbenix.april.module.KeyboardActivity;
import us.renbenix.april.module.R;

public class ColorKeyboardView<CK extends ColorKeyboardView.ColorKeyboardState> extends BaseKeyboardView<CK> {

    private ColorView colorView;
    private OnContentListener contentListener;

    public ColorKeyboardView(Context context) {
        this(context, null);
    }

    public ColorKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected CK createState() {
        // Called from the base constructor before initViews, so colorView is still null at this
        // point.
        return (CK) new ColorKeyboardState();
    }

    @Override
    String getBaseEditView() {
        // A fully qualified class name, passed as a string to KeyboardActivity.launch.
        return "us.renbenix.april.module.view.keyboard.KeyboardEditView";
    }

    public static class ColorKeyboardState extends BaseKeyboardView.KeyboardState {
        public static final String DEFAULT_FONT = FontView.FontState.DEFAULT_GUID;
        public String fontName = DEFAULT_FONT;
        public ColorView.ColorState colorState = new ColorView.ColorState();
    }

    public void setOnContentListener(OnContentListener listener) {
        this.contentListener = listener;
    }

    public interface OnContentListener {
        void onColorChanged(int newColor);
    }

    private void notifyColorChanged(int newColor) {
        if (contentListener != null) {
            contentListener.onColorChanged(newColor);
        }
    }

    @Override
    public void openEditor() {
        // Always sends the default font id, whatever state.fontName holds.
        String fontName = FontView.FontState.DEFAULT_GUID;
        int currentColor = colorView.saveState().color;

        KeyboardActivity.launch(getContext(), getBaseEditView(), state.text, fontName, currentColor);
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.color_keyboard_view, this, true);

        colorView = ViewFinder.findView(this, R.id.keyboard_font_color);
        // Only picked colours are forwarded; opacity changes are ignored.
        colorView.setOnColorListener(new ColorView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                notifyColorChanged(color);
            }

            @Override
            public void onProgressChanged(float opacity) {

            }
        });
    }

    @Override
    public void restoreState(CK state) {
        super.restoreState(state);
        this.state.colorState = state.colorState;
        colorView.restoreState(state.colorState);
    }

    @Override
    public void saveState(CK state) {
        super.saveState(state);
        state.colorState = colorView.saveState();
    }
}
