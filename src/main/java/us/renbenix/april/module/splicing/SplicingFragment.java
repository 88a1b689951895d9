/*
 * Shows a set of photos in one of two table views, a vertical one and a horizontal one, and swaps
 * between them when the switch view is clicked. onCreateView builds the per-photo size list once
 * from the paths given through setPhotoPaths and from the display size, then runs one toggle at
 * once so that a table receives its data. setPhotoPaths must therefore be called before the view
 * is created, and toggleTableView only after it.
 */
package us.renbenix.april.module.splicing;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.splicing.data.SpicingDataMaker;
import us.renbenix.april.module.splicing.data.SplicingData;
import us.renbenix.april.module.splicing.ui.view.HorizontalSplicingTableView;
import us.renbenix.april.module.splicing.ui.view.SplicingTableView;

public class SplicingFragment extends Fragment implements View.OnClickListener {
    private SplicingTableView verticalTable;
    private HorizontalSplicingTableView horizontalTable;
    /**
     * Built once in onCreateView and handed to whichever table is shown; each toggle passes the
     * same list again.
     */
    private List<SplicingData> splicingDataList;
    private String[] photoPaths;

    public void setPhotoPaths(String[] photoPaths) {
        this.photoPaths = photoPaths;
    }

    public void toggleTableView(){
        if (verticalTable.getVisibility() == View.VISIBLE){
            horizontalTable.setData(splicingDataList);
            horizontalTable.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden table's space in the layout.
            verticalTable.setVisibility(View.INVISIBLE);
        } else {
            verticalTable.setData(splicingDataList);
            verticalTable.setVisibility(View.VISIBLE);
            horizontalTable.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_splicing){
            toggleTableView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.splicing_layout,container,false);
        verticalTable = (SplicingTableView) view.findViewById(R.id.splicing);
        horizontalTable = (HorizontalSplicingTableView) view.findViewById(R.id.horizontal_splicing);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        splicingDataList = SpicingDataMaker.makeSplicingDataList(photoPaths,metrics.widthPixels, metrics.heightPixels);

        View switchView = view.findViewById(R.id.switch_splicing);
        switchView.setOnClickListener(this);
        // Calling the click handler directly performs the first toggle, so which table shows first
        // depends on the vertical table's initial visibility in the layout.
        onClick(switchView);
        return view;
    }


}
