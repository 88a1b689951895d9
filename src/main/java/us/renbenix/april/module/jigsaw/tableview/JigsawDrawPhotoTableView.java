package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;

/**
 * Photo table view with Metro editing off and export mode on. Both flags are set after the super
 * constructor has run.
 */
public class JigsawDrawPhotoTableView extends JigsawPhotoTableView {

    public JigsawDrawPhotoTableView(Context context) {
        super(context);
        metroEditMode = false;
        exportMode = true;
    }
}
