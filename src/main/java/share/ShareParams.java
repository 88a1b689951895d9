/*
 * A plain holder that one side fills through setters and the other reads through getters; nothing
 * is checked when a value is set. getTableView casts the stored touch table, so the view passed to
 * setTouchTable has to be a JigsawPhotoTableView or null. getAppName reads the pending edit
 * request from IntentManager each time it is called instead of keeping a copy.
 */
package share;

import android.graphics.Bitmap;
import android.view.View;

import app.edit.EditRequest;
import apputils.AppInfoUtils;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

/**
 * What the editor hands to the share screen under "key_edit_to_share": the touch table whose
 * collage is saved, the edit table that is hidden while the share screen shows its copy, a
 * snapshot of the table, the editor's PGEditCoreAPI and the editor's source data.
 */
public class ShareParams {
    private View touchTable;
    private View editTable;
    private Bitmap bitmap;
    private PGEditCoreAPI editCoreApi;
    private Object sourceData;
    /** The poster browser's page to open on, when the poster editor opens it with this object. */
    public int position;

    public void setTouchTable(View touchTable) {
        this.touchTable = touchTable;
    }

    public void setEditTable(View editTable) {
        this.editTable = editTable;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setEditCoreApi(PGEditCoreAPI editCoreApi) {
        this.editCoreApi = editCoreApi;
    }

    public void setSourceData(Object sourceData) {
        this.sourceData = sourceData;
    }

    /** The table whose collage is saved (the editor's touch table). */
    public JigsawPhotoTableView getTableView() {
        // A null touch table gives null; any other view type fails here with a ClassCastException,
        // not at setTouchTable.
        return (JigsawPhotoTableView) touchTable;
    }

    /** The view the share screen hides while it shows the snapshot in its place. */
    public View getOriginView() {
        return editTable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public PGEditCoreAPI getEditCoreApi() {
        return editCoreApi;
    }

    public Object getSourceData() {
        return sourceData;
    }

    /** The name of the app that asked for the picture, or null when none asked. */
    public String getAppName() {
        EditRequest request = IntentManager.getInstance().getEditRequest();
        // The touch table supplies the Context for the package lookup, so without it no name is
        // looked up even when a request exists.
        if (request == null || touchTable == null) {
            return null;
        }
        return AppInfoUtils.getAppName(touchTable.getContext(), request.packageName);
    }
}
