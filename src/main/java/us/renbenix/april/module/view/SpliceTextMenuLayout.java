/*
 * Turns taps on a row of ratio buttons into SpliceRatioType values. Each direct child of the
 * inflated root gets this view as its click listener. A click converts the child's String tag with
 * SpliceRatioType.valueOf and passes the result to the registered OnRatioChangeListener.
 */
package us.renbenix.april.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.view.menu.AnimatorMenuLayout;

public class SpliceTextMenuLayout extends AnimatorMenuLayout implements View.OnClickListener {

    private OnRatioChangeListener ratioListener;

    public interface OnRatioChangeListener {
        void onRatioChanged(SpliceRatioType ratioType);
    }


    public SpliceTextMenuLayout(Context context) {
        super(context);
        initViews();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpliceTextMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public View getBottomLayout() {
        return null;
    }

    protected void initViews() {
        // Only direct children of R.id.root are wired, so clickable views nested deeper are not
        // handled here.
        LayoutInflater.from(getContext()).inflate(R.layout.splice_menu_layout, this, true);
        ViewGroup rootView = (ViewGroup) findViewById(R.id.root);
        for (int i = 0; i < rootView.getChildCount(); i++) {
            rootView.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (ratioListener != null) {
            SpliceRatioType type = SpliceRatioType.valueOf((String) v.getTag());
            ratioListener.onRatioChanged(type);
        }
    }

    /**
     * Only one listener is held: a later call replaces it, and null turns reporting off.
     */
    public void setOnRatioChangeListener(OnRatioChangeListener listener) {
        this.ratioListener = listener;
    }
}
