/*
 * Adds bitmap content to the editable item contract: setting or replacing the image, getting and
 * setting its transform matrix, reading the bitmap and its Uri, and a listener asked to raise or
 * lower the item's level.
 */
package us.renbenix.april.module.jigsaw.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public interface JigsawImageItem<T extends JigsawData.JigsawItemData> extends JigsawEditableView<T> {

    void setImageBitmap(final Bitmap bitmap);

    void replaceBitmap(final Bitmap bitmap);

    void setCurrentMatrix(Matrix matrix);

    Matrix getCurrentMatrix();

    Bitmap getBitmap();

    Uri getUri();

    void setOnClickLevelListener(LevelClickListener listener);

    public interface LevelClickListener {
        boolean onLevelUp(JigsawImageItem itemView);

        boolean onLevelDown(JigsawImageItem itemView);
    }

    /**
     * 渲染图片区域
     */
    RectF getImageRectF();
}
