/*
 * Mutable holder for one layout item: its index, bitmap, bounds, layout type, the view showing it,
 * one JigsawData and a list of JigsawData, plus an adapter set through setProduct. Fields start as
 * null or zero until their setters are called, and getters return exactly what was last set.
 */
package app.jigsaw.layout;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

import preview.adapter.PreviewLiveAdapter;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

public class LayoutItem {
    private Bitmap bitmap;
    private Rect bounds;
    private int index;
    private JigsawData jigsawData;
    private List<JigsawData> jigsawDataList;
    private LayoutDataMaker.LayoutType layoutType;
    private PreviewLiveAdapter product;
    private View view;

    public int getIndex() {
        return this.index;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public JigsawData getJigsawData() {
        return this.jigsawData;
    }

    public List<JigsawData> getJigsawDataList() {
        return this.jigsawDataList;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return this.layoutType;
    }

    public View getView() {
        return this.view;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setProduct(PreviewLiveAdapter product) {
        this.product = product;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setJigsawData(JigsawData jigsawData) {
        this.jigsawData = jigsawData;
    }

    public void setJigsawDataList(List<JigsawData> jigsawDataList) {
        this.jigsawDataList = jigsawDataList;
    }

    /**
     * The Rect is kept by reference, so a caller that changes it afterwards changes these bounds
     * too.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setLayoutType(LayoutDataMaker.LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public void setView(View view) {
        this.view = view;
    }
}
