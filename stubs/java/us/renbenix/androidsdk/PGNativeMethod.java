package us.renbenix.androidsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LongSparseArray;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the edit SDK's native mosaic calls (the licensed renderer is not in this tree). A
 * "renderer pointer" names an in-memory state: the image and the undo steps. No mosaic is drawn:
 * the drawing calls take their points and leave the pixels as they are, and the results are the
 * image as it was set.
 */
class PGNativeMethod {

    private static class Mosaic {
        Bitmap image;
        int steps;
        int current;
        int maxSteps = 10;
    }

    private static final LongSparseArray<Mosaic> sMosaics = new LongSparseArray<Mosaic>();
    private static long sNextPointer = 1;

    /**
     * The key, context and background are ignored. Each call hands out the next number, starting
     * at 1, and no pointer is ever removed from sMosaics.
     */
    static synchronized long createAndroidSDK(String key, Context context, byte[] background) {
        long pointer = sNextPointer++;
        sMosaics.put(pointer, new Mosaic());
        return pointer;
    }

    private static synchronized Mosaic get(long pointer) {
        return sMosaics.get(pointer);
    }

    private static Bitmap image(long pointer) {
        Mosaic mosaic = get(pointer);
        return mosaic == null ? null : mosaic.image;
    }

    static boolean setMosaicImageByBitmap(long pointer, Bitmap bitmap) {
        Mosaic mosaic = get(pointer);
        if (mosaic == null || bitmap == null) {
            return false;
        }
        mosaic.image = bitmap;
        mosaic.steps = 0;
        mosaic.current = 0;
        return true;
    }

    static boolean setMosaicImage(long pointer, String path) {
        return setMosaicImageByBitmap(pointer, BitmapFactory.decodeFile(path));
    }

    static boolean setMosaicImageByPNG(long pointer, String path) {
        return setMosaicImage(pointer, path);
    }

    /**
     * The type, texture paths and assets are ignored; the result only tells whether the pointer is
     * known.
     */
    static boolean setMosaicType(long pointer, int type, String[] texturePaths, AssetManager assets) {
        return get(pointer) != null;
    }

    static boolean setBrushThickness(long pointer, int thickness) {
        return get(pointer) != null && thickness > 0;
    }

    static boolean drawMosaicStart(long pointer) {
        return image(pointer) != null;
    }

    static boolean drawMosaicAtPoints(long pointer, int[] points, int length) {
        // No points are drawn. The only check is that the length is even, which fits x,y pairs.
        return image(pointer) != null && length % 2 == 0;
    }

    static boolean drawMosaicStop(long pointer) {
        return image(pointer) != null;
    }

    /**
     * Copies the image, scaled, into the given mutable bitmap.
     */
    static boolean updatePreviewImageWithSize(long pointer, Bitmap preview) {
        Bitmap image = image(pointer);
        return image != null && getDetailsRect(pointer, 0, 0, image.getWidth(), image.getHeight(), preview);
    }

    /**
     * Copies the part left, top, right, bottom of the image, scaled, into the given mutable bitmap.
     */
    static boolean getDetailsRect(long pointer, int left, int top, int right, int bottom, Bitmap roi) {
        Bitmap image = image(pointer);
        if (image == null || roi == null || !roi.isMutable() || right <= left || bottom <= top
                || left < 0 || top < 0 || right > image.getWidth() || bottom > image.getHeight()) {
            return false;
        }
        int w = right - left;
        int h = bottom - top;
        int[] row = new int[w];
        int[] out = new int[roi.getWidth()];
        for (int y = 0; y < roi.getHeight(); y++) {
            image.getPixels(row, 0, w, left, top + y * h / roi.getHeight(), w, 1);
            for (int x = 0; x < out.length; x++) {
                out[x] = row[x * w / out.length];
            }
            roi.setPixels(out, 0, out.length, 0, y, out.length, 1);
        }
        return true;
    }

    static byte[] getMosaicResult(long pointer) {
        Bitmap image = image(pointer);
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG quality of 95 is fixed in this stub.
        image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static void cleanMosaicImage(long pointer) {
        Mosaic mosaic = get(pointer);
        if (mosaic != null) {
            mosaic.image = null;
            mosaic.steps = 0;
            mosaic.current = 0;
        }
    }

    static int getMosaicImageWidth(long pointer) {
        Bitmap image = image(pointer);
        return image == null ? 0 : image.getWidth();
    }

    static int getMosaicImageHeight(long pointer) {
        Bitmap image = image(pointer);
        return image == null ? 0 : image.getHeight();
    }

    /**
     * A new step drops the steps undone after the current one; at most maxSteps are kept.
     */
    static boolean saveMosaicImageToStepList(long pointer) {
        Mosaic mosaic = get(pointer);
        if (mosaic == null || mosaic.image == null) {
            return false;
        }
        // Only the counters move and no image is kept per step, so stepping backward or forward
        // leaves the pixels as they are. For example, with maxSteps 10 and current 10, a save
        // leaves current and steps at 10.
        mosaic.current = Math.min(mosaic.current + 1, mosaic.maxSteps);
        mosaic.steps = mosaic.current;
        return true;
    }

    static boolean forwardMosaicStep(long pointer) {
        Mosaic mosaic = get(pointer);
        if (mosaic == null || mosaic.current >= mosaic.steps) {
            return false;
        }
        mosaic.current++;
        return true;
    }

    static boolean backwardMosaicStep(long pointer) {
        Mosaic mosaic = get(pointer);
        if (mosaic == null || mosaic.current <= 0) {
            return false;
        }
        mosaic.current--;
        return true;
    }

    static int getCurrentStepNum(long pointer) {
        Mosaic mosaic = get(pointer);
        return mosaic == null ? 0 : mosaic.current;
    }

    static boolean setMaxMosaicStep(long pointer, int step) {
        Mosaic mosaic = get(pointer);
        if (mosaic == null || step <= 0) {
            return false;
        }
        mosaic.maxSteps = step;
        return true;
    }

    static boolean saveMosaicResult(long pointer, String path, int quality) {
        return save(pointer, path, Bitmap.CompressFormat.JPEG, quality);
    }

    static boolean saveMosaicResultAsPNG(long pointer, String path, int quality) {
        return save(pointer, path, Bitmap.CompressFormat.PNG, quality);
    }

    private static boolean save(long pointer, String path, Bitmap.CompressFormat format, int quality) {
        Bitmap image = image(pointer);
        if (image == null || path == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return image.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
