/*
 * Single-page guide pager built on CachePagerAdapter: its only page inflates guide_view and wires
 * the guide_design button to the listener given through setClickListener.
 */
package us.renbenix.april.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import us.renbenix.april.appbase.common.CachePagerAdapter;
import us.renbenix.april_collage.R;

public class GuideAdapter extends CachePagerAdapter{

    private Context context;
    private View.OnClickListener clickListener;

    public GuideAdapter(Context context) {
        this.context = context;
    }

    private View inflateView(int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    protected View createView(int position) {
        View itemView;
        switch (position) {
            case 0:
                itemView = inflateView(R.layout.guide_view);
                // The listener is read when the page is created, so setClickListener must be
                // called before the pager instantiates page 0; a later call leaves the existing
                // button unchanged.
                itemView.findViewById(R.id.guide_design).setOnClickListener(clickListener);
                break;

            default:
                itemView = null;
                break;
        }
        return itemView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
