package us.renbenix.androidsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the edit SDK's native GL renderer method (the licensed renderer is not in this
 * tree). It keeps the images in memory and takes the effect commands without drawing them: make()
 * hands on the input pixels, and the output calls copy them at the size asked for. PGImageSDK and
 * PGGLSurfaceView run rendererAction() off the main thread.
 */
public abstract class PGRendererMethod {

    private final SparseArray<Bitmap> mImages = new SparseArray<Bitmap>();
    private Bitmap mMadeImage;
    private String mEffect;

    public abstract void rendererAction();

    public void setAutoClearShaderCache(boolean autoClear) {
    }

    public void setCleanColor() {
    }

    public void toggleNeedCleanColor(boolean needCleanColor) {
    }

    public void setBackground(int red, int green, int blue, int alpha) {
    }

    public boolean setImageFromBitmap(int index, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        mImages.put(index, bitmap);
        return true;
    }

    public boolean setImageFromPath(int index, String path) {
        return setImageFromBitmap(index, path == null ? null : BitmapFactory.decodeFile(path));
    }

    public boolean setSupportImageFromPNGPath(int index, String path) {
        return setImageFromPath(index, path);
    }

    /**
     * Geometry (turn, crop, mirror, largest side) is not applied by the stand-in.
     */
    public boolean adjustImage(int index, boolean isOdd, int orientation, PGRect cropRect,
                               boolean mirrorX, boolean mirrorY, int maxLength, boolean texture) {
        return mImages.get(index) != null;
    }

    /**
     * Takes "Effect=command"; the command is not drawn.
     */
    public boolean setEffect(String effect) {
        if (effect == null || !effect.startsWith("Effect=") || effect.length() == "Effect=".length()) {
            return false;
        }
        mEffect = effect;
        return true;
    }

    public boolean setEffectParams(String gpuCmd, String param) {
        return mEffect != null && gpuCmd != null && param != null && param.indexOf('=') > 0;
    }

    /**
     * The made image is the input image (slot 0), which stays the input of the next make.
     */
    public boolean make() {
        mMadeImage = mImages.get(0);
        return mEffect != null && mMadeImage != null;
    }

    /**
     * Copies the made image, scaled to the target's size, into the mutable target.
     */
    public boolean getMakedImage2Bitmap(Bitmap target) {
        if (mMadeImage == null || target == null || !target.isMutable()) {
            return false;
        }
        int sw = mMadeImage.getWidth();
        int sh = mMadeImage.getHeight();
        int tw = target.getWidth();
        int th = target.getHeight();
        int[] row = new int[sw];
        int[] out = new int[tw];
        for (int y = 0; y < th; y++) {
            mMadeImage.getPixels(row, 0, sw, 0, (int) ((long) y * sh / th), sw, 1);
            for (int x = 0; x < tw; x++) {
                out[x] = row[(int) ((long) x * sw / tw)];
            }
            target.setPixels(out, 0, tw, 0, y, tw, 1);
        }
        return true;
    }

    public boolean getMakedImage2JpegFile(String path, int quality) {
        if (mMadeImage == null || path == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return mMadeImage.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The made image as JPEG bytes (the size and crop arguments are not applied), or an empty array.
     */
    public byte[] getMakedImagePreviewJpeg(int width, int height, int frameWidth, int frameHeight,
                                           int cropX, int cropY, int degree) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (mMadeImage != null) {
            mMadeImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return out.toByteArray();
    }

    /**
     * The stand-in has no screen to show the made image on; true when there is one.
     */
    public boolean showMakedImage(Rect rect) {
        return mMadeImage != null && rect != null;
    }

    public void clearImage(int index) {
        mImages.remove(index);
        if (index == 0) {
            mMadeImage = null;
        }
    }
}
