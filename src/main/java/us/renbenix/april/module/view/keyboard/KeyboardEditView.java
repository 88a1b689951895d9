/*
 * Text editor view with a confirm button whose click passes the edit field's text, run through
 * TextFilter.filter, to a TextConfirmListener. After the base constructor, the constructor binds
 * the confirm button and then applies an optional confirm drawable from XML attributes or the
 * style.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import util.ViewFinder;

import app.edit.util.TextFilter;

import us.renbenix.april.module.R;

public class KeyboardEditView extends BaseEditView {

    private ImageButton confirmButton;
    private TextConfirmListener confirmListener;

    public static class EditState {
        public String text;
    }

    private OnClickListener confirmClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Clicks from any view other than the confirm button are ignored.
            if (vid == R.id.keyboard_confirm) {
                notifyConfirm();
            }
        }
    };

    public KeyboardEditView(Context context) {
        this(context, null);
    }

    public KeyboardEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // bindViews looks up the confirm button, so the layout that initViews inflates must
        // already be attached by this point, and applyHintStyle needs that button.
        bindViews();
        applyHintStyle(attrs, defStyle);
    }

    private void applyHintStyle(AttributeSet attrs, int defStyle) {
        Resources.Theme theme = getContext().getTheme();
        TypedArray array = theme.obtainStyledAttributes(attrs, R.styleable.KeyboardEditView, defStyle, 0);
        Drawable drawable = array.getDrawable(R.styleable.KeyboardEditView_keyboard_confirm);
        // The array is recycled once the drawable is read; when the attribute is absent the
        // layout's own image is kept.
        array.recycle();
        if (drawable != null) {
            confirmButton.setImageDrawable(drawable);
        }
    }

    private void bindViews() {
        confirmButton = ViewFinder.findView(this, R.id.keyboard_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    @Override
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.keyboard_edit_view, this, true);
    }


    private void notifyConfirm() {
        if (confirmListener != null) {
            // The text is read only when a listener is set, and the listener receives the filtered
            // form, not the raw field content.
            String text = editText.getText().toString();
            String filterText = TextFilter.filter(text);
            confirmListener.onTextConfirmed(filterText);
        }
    }

    public void setOnTextConfirmListener(TextConfirmListener listener) {
        confirmListener = listener;
    }

    public interface TextConfirmListener {
        public void onTextConfirmed(String text);
    }

}
