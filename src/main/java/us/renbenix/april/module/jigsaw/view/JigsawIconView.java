/*
 * An ImageView that serves as a jigsaw item, holding its item data and returning itself as its
 * view.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public class JigsawIconView extends ImageView implements JigsawItemView {
    /**
     * Stays null until setJigsawItemData is called.
     */
    private JigsawData.JigsawItemData itemData;

    public JigsawIconView(Context context) {
        super(context);
    }

    public JigsawIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public JigsawData.JigsawItemData getJigsawItemData() {
        return itemData;
    }

    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        this.itemData = itemData;
    }
}
