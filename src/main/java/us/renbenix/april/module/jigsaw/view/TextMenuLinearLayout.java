/*
 * Swaps between two child panels, found by the ids input and font, by sliding one out and the
 * other in. Clicks on the layout itself are routed to one of two listeners by menuState. The show
 * methods set menuState and the click routing reads it.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import app.edit.util.AnimUtils;
import app.util2.AnimationEndListener;

import us.renbenix.april.module.R;

public class TextMenuLinearLayout extends LinearLayout {
    public int menuState = 1; // state = 1 input 菜单，state = 2 font 菜单

    private View inputView;
    private View fontView;

    public TextMenuLinearLayout(Context context) {
        super(context);
        // The routing listener is registered on the superclass directly, because this class's
        // setOnClickListener only stores a listener. The field has its value by this point, since
        // instance initializers run right after super().
        super.setOnClickListener(this.menuClickListener);
    }

    public TextMenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this.menuClickListener);
    }

    public TextMenuLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(this.menuClickListener);
    }

    /**
     * Looks up each child once and caches it. A lookup that finds nothing leaves the field null,
     * and it is tried again on the next call.
     */
    public void findMenuViews() {
        if (inputView == null) {
            inputView = findViewById(R.id.input);
        }
        if (fontView == null) {
            fontView = findViewById(R.id.font);
        }
    }

    /**
     * Sets menuState to 1 even when nothing animates. Only when both views exist and fontView is
     * GONE does it slide inputView out, hide it when the animation ends, and show and slide
     * fontView in. Otherwise, repeated calls change nothing more.
     */
    public void showInputMenu() {
        menuState = 1;
        findMenuViews();
        int animTime = getContext().getResources().getInteger(R.integer.three_hundred_animator_time);
        if (inputView != null && fontView != null && fontView.getVisibility() == View.GONE) {
            AnimUtils.translate(inputView, 0, 0, 0, 100, animTime, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    inputView.setVisibility(View.GONE);
                }
            });
            fontView.setVisibility(View.VISIBLE);
            AnimUtils.translate(fontView, 0, 0, -100, 0, animTime, null);
        }
    }

    /**
     * Mirror of showInputMenu: sets menuState to 2. Then, only when inputView is GONE, it slides
     * fontView out and hides it afterward, and shows and slides inputView in.
     */
    public void showFontMenu() {
        menuState = 2;
        findMenuViews();
        int animTime = getContext().getResources().getInteger(R.integer.three_hundred_animator_time);
        if (fontView != null && inputView != null && inputView.getVisibility() == View.GONE) {
            AnimUtils.translate(fontView, 0, 0, 0, -100, animTime, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    fontView.setVisibility(View.GONE);
                }
            });
            inputView.setVisibility(View.VISIBLE);
            AnimUtils.translate(inputView, 0, 0, 100, 0, animTime, null);
        }
    }


    private OnClickListener clickListener;

    /**
     * In state 1 the click goes to the listener given to setOnClickListener, and in state 2 to
     * inputClickListener. Any other state, or a missing listener, drops the click.
     */
    private OnClickListener menuClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (menuState == 1) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            } else if (menuState == 2) {
                if (inputClickListener != null) {
                    inputClickListener.onClick(v);
                }
            }
        }

    };

    /**
     * Stores the listener for menuClickListener to call instead of registering it, so the routing
     * listener stays attached.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    private OnClickListener inputClickListener;

    public void setInputClickListener(OnClickListener listener) {
        this.inputClickListener = listener;
    }

}
