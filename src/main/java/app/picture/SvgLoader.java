/*
 * Renders the SVG once at its own size, then records it again, scaled, into a new Picture inside a
 * layer whose paint uses SRC_IN. Every drawn pixel therefore takes color while keeping its own
 * alpha.
 */
package app.picture;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * Reads an SVG shape into a picture drawn in one colour.
 */
public class SvgLoader {

    /**
     * The shape of the SVG document, filled with color and scaled by scale.
     */
    public static PictureHolder parse(InputStream in, int color, float scale) throws SVGParseException {
        Picture source = SVG.getFromInputStream(in).renderToPicture();
        // Sizes are rounded and kept at least 1, so a tiny scale never records an empty picture.
        // Example: 24 × 0.5 gives 12, while 24 × 0.01 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));

        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(width, height);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.saveLayer(0, 0, width, height, paint);
        canvas.scale(scale, scale);
        canvas.drawPicture(source);
        // restore composites the layer through the colour-filtering paint, so it must run before
        // endRecording.
        canvas.restore();
        picture.endRecording();
        return new PictureHolder(picture, new RectF(0, 0, width, height));
    }
}
