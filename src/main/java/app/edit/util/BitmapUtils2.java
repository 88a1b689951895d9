/*
 * Decodes bitmaps from assets, files, raw resources and streams at reduced size, and encodes a
 * bitmap as PNG bytes. Most decoders run two passes over one BitmapFactory.Options. The first is a
 * bounds-only pass that fills outWidth and outHeight without allocating pixels. The second is a
 * pixel pass using an inSampleSize derived from those bounds. That factor comes from one of three
 * helpers: power-of-two halving against a target side length, an integer ratio against a width and
 * height box, or a pixel-count limit rounded to a power of two or a multiple of 8. Decode failures
 * and out-of-memory errors mostly give a null result.
 */
package app.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import log.Logger;

public final class BitmapUtils2 {
    /**
     * PNG is lossless, so the quality argument of 100 has no effect; the whole encoded image is
     * held in memory.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] bytes;
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            bytes = os.toByteArray();
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return bytes;
    }

    /**
     * Returns the smallest factor that keeps the pixel count within maxNumOfPixels, or the largest
     * that keeps both sides at least minSideLength. A value of -1 turns a limit off, and the pixel
     * limit wins when the two conflict. Example: 4000x3000 with maxNumOfPixels 1,000,000 gives
     * ceil(sqrt(12)) = 4.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        return upperBound < lowerBound ? lowerBound : (maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lowerBound : upperBound));
    }

    /**
     * Uses the larger floored side ratio. Example: 1000x600 into a 300x300 box gives max(3, 2) =
     * 3; a source smaller than the box gives 0, which is raised to 1.
     */
    private static int computeSampleSizeForBox(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int s = Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight);
        return s < 1 ? 1 : s;
    }

    /**
     * Rounds the raw factor up to a power of two when it is at most 8, otherwise up to a multiple
     * of 8: 3 becomes 4, 10 becomes 16, and 16 stays 16.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            for(roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                ;
            }

            return roundedSize;
        } else {
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * Serves both passes: with inJustDecodeBounds set, only the options' out fields are filled.
     * Any exception is logged and gives null, and an opened stream is closed either way.
     */
    public static Bitmap decodeAssetBitmap(Context context, String assetPath, BitmapFactory.Options options) {
        InputStream inputStream = null;
        Bitmap result = null;

        try {
            inputStream = context.getAssets().open(assetPath);
            result = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            Log.e("BitmapFactory", "Unable to decode stream: " + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ;
                }
            }

        }

        return result;
    }

    /**
     * Paths with the asset URL prefix are decoded from assets at full size; any other non-null
     * path is decoded from the file system, scaled toward length.
     */
    public static Bitmap decodeImage(Context context, String filepath, int length) {
        if (filepath == null) {
            return null;
        } else if (filepath.startsWith("file:///android_asset")) {
            filepath = filepath.replaceAll("file:///android_asset/", "");
            Bitmap bm = null;

            try {
                InputStream is = context.getAssets().open(filepath);
                bm = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bm;
        } else {
            return decodeFileScaled(filepath, length);
        }
    }

    /**
     * A length outside [10, 5000] throws before any reading. The stream is read twice, bounds then
     * pixels. A stream without mark support is therefore wrapped in a buffer and marked with no
     * limit, which lets reset return to the start. The stream is closed on every in-range path.
     */
    public static Bitmap decodeStreamScaled(InputStream is, int length) {
        if (length >= 10 && length <= 5000) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                opt.inJustDecodeBounds = true;
                if (!is.markSupported()) {
                    is = new BufferedInputStream(is);
                }
                is.mark(Integer.MAX_VALUE);
                BitmapFactory.decodeStream(is, null, opt);
                if (!opt.mCancel && opt.outWidth != -1 && opt.outHeight != -1) {
                    opt.inSampleSize = computePowerOfTwoSampleSize(opt, length, true);
                    opt.inJustDecodeBounds = false;
                    opt.inDither = false;
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    is.reset();
                    return BitmapFactory.decodeStream(is, null, opt);
                } else {
                    return null;
                }
            } catch (Exception e) {
                Logger.logException(e);
                return null;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
    }

    /**
     * File counterpart of decodeStreamScaled, without the length range check. The file is opened
     * by path for each pass, and out-of-memory errors give null.
     */
    public static Bitmap decodeFileScaled(String path, int length) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                options.inSampleSize = computePowerOfTwoSampleSize(options, length, true);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(path, options);
            } else {
                return null;
            }
        } catch (OutOfMemoryError oom) {
            Logger.error("Image Intent", "Got oom exception ", oom);
            return null;
        }
    }

    /**
     * Any failure, including a missing resource or an out-of-range length, gives null.
     */
    public static Bitmap decodeRawResource(Context context, int id, int length) {
        try {
            InputStream is = context.getResources().openRawResource(id);
            return decodeStreamScaled(is, length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * filepath is read as an asset path in both passes. The bitmap is mutable so callers can draw
     * on it; out-of-memory gives null.
     */
    public static Bitmap decodeThumbnail(Context context, String filepath, int width, int height) {
        if(filepath == null) {
            Logger.debug(" get image thumbanil filepath is null ");
            return null;
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            decodeAssetBitmap(context, filepath, opt);
            opt.inSampleSize = computeSampleSizeForBox(opt, width, height);
            opt.inJustDecodeBounds = false;
            opt.inInputShareable = true;
            opt.inPurgeable = true;
            opt.inMutable = true;

            Bitmap bitmap = null;

            try {
                bitmap = decodeAssetBitmap(context, filepath, opt);
            } catch (OutOfMemoryError oom) {
                ;
            }

            return bitmap;
        }
    }

    /**
     * Reads only the header and returns {width, height} of the unscaled source.
     */
    public static int[] getImageSize(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap decodeThumbnailFile(String filepath, int width, int height) {
        if(TextUtils.isEmpty(filepath)) {
            Logger.debug(" get image thumbanil filepath is null ");
            return null;
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, opt);
            opt.inSampleSize = computeSampleSizeForBox(opt, width, height);
            opt.inJustDecodeBounds = false;
            opt.inInputShareable = true;
            opt.inPurgeable = true;
            opt.inMutable = true;

            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeFile(filepath, opt);
            } catch (OutOfMemoryError oom) {
                ;
            }

            return bitmap;
        }
    }

    /**
     * Picks the longer or shorter side, then doubles the factor while that side is still at least
     * twice reqSize. A source of at least reqSize therefore ends in [reqSize, 2*reqSize). Example:
     * side 4000 with reqSize 1000 gives 4 (4000, 2000, then 1000 stops); side 3999 gives 2.
     */
    public static int computePowerOfTwoSampleSize(BitmapFactory.Options imageOptions, int reqSize, boolean useLargerSide) {
        int size = imageOptions.outWidth;
        if(useLargerSide && size < imageOptions.outHeight) {
            size = imageOptions.outHeight;
        } else if(!useLargerSide && size > imageOptions.outHeight) {
            size = imageOptions.outHeight;
        }

        int sampleSize;
        for(sampleSize = 1; size / reqSize >= 2; size >>= 1) {
            sampleSize <<= 1;
        }

        return sampleSize;
    }

    /**
     * The factor comes from the pixel limit alone. Example: 4000x3000 with a 1,000,000 limit gives
     * 4, decoding to 1000x750.
     */
    public static Bitmap decodeFileWithMaxSize(String path, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                options.inSampleSize = calculateInSampleSize(options, -1, maxNumOfPixels);
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeFile(path, options);
            } else {
                return null;
            }
        } catch (OutOfMemoryError oom) {
            Logger.error("Image Intent", "Got oom exception ", oom);
            return null;
        }
    }
}
