/*
 * Adapts the inherited frame photo view to poster use. The constructor switches the inner image
 * view to mode 3, setShapeImageSource hands that view the mask bitmap and redraws it at once, and
 * setPosterImage passes straight through to setFrameImage. The fixed flag is the inherited
 * viewFixed field, which is written and read here.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;

/**
 * Photo cell of a poster: the photo is drawn through the poster's mask image (JigsawImageView's
 * mask mode 3), and can be panned, pinched, rotated, mirrored, flipped and swapped like a cell of
 * a fixed layout.
 */
public class JigsawPosterFrameImageView extends JigsawFrameImageView {
    private JigsawPhotoTableView photoTableView;

    public JigsawPosterFrameImageView(Context context) {
        super(context);
        imageView.setPhotoViewMode(3);
    }

    /**
     * Poster cells keep their place: the layout type changes nothing here.
     */
    public void setLayoutScroll(JigsawData.JigsawLayoutType layoutType) {
    }

    public void setJigsawPhotoTableView(JigsawPhotoTableView photoTableView) {
        this.photoTableView = photoTableView;
    }

    public void setIsViewFixed(boolean viewFixed) {
        this.viewFixed = viewFixed;
    }

    @Override
    public boolean getIsViewFixed() {
        return viewFixed;
    }

    public void setShapeImageSource(Bitmap mask) {
        imageView.setShapeImageSource(mask);
        // The view is redrawn now so that the new mask shows without waiting for another change.
        imageView.invalidate();
    }

    public void setPosterImage(Rect rect, Bitmap bitmap, boolean preview, Matrix matrix, boolean drag) {
        setFrameImage(rect, bitmap, preview, matrix, drag);
    }
}
