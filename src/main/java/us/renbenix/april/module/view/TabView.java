/*
 * A vertically stacked, centred tab built in code, with an icon above a single-line, centred
 * title. The setters pass straight through to those two child views.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabView extends LinearLayout {

    ImageView iconView;
    TextView titleView;

    public TabView(Context context) {
        // Goes through the two-argument constructor so that gravity, orientation and child
        // creation always run.
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    private void initViews() {
        iconView = new ImageView(getContext());
        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        // Adding the icon first puts it above the title in this vertical layout.
        addView(iconView);
        addView(titleView);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setText(int resId) {
        titleView.setText(resId);
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp).
     */
    public void setTextSize(float textSize) {
        titleView.setTextSize(textSize);
    }
}
