/*
 * Base class of the preview's data managers. It keeps the context and the screen callback and
 * reads and writes the shared layout type through LayoutConfig. Building, resetting and releasing
 * are left to subclasses.
 */
package manager;

import android.content.Context;

import java.util.List;

import controller.PreviewCallback;
import previewdata.LayoutConfig;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

/**
 * Builds the layouts a preview screen lists and tells the screen (its PreviewCallback) when they
 * change. The ratio shown is kept in LayoutConfig.
 */
public abstract class DataManager {
    protected final Context context;
    /**
     * Null until setCallback runs, so subclasses must check it before notifying.
     */
    protected PreviewCallback callback;

    public DataManager(Context context) {
        this.context = context;
    }

    public void setCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    public LayoutDataMaker.LayoutType getType() {
        return LayoutConfig.getLayoutType();
    }

    /**
     * Another ratio: the layouts are built again for it.
     */
    public void setType(LayoutDataMaker.LayoutType type) {
        // The type is stored first so that refresh, through getType, builds for the new ratio.
        LayoutConfig.setLayoutType(type);
        refresh();
    }

    public abstract List<JigsawData> getJigsawDataList();

    public abstract void refresh();

    public abstract void reset();

    public abstract void release();
}
