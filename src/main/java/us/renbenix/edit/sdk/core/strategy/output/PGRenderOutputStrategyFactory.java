/*
 * Chooses the V1 output strategy by the runtime type of the target.
 */
package us.renbenix.edit.sdk.core.strategy.output;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import us.renbenix.edit.sdk.core.exception.UnsupportDataFormatException;

/**
 * 创建图像输出策略: a Bitmap, a file path, or a Rect of the GL view.
 */
public class PGRenderOutputStrategyFactory {

    /**
     * The params play no part in the choice; they reach the strategy later, at output time.
     */
    public static IPGRenderOutputStrategy create(Object value, Bundle params) throws UnsupportDataFormatException {
        if (value instanceof Bitmap) {
            return new PGRenderBitmapOutputStrategy();
        } else if (value instanceof String) {
            return new PGRenderPathOutputStrategy();
        } else if (value instanceof Rect) {
            return new PGRenderRectOutputStrategy();
        }
        // A null target matches no branch and is refused here.
        throw new UnsupportDataFormatException("Unsupported output: " + value);
    }
}
