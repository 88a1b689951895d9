/*
 * Pairs a recorded Picture with its bounds and optional clip bounds. toDrawable returns a new
 * PictureDrawable on each call, wrapping the same Picture. Only classes in this package can
 * construct it or set the clip.
 */
package app.picture;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

public class PictureHolder {
    private RectF bounds;
    private RectF clipBounds = null;
    private Picture picture;

    PictureHolder(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public PictureDrawable toDrawable() {
        return new PictureDrawable(this.picture);
    }

    void setClipBounds(RectF clipBounds) {
        this.clipBounds = clipBounds;
    }
}
