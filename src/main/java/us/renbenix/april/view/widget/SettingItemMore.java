/*
 * A settings row that inflates layout_setting_item_more into itself and exposes its text and icon
 * views through getters. Only the two-argument constructor inflates the layout and binds titleView
 * and descriptionView. The one- and three-argument constructors do not inflate anything, so their
 * getters return null.
 */
package us.renbenix.april.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import us.renbenix.april_collage.R;

public class SettingItemMore extends RelativeLayout {

    private TextView titleView;
    private TextView summaryView;
    private TextView descriptionView;
    private ImageView newIcon;
    private ImageView newIconCustom;

    public SettingItemMore(Context context) {
        super(context);
    }

    public SettingItemMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs){
        // The styleable comes from the us.renbenix.april R class, the layout and description id
        // from the april_collage R class, and the title id from the support library's R.
        TypedArray array = context.obtainStyledAttributes(attrs, us.renbenix.april.R.styleable.SettingItem);

        // values are read but not applied
        array.getDimension(1, 15);
        array.getColor(0, Color.parseColor("#7b8085"));


        // Inflating with this as root attaches the layout's views as children of this row, so the
        // findViewById calls below search this row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_setting_item_more,this);
        titleView = (TextView) view.findViewById(android.support.v4.R.id.title);
        descriptionView = (TextView) view.findViewById(R.id.description);
    }

    public SettingItemMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getSummary() {
        return summaryView;
    }

    public TextView getDescription() {
        return descriptionView;
    }

    /**
     * Sets the text from a string resource and makes the description visible. It needs the layout
     * inflated by the two-argument constructor.
     */
    public void setmDescription(int resId) {
        this.descriptionView.setText(resId);
        this.descriptionView.setVisibility(View.VISIBLE);
    }

    public ImageView getNewIcon() {
        return newIcon;
    }

    public ImageView getNewIconCustom() {
        return newIconCustom;
    }
}
