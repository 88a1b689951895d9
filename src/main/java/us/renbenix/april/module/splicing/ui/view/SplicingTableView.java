/*
 * Vertically scrolling counterpart of the horizontal table view: it wraps one vertical,
 * horizontally centred column and forwards data to a TouchTableHolder built on that column.
 */
package us.renbenix.april.module.splicing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import table.SplicingTable;
import table.TouchTableHolder;

import java.util.List;

import us.renbenix.april.module.splicing.data.SplicingData;

public class SplicingTableView extends ScrollView implements SplicingTable{
    private SplicingTable adapter;

    public SplicingTableView(Context context) {
        super(context);
        iniLayout(context);
    }

    /**
     * Called once from each constructor; ScrollView takes only a single direct child, so the
     * column must be the only view added here.
     */
    private void iniLayout(Context context){
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        table.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(table, params);

        // Passing false here, against true in the horizontal view, is the only difference in how
        // the two views build their holder.
        adapter = new TouchTableHolder(context, table, false);
    }

    public SplicingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniLayout(context);
    }

    public SplicingTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniLayout(context);
    }

    @Override
    public void setData(List<SplicingData> list) {
        adapter.setData(list);
    }
}
