/*
 * Adds a text item on the right of the toolbar built by CommonToolBar, configured from its own
 * styled attributes. Unlike ImageToolbar's image, it wraps its height instead of filling it, and
 * it is right-aligned directly rather than through LayoutParamsHelper.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.bappbase.R;

public class TextToolbar extends CommonToolBar {

  private TextView expandText;
  /**
   * Initialised after the superclass constructor, so it is ready when attached below.
   */
  private View.OnClickListener clickListener = new TextToolbarClickListener(this);

  public TextToolbar(Context context) {
    this(context, null);
  }

  public TextToolbar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.TextToolbar, defStyleAttr, 0);
    // Without text_size the text is set to 0 px.
    int textSize = ta.getDimensionPixelSize(R.styleable.TextToolbar_text_size, 0);
    int rightPadding = ta.getDimensionPixelSize(R.styleable.TextToolbar_text_right_padding, 0);
    CharSequence text = ta.getText(R.styleable.TextToolbar_text_content);
    ColorStateList textColor = ta.getColorStateList(R.styleable.TextToolbar_text_color);
    ta.recycle();

    expandText = new TextView(context);
    expandText.setText(text);
    expandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    // Only a right padding is applied; left, top and bottom stay 0.
    expandText.setPadding(0, 0, rightPadding, 0);
    expandText.setOnClickListener(clickListener);
    // A missing colour keeps the TextView default.
    if (textColor != null) {
      expandText.setTextColor(textColor);
    }

    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // alignBottom was read by CommonToolBar, so this item lines up with the back image and the
    // title.
    params.addRule(alignBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
    addView(expandText, params);
  }

  public void setExpandText(String content) {
    expandText.setText(content);
  }

  public void setExpandVisibility(int visibility) {
    expandText.setVisibility(visibility);
  }

  public int getExpandVisibility() {
    return expandText.getVisibility();
  }
}
