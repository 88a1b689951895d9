/*
 * Abstract frame around an EditText with id keyboard_base_edit, which a subclass must inflate in
 * initViews. The constructor runs initViews, then finds the edit field and attaches the watcher,
 * then applies the keyboard_hint attribute. Each text change is normalised with StringUtils and
 * passed to the OnTextChangeListener. The cursor helpers clamp positions to the text length.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import util.ViewFinder;

import stringutil.StringUtils;

import log.Logger;

import us.renbenix.april.module.R;

public abstract class BaseEditView extends FrameLayout {

    protected EditText editText;
    protected OnTextChangeListener textListener;

    /**
     * Only onTextChanged acts; the before and after callbacks are left empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("BaseEditView :onTextChanged: s = " + s);

            notifyTextChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public BaseEditView(Context context) {
        this(context, null);
    }

    public BaseEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The order is required: initEditText can only find the field after initViews has inflated
        // it, and the hint needs editText. initViews runs before the subclass's own field
        // initializers, so it cannot depend on them.
        initViews();
        initEditText();
        applyHintStyle(attrs, defStyleAttr);
    }

    private void applyHintStyle(AttributeSet attrs, int defStyleAttr) {
        // When the view is built in code, attrs is null and only defaults apply. A missing
        // keyboard_hint gives a null hint, which leaves the field with no hint.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BaseEditView, defStyleAttr, 0);
        CharSequence hint = typedArray.getText(R.styleable.BaseEditView_keyboard_hint);

        typedArray.recycle();
        editText.setHint(hint);
    }

    private void initEditText() {
        editText = ViewFinder.findView(this, R.id.keyboard_base_edit);
        editText.addTextChangedListener(textWatcher);
    }

    abstract void initViews();

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    public static class EditState {
        public String text;
    }

    /**
     * Reads the text straight from the field rather than from the watcher argument, and does
     * nothing when no listener is set.
     */
    private void notifyTextChanged() {
        if (textListener != null) {
            String string = editText.getText().toString();
            String text = StringUtils.normalize(string);
            textListener.onTextChanged(text);
        }
    }

    public void setCursorEnd() {
        Editable text = editText.getEditableText();
        if (text == null) {
            setCursorIndex(0);
        } else {
            setCursorIndex(text.length());
        }
    }

    /**
     * Clamps into the range 0 to length: with 5 characters, an index of 9 becomes 5 and an index
     * of -2 becomes 0.
     */
    public void setCursorIndex(int index) {
        Editable text = editText.getEditableText();
        if (text == null) {
            editText.setSelection(0);
            return;
        }

        int length = text.length();
        editText.setSelection(Math.max(0, Math.min(length, index)));
    }

    public void setEditColor(int newColor) {
        editText.setTextColor(newColor);
    }

    public void setEditTypeface(Typeface newTypeface) {
        editText.setTypeface(newTypeface);
    }

    /**
     * setText fires the watcher, so the listener is notified before the cursor moves to the end.
     */
    public void setEditText(String text) {
        editText.setText(text);
        setCursorEnd();
    }

    /**
     * Replaces any existing filters with this single length filter, and clearFilters removes them
     * all.
     */
    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void clearFilters() {
        editText.setFilters(new InputFilter[]{});
    }
}
