/*
 * Builds a horizontal bar of text tabs from an array of titles, with thin divider views between
 * them, and keeps at most one tab selected. A tap on a tab first runs the menu-change listener,
 * then moves the selection, then runs the menu-click listener. Selecting by position from code
 * runs only the first two of those steps. Tab positions count TextView children only, so dividers
 * never shift an index, and menuViews holds the tabs in the same order for index lookups.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;

public class PosterLinearLayout extends LinearLayout {
    /**
     * Tab that currently has setSelected(true). It stays null until the first selection, and until
     * then getCurrentIndex returns -1.
     */
    private View selectedView;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener menuChangeClickListener;
    private String[] menuTitles;
    private List<View> menuViews;
    /**
     * Shared by every tab created in setMenus. The order matters: the change listener sees the
     * view before the selection moves, and the click listener sees it afterwards, when the new
     * selected state is already set.
     */
    private View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (menuChangeClickListener != null) {
                menuChangeClickListener.onClick(view);
            }

            selectView(view);

            if (menuClickListener != null) {
                menuClickListener.onClick(view);
            }
        }
    };

    public PosterLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PosterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PosterLinearLayout(Context context) {
        super(context);
    }

    /**
     * Clears the previous tab before marking v, so no more than one tab is selected. Passing the
     * already selected view leaves it selected.
     */
    private void selectView(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        v.setSelected(true);
        selectedView = v;
    }

    /**
     * position counts TextViews only. With tabs A, line, B, line, C, position 2 walks index 0, 1,
     * 2 and stops on C. A negative or too large position finds nothing and changes nothing. Unlike
     * a tap, this does not call the menu-click listener.
     */
    public void selectMenuItem(int position) {
        View view = null;
        int index = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                index++;
                if (index == position) {
                    view = child;
                    break;
                }
            }
        }

        if (view != null) {
            if (menuChangeClickListener != null) {
                menuChangeClickListener.onClick(view);
            }

            selectView(view);
        }
    }

    public void setCurrentIndex(int position) {
        selectMenuItem(position);
    }

    /**
     * Rebuilds the whole bar. The old selectedView is no longer in the new menuViews, so
     * getCurrentIndex returns -1 until a tab is selected again.
     */
    public void setMenus(String[] titles) {
        menuTitles = titles;
        removeAllViews();

        menuViews = new ArrayList<View>();

        int screenWidth = ViewFinder.getInstance().getScreenWidth();
        int lineWidth = ViewFinder.getInstance().getDimension(R.dimen.poster_menu_line_width);
        int lineHeight = ViewFinder.getInstance().getDimension(R.dimen.poster_menu_line_height);
        // The width is fixed at three tabs and two dividers across the screen, whatever
        // titles.length is. For example, a 1080 px screen with 3 px lines gives (1080 - 6) / 3 =
        // 358 px per tab.
        int itemWidth = (screenWidth - 2 * lineWidth) / 3;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        for (int i = 0; i < menuTitles.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(menuTitles[i]);
            textView.setTextColor(getResources().getColorStateList(R.color.poster_menu_bottom_text));
            textView.setOnClickListener(internalClickListener);
            menuViews.add(textView);
            addView(textView, itemParams);

            // Dividers go only between tabs, so n titles produce n - 1 lines.
            if (i != menuTitles.length - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(R.color.poster_menu_line));
                addView(line, lineParams);
            }
        }
    }

    /**
     * Returns -1 for any view that is not a tab, such as a divider.
     */
    public int indexOfMenuView(View v) {
        return menuViews.indexOf(v);
    }

    public int getCurrentIndex() {
        return menuViews.indexOf(selectedView);
    }

    public void setMenuClickListener(View.OnClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setOnMenuChangeClickListener(View.OnClickListener l) {
        this.menuChangeClickListener = l;
    }
}
