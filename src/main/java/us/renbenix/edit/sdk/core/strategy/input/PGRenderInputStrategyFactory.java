/*
 * Chooses the input strategy by the runtime type of the value, and holds the adjustment step both
 * V1 strategies run after loading.
 */
package us.renbenix.edit.sdk.core.strategy.input;

import android.graphics.Bitmap;
import android.os.Bundle;

import us.renbenix.androidsdk.PGRect;
import us.renbenix.edit.sdk.core.exception.UnsupportDataFormatException;
import us.renbenix.edit.sdk.core.strategy.RendererMethodImpl;

/**
 * 创建图像输入策略: a Bitmap or a file path.
 */
public class PGRenderInputStrategyFactory {

    public static IPGRenderInputStrategy create(Object value) throws UnsupportDataFormatException {
        if (value instanceof Bitmap) {
            return new PGRenderBitmapInputStrategy();
        } else if (value instanceof String) {
            return new PGRenderPathInputStrategy();
        }
        // A null value matches neither instanceof test and ends up here with "null" in the
        // message.
        throw new UnsupportDataFormatException("Unsupported input: " + value);
    }

    /**
     * Applies the input params to the loaded image: orientation, crop rect (input_adjust_rect),
     * mirror flags and the largest side (max_length, 0 for none).
     */
    static boolean adjustInputImage(RendererMethodImpl rendererMethodImpl, Bundle params) {
        if (params == null) {
            // With no params the image is used as loaded.
            return true;
        }
        // Absent keys fall back to 0, null and false, so any param left out means no change.
        int orientation = params.getInt("orientation", 0);
        PGRect rect = (PGRect) params.getSerializable("input_adjust_rect");
        // Only quarter turns swap width and height: 90 and 270 give true, while 0 and 180 give
        // false.
        return rendererMethodImpl.adjustImage(0, (orientation % 180) != 0, orientation, rect,
                params.getBoolean("input_mirror_x"), params.getBoolean("input_mirror_y"),
                params.getInt("max_length", 0), false);
    }
}
