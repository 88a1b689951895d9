/*
 * Horizontally scrolling container that lays out a single row and hands all data to a
 * TouchTableHolder built around that row.
 */
package us.renbenix.april.module.splicing.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import table.SplicingTable;
import table.TouchTableHolder;

import java.util.List;

import us.renbenix.april.module.splicing.data.SplicingData;

public class HorizontalSplicingTableView extends HorizontalScrollView implements SplicingTable {
    private SplicingTable adapter;

    public HorizontalSplicingTableView(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Every constructor calls this once; HorizontalScrollView accepts only one direct child, so a
     * second call would fail when adding another row.
     */
    private void initLayout(Context context){
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.HORIZONTAL);
        table.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(table, params);
        // The holder gets the row and true; SplicingTableView builds the same holder with false
        // for its vertical column.
        adapter = new TouchTableHolder(context, table, true);
    }

    public HorizontalSplicingTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public HorizontalSplicingTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    @Override
    public void setData(List<SplicingData> data) {
        // Forwards the list unchanged; all rendering of the entries is done by the holder.
        adapter.setData(data);
    }
}
