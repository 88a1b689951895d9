/*
 * Builds a toolbar from styled attributes: a back image pinned left and a title centred
 * horizontally, both anchored to the bottom or centred vertically according to align_bottom. The
 * attributes are read once in the constructor, the children are created in code, and the later
 * setters change them directly. ImageToolbar and TextToolbar read alignBottom after this
 * constructor to place their own right-hand item the same way.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april.appbase.util.LayoutParamsHelper;
import util.ViewFinder;
import us.renbenix.april.bappbase.R;

public class CommonToolBar extends FractionRelativeLayout {

  /**
   * Field initialisers run after the superclass constructor and before the constructor body below,
   * so both listeners exist when they are attached.
   */
  private View.OnClickListener backClickListener = new CommonToolBarBackClickListener(this);
  private View.OnClickListener titleClickListener = new CommonToolBarTitleClickListener(this);

  protected boolean alignBottom;
  protected ImageView backImage;
  protected TextView titleText;
  /**
   * Only stored by this class; nothing here invokes it.
   */
  protected ToolbarActionListener titleActionListener;

  public CommonToolBar(Context context) {
    this(context, null);
  }

  public CommonToolBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Theme theme = context.getTheme();
    TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.CommonToolBar, defStyleAttr, 0);
    alignBottom = ta.getBoolean(R.styleable.CommonToolBar_align_bottom, false);

    Drawable backDrawable = ta.getDrawable(R.styleable.CommonToolBar_back_drawable);
    // Integer.MAX_VALUE marks an absent tint, so a tint of exactly that value is treated as no
    // tint.
    final int backTint = ta.getColor(R.styleable.CommonToolBar_back_tint, Integer.MAX_VALUE);
    int leftPadding = ta.getDimensionPixelSize(R.styleable.CommonToolBar_back_left_padding, 0);
    int rightPadding = ta.getDimensionPixelSize(R.styleable.CommonToolBar_back_right_padding, 0);

    CharSequence title = ta.getText(R.styleable.CommonToolBar_title_text);
    // Without title_text_size the title is set to 0 px.
    int textSize = ta.getDimensionPixelSize(R.styleable.CommonToolBar_title_text_size, 0);
    ColorStateList textColor = ta.getColorStateList(R.styleable.CommonToolBar_title_text_color);
    Drawable drawableRight = ta.getDrawable(R.styleable.CommonToolBar_title_text_right);
    // Every attribute is read before recycle, since the array must not be used afterwards.
    ta.recycle();

    backImage = new ImageView(context);
    backImage.setPadding(leftPadding, 0, rightPadding, 0);
    backImage.setImageDrawable(backDrawable);
    backImage.setOnClickListener(backClickListener);
    if (backTint != Integer.MAX_VALUE) {
      backImage.setColorFilter(backTint);
    }
    LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    LayoutParamsHelper.alignLeft(backParams);
    // align_bottom picks the same vertical rule for the back image as for the title below.
    backParams.addRule(alignBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
    addView(backImage, backParams);

    titleText = new TextView(context);
    titleText.setGravity(Gravity.CENTER);
    titleText.setText(title);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    // The value ViewFinder returns for 5f is used directly as the pixel gap between the title and
    // its right drawable.
    titleText.setCompoundDrawablePadding(ViewFinder.getInstance().scale(5f));
    // A missing colour attribute leaves the TextView's default colour.
    if (textColor != null) {
      titleText.setTextColor(textColor);
    }
    // A null drawableRight shows no right drawable, and the padding set above then has nothing to
    // separate.
    titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    titleText.setOnClickListener(titleClickListener);
    LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    titleParams.addRule(alignBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_VERTICAL);
    addView(titleText, titleParams);
  }

  public void setBackImage(int image) {
    backImage.setImageResource(image);
  }

  /**
   * Replaces any tint applied from the back_tint attribute.
   */
  public void setBackImageTint(int color) {
    backImage.setColorFilter(color);
  }

  public void setBackVisibility(int visibility) {
    backImage.setVisibility(visibility);
  }

  public void setTitleText(CharSequence content) {
    titleText.setText(content);
  }

  public void setOnTitleActionListener(ToolbarActionListener titleActionListener) {
    this.titleActionListener = titleActionListener;
  }
}
