/*
 * Contract between a preview data manager and its screen: the manager reports either a changed
 * layout list or the title state, and sets the toolbar icon before each report.
 */
package controller;

import previewdata.JigsawDataSource;

/**
 * What the collage preview's data manager tells its screen.
 */
public interface PreviewCallback {
    /**
     * The layouts changed: dataIndex is the one layout that changed (after an edit), or -1 when the
     * whole list was built again.
     */
    void onItemChanged(int dataIndex, JigsawDataSource ds);

    /**
     * No photo is picked: the screen shows its title instead of the layouts.
     */
    void onTitleChanged(JigsawDataSource ds);

    /**
     * Takes a drawable resource id; FreeDataManager calls it just before each onItemChanged or
     * onTitleChanged.
     */
    void setToolbarIcon(int resId);

    /**
     * True when the screen takes a back press itself.
     */
    boolean handleBack();
}
