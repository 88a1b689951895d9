/*
 * Frame that hosts one text child, either a FillTextView or a plain TextView as picked by
 * setShowFillText, plus an overlay view drawn above it. The text setters route to whichever child
 * was created, and some settings apply only to the TextView path. setShowFillText must run before
 * any other method that touches the children, since until then both child fields and the overlay
 * are null.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import us.renbenix.april.module.R;

public class FrameTextView extends FrameLayout {
    private TextView textView;
    private FillTextView fillTextView;
    private boolean showFillText;
    private View overlay;
    protected int padding;

    public FrameTextView(Context context) {
        this(context, null);
        loadPadding();
    }

    public FrameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPadding();
    }

    public FrameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadPadding();
    }

    protected void loadPadding() {
        // padding is read in pixels from the poster_text_padding dimension and feeds the size and
        // margin arithmetic in setLayoutParams.
        padding = getContext().getResources().getDimensionPixelSize(R.dimen.poster_text_padding);
    }

    /**
     * Call once: each call adds a new text child and a new overlay, and the fields keep only the
     * newest of each.
     */
    public void setShowFillText(boolean isShow) {
        showFillText = isShow;
        if (isShow) {
            fillTextView = new FillTextView(getContext());
            addView(fillTextView);
        } else {
            textView = new TextView(getContext());
            addView(textView);
        }
        overlay = new View(getContext());
        overlay.setBackgroundResource(R.drawable.frame_edit_bg);
        // The overlay starts fully transparent; showOverlay and hideOverlay only toggle its alpha,
        // and because it is added last it sits above the text.
        overlay.setAlpha(0);
        addView(overlay);
    }

    public void setText(String text) {
        if (showFillText) {
            fillTextView.setContent(text);
        } else {
            textView.setText(text);
        }
    }

    public void setTextColor(int color) {
        if (showFillText) {
            fillTextView.setFontColor(color);
        } else {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (showFillText) {
            fillTextView.setFontSize(size);
        } else {
            textView.setTextSize(size);
        }
    }

    /**
     * In fill mode the unit is dropped and the size goes straight to the paint as pixels.
     */
    public void setTextSize(int unit, float size) {
        if (showFillText) {
            fillTextView.setFontSize(size);
        } else {
            textView.setTextSize(unit, size);
        }
    }

    public void setLines(int lines) {
        if (!showFillText) {
            textView.setLines(lines);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (showFillText) {
            fillTextView.setFontTypeface(typeface);
        } else {
            textView.setTypeface(typeface);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        int retract;
        // An even padding gives half and an odd one gives half minus one: 10 gives 5, while 9
        // gives 4 - 1 = 3.
        if (padding % 2 == 0) {
            retract = padding / 2;
        } else {
            retract = padding / 2 - 1;
        }
        LayoutParams layoutParams = new LayoutParams(params.width, params.height);
        layoutParams.leftMargin = retract;
        layoutParams.rightMargin = retract;
        layoutParams.topMargin = retract;
        layoutParams.bottomMargin = retract;
        if (showFillText) {
            fillTextView.setLayoutParams(layoutParams);
        } else {
            textView.setLayoutParams(layoutParams);
        }
        // The frame grows by padding in each direction and moves left and up by retract, while the
        // child keeps the original size inset by retract: with padding 10, a 100x50 size with
        // leftMargin 20 becomes a 110x60 frame at leftMargin 15, with the child spanning 5..105.
        // params must be MarginLayoutParams, and it is changed in place.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.width = params.width + padding;
        mlp.height = params.height + padding;
        mlp.leftMargin -= retract;
        mlp.topMargin -= retract;
        super.setLayoutParams(params);
    }

    public void setGravity(int gravity) {
        if (!showFillText) {
            textView.setGravity(gravity);
        }
    }

    public void showOverlay() {
        overlay.setAlpha(1);
    }

    public void hideOverlay() {
        overlay.setAlpha(0);
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        if (!showFillText) {
            textView.setIncludeFontPadding(includeFontPadding);
        }
    }

    public CharSequence getText() {
        if (showFillText) {
            return fillTextView.getContent();
        } else {
            return textView.getText();
        }
    }

    /**
     * Null in fill mode, since only the TextView path creates this child.
     */
    public TextView getTextView() {
        return textView;
    }

    public void setFontWidth(int fontWidth) {
        if (showFillText) {
            fillTextView.setFontWidth(fontWidth);
        }
    }
}
