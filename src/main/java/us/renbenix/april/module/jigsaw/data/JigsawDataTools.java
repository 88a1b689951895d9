/*
 * Converts jigsaw layouts between two forms: stored data, where each item keeps a rect as
 * fractions of the canvas, and the pixel matrices that place photo bitmaps inside those cells. The
 * matrix helpers center-crop, clamp and refit a bitmap so it fills a cell. computePhotoMatrix
 * carries one photo's placement across a change of bitmap and cell size. Both the view-to-data
 * builders and the data-to-data scaler pass every photo item through it, then snap near-touching
 * edges with alignItemEdges. Splice helpers stack items vertically, with heights taken from bitmap
 * aspect ratios or a fixed ratio, and watermark marks become item data positioned relative to the
 * table size. Several methods read URIs and small or large bitmaps from the BitmapCacheManager
 * singleton.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import app.base.presenter.JigsawHelper;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.MatrixUtils;
import app.watermark.BaseMark;
import app.watermark.ShapeMark;
import app.watermark.TextWaterMark;

import util.ListUtils;
import util.ViewFinder;

import jigsaw.JigsawPaddingAdjuster;

import app.edit.util.JigsawBitmapUtils;
import log.Logger;
import config.DebugConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.SpliceRatioType;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;

/**
 * All members are static and the class holds no fields, so any state shared between calls lives in
 * the objects passed in or in singletons such as BitmapCacheManager.
 */
public class JigsawDataTools {

    /**
     * Sets border flags for the item at pos in a vertical stack of size items: the first gets top,
     * the last gets bottom, and every item gets left and right. Flags are only set to true here,
     * never cleared, so earlier true values survive. Example with size 3: item 0 gets left, right
     * and top; item 1 gets left and right; item 2 gets left, right and bottom. With size 1 the
     * first branch is taken and the inner check adds bottom, so the single item gets all four.
     */
    public static void setItemBorders(int pos, int size, JigsawData.JigsawItemData item) {
        if (pos == 0) {
            item.setLeftBorder(true);
            item.setRightBorder(true);
            item.setTopBorder(true);
            if (size == 1) {
                item.setBottomBorder(true);
            }
        } else if (pos == size - 1) {
            item.setLeftBorder(true);
            item.setRightBorder(true);
            item.setBottomBorder(true);
        } else {
            item.setLeftBorder(true);
            item.setRightBorder(true);
        }
    }

    /**
     * For each photo item, converts its fractional rect to pixels on a pixelWidth x pixelHeight
     * canvas and passes that cell's width or height to MatrixUtils, so the flip is made across the
     * cell rather than the whole canvas. An item flagged both mirror and turn gets both flips, and
     * non-photo items are skipped.
     */
    public static void applyMirrorTurn(JigsawData jigsawData, int pixelWidth, int pixelHeight) {
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                Rect rect = toPixelRect(pixelWidth, pixelHeight, photoItemData.getRectF());
                if (photoItemData.isMirror()) {
                    MatrixUtils.flipHorizontal(photoItemData.getMatrix(), rect.width());
                }
                if (photoItemData.isTurn()) {
                    MatrixUtils.flipVertical(photoItemData.getMatrix(), rect.height());
                }
            }
        }
    }

    /**
     * Flips the second photo of each two-photo layout when the cache holds exactly one URI; which
     * axis depends on where that cell sits. Cell pixel sizes come from
     * JigsawBitmapUtils.computeTableViewSize for each layout's width and height. A null or empty
     * list is logged and ignored.
     */
    public static void applySingleMirrorTurn(List<JigsawData> jigsawDataList) {
        if (ListUtils.isEmpty(jigsawDataList)) {
            Logger.debug("JigsawDataTools :singleMirrorTurn: jigsawDataList is null");
            return;
        }
        for (JigsawData jigsawData : jigsawDataList) {
            int[] size = JigsawBitmapUtils.computeTableViewSize(jigsawData.getWidth(), jigsawData.getHeight());
            int pixelWidth = size[0];
            int pixelHeight = size[1];
            if (isTwoPhotoLayout(jigsawData)) {
                PhotoItemData rightBottomPhotoItemData = getNthPhotoItem(jigsawData, 1);
                if (rightBottomPhotoItemData != null) {
                    Matrix matrix = rightBottomPhotoItemData.getMatrix();
                    // A missing matrix is created and stored on the item first, so the flip is
                    // applied to the matrix the item holds.
                    if (matrix == null) {
                        matrix = new Matrix();
                        rightBottomPhotoItemData.setMatrix(matrix);
                    }
                    RectF rectF = rightBottomPhotoItemData.getRectF();
                    // A cell that starts right of the left edge and reaches the top, right and
                    // bottom edges, such as (0.5, 0, 1, 1), is the right half of a side-by-side
                    // pair and is flipped horizontally across its pixel width.
                    if (rectF.left > 0 && rectF.top == 0 && rectF.right == 1 && rectF.bottom == 1) {
                        MatrixUtils.flipHorizontal(matrix, toPixelRect(pixelWidth, pixelHeight, rightBottomPhotoItemData.getRectF()).width());
                    } else if (rectF.left == 0 && rectF.top > 0 && rectF.right == 1 && rectF.bottom == 1) {
                        // A cell spanning the full width from some top above 0 down to the bottom,
                        // such as (0, 0.5, 1, 1), is the lower cell of a stacked pair and is
                        // flipped vertically. A rect matching neither pattern, for example one
                        // whose right or bottom is not exactly 1, is left alone.
                        MatrixUtils.flipVertical(matrix, toPixelRect(pixelWidth, pixelHeight, rightBottomPhotoItemData.getRectF()).height());
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the cache holds exactly one URI and the layout has exactly two photo
     * items; a null layout gives false.
     */
    private static boolean isTwoPhotoLayout(JigsawData jigsawData) {
        if (jigsawData == null || ListUtils.size(BitmapCacheManager.getInstance().getUris()) != 1) {
            return false;
        }
        int photoCount = 0;
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                photoCount++;
            }
            // Returns as soon as a third photo is counted, without scanning the remaining items.
            if (photoCount > 2) {
                return false;
            }
        }
        if (photoCount == 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns the photo item at zero-based position nth among photo items, skipping other item
     * types, or null when there is none.
     */
    private static PhotoItemData getNthPhotoItem(JigsawData jigsawData, int nth) {
        if (jigsawData == null) {
            return null;
        }

        List<JigsawData.JigsawItemData> itemList = jigsawData.getJigsawItemDataList();

        int count = ListUtils.size(itemList);
        // This early exit compares nth with the count of all items, so it only rules out lists too
        // short to hold that many items of any kind.
        if (count <= nth) {
            return null;
        }

        int index = -1;
        for (int i = 0; i < count; i++) {
            JigsawData.JigsawItemData data = itemList.get(i);
            if (data instanceof PhotoItemData) {
                index += 1;
            }

            // Because index only moves on photo items, for nth of 0 or more the first match always
            // lands on a photo item. Example: items [text, photo, photo] with nth 1: index goes
            // -1, then 0 at i=1, then 1 at i=2, so the item at i=2 is returned.
            if (nth == index) {
                return (PhotoItemData) data;
            }
        }

        return null;
    }

    /**
     * Scales a fractional rect by the canvas pixel size and rounds each edge to whole pixels,
     * taking right and bottom from left + width and top + height. Example: rate (0.5, 0, 1, 1) on
     * 1080 x 1920 gives (540, 0, 1080, 1920).
     */
    public static Rect toPixelRect(int basePixelWidth, int basePixelHeight, RectF rate) {
        RectF pixelRectF = new RectF();
        pixelRectF.left = rate.left * basePixelWidth;
        pixelRectF.top = rate.top * basePixelHeight;
        pixelRectF.right = rate.right * basePixelWidth;
        pixelRectF.bottom = rate.bottom * basePixelHeight;

        Rect rect = new Rect();

        rect.left = Math.round(pixelRectF.left);
        rect.top = Math.round(pixelRectF.top);
        rect.right = Math.round(pixelRectF.left + pixelRectF.width());
        rect.bottom = Math.round(pixelRectF.top + pixelRectF.height());

        return rect;
    }

    /**
     * Halves both offsets. The metro code passes the negated sum of the paddings on each axis, so
     * the result is minus half the total padding.
     */
    public static float[] halfOffsets(float totalDx, float totalDy) {
        return new float[]{totalDx / 2f, totalDy / 2f};
    }

    /**
     * 使得图片完全显示在imageView中
     */

    public static void fitMatrixToRect(Matrix matrix, Rect rect, RectF bitmapRect) {
        // Changes matrix in place so the mapped bitmap covers a rect.width() x rect.height() area
        // placed at the origin; rect's own left and top are not used. If the image is smaller than
        // the area on an axis, the factor for that axis is computed, and the larger factor is
        // applied about (0, 0). Example: an image mapped to 80 x 60 in a 100 x 100 area gives
        // factors 1.25 and 1.667, so it becomes 133.3 x 100.
        float imageScaleX = 0;
        float imageScaleY = 0;
        RectF imageRectF = new RectF();
        matrix.mapRect(imageRectF, bitmapRect);
        if (imageRectF.width() < rect.width()) {
            imageScaleX = rect.width() / imageRectF.width();
        }
        if (imageRectF.height() < rect.height()) {
            imageScaleY = rect.height() / imageRectF.height();
        }
        float imageScale = Math.max(imageScaleX, imageScaleY);

        float restoreX = 0;
        float restoreY = 0;

        // The scale is first tried on a copy, so the translation can be measured from the scaled
        // position before matrix itself is touched.
        Matrix restoreMatrix = new Matrix();
        restoreMatrix.set(matrix);
        if (imageScale != 0) {
            restoreMatrix.postScale(imageScale, imageScale);
        }
        RectF restoreImageRectF = new RectF();
        restoreMatrix.mapRect(restoreImageRectF, bitmapRect);
        // If the right edge falls short of the area's right side, the image shifts right so those
        // edges line up. Otherwise, if there is a gap on the left, it shifts left by that gap. The
        // vertical axis below follows the same rule with top and bottom.
        if (restoreImageRectF.left < rect.width() - restoreImageRectF.width()) {
            restoreX = rect.width() - restoreImageRectF.width() - restoreImageRectF.left;
        } else {
            if (restoreImageRectF.left > 0) {
                restoreX = -restoreImageRectF.left;
            }
        }

        if (restoreImageRectF.top < rect.height() - restoreImageRectF.height()) {
            restoreY = rect.height() - restoreImageRectF.height() - restoreImageRectF.top;
        } else {
            if (restoreImageRectF.top > 0) {
                restoreY = -restoreImageRectF.top;
            }
        }
        // Scale and translation are applied in the order they were measured, so the final mapped
        // image equals restoreImageRectF moved by (restoreX, restoreY).
        if (imageScale != 0) {
            matrix.postScale(imageScale, imageScale);
        }
        if (restoreX != 0 || restoreY != 0) {
            matrix.postTranslate(restoreX, restoreY);
        }

    }

    /**
     * 使得图片完全显示在imageView中(带边界)
     */
    public static Matrix fitMatrixWithMargin(Bitmap bitmap, Matrix matrix, float width, float height) {
        // Works on a copy and returns it, leaving matrix unchanged. It follows the same
        // cover-then-shift steps as fitMatrixToRect, but always enlarges by an extra 5 percent.
        RectF bitmapRect = new RectF();
        bitmapRect.right = bitmap.getWidth();
        bitmapRect.bottom = bitmap.getHeight();
        Matrix target = new Matrix();
        target.set(matrix);
        RectF imageRectF = new RectF();
        target.mapRect(imageRectF, bitmapRect);
        float imageScaleX = 0;
        float imageScaleY = 0;
        if (imageRectF.width() < width) {
            imageScaleX = width / imageRectF.width();
        }
        if (imageRectF.height() < height) {
            imageScaleY = height / imageRectF.height();
        }
        float temp = Math.max(imageScaleX, imageScaleY);
        // Example: an image mapped to 90 x 100 in a 100 x 100 area needs 1.111, so imageScale
        // becomes 1.167; an image that already covers gets 1.05. imageScale is never 0 here, so
        // the later scale and translate always run.
        float imageScale = temp == 0 ? 1.05f : (1.05f * temp);

        float restoreX = 0;
        float restoreY = 0;

        Matrix restoreMatrix = new Matrix();
        restoreMatrix.set(target);
        if (imageScale != 0) {
            restoreMatrix.postScale(imageScale, imageScale);
        }
        RectF restoreImageRectF = new RectF();
        restoreMatrix.mapRect(restoreImageRectF, bitmapRect);
        // Each shift goes 2 pixels past the edge being aligned, so the right edge ends 2 pixels
        // beyond width or the left edge sits at -2; the vertical axis does the same.
        if (restoreImageRectF.left < width - restoreImageRectF.width()) {
            restoreX = width - restoreImageRectF.width() - restoreImageRectF.left + 2;
        } else {
            if (restoreImageRectF.left > 0) {
                restoreX = -restoreImageRectF.left - 2;
            }
        }

        if (restoreImageRectF.top < height - restoreImageRectF.height()) {
            restoreY = height - restoreImageRectF.height() - restoreImageRectF.top + 2;
        } else {
            if (restoreImageRectF.top > 0) {
                restoreY = -restoreImageRectF.top - 2;
            }
        }
        if (imageScale != 0) {
            target.postScale(imageScale, imageScale);
        }
        target.postTranslate(restoreX, restoreY);
        return target;
    }

    /**
     * 检测是否居中，偏差在1个像素内认为是居中的
     */
    private static boolean isOffCenter(Matrix matrix, Bitmap bitmap, float viewWidth, float viewHeight) {
        // Returns true when the center of the mapped bitmap lies outside an open range of 1 pixel
        // around the view center on either axis.
        RectF bitmapMoved = new RectF();
        // Calling getWidth on a null bitmap throws NullPointerException, which is caught. The rect
        // then stays (0, 0, 0, 0), and the test uses the point the matrix maps the origin to.
        try {
            bitmapMoved.right = bitmap.getWidth();
            bitmapMoved.bottom = bitmap.getHeight();
        } catch (Exception e) {

        }
        RectF bitmapTranslatedRect = new RectF();
        matrix.mapRect(bitmapTranslatedRect, bitmapMoved);
        // Example: in a 200 x 200 view, a mapped center at (100.5, 99.2) counts as centered, while
        // one at (101, 100) is off center because the bounds are exclusive.
        return !(bitmapTranslatedRect.centerX() > viewWidth / 2 - 1 && bitmapTranslatedRect.centerX() < viewWidth / 2 + 1 &&
                bitmapTranslatedRect.centerY() > viewHeight / 2 - 1 && bitmapTranslatedRect.centerY() < viewHeight / 2 + 1);
    }

    /**
     * Reads the nine values in Android's row-major order: indices 0 and 4 are the x and y scales,
     * and 1 and 3 are the skews. Any negative entry, as a flip or a rotation produces, makes this
     * true.
     */
    private static boolean hasNegativeScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[0] < 0 || values[4] < 0 || values[1] < 0 || values[3] < 0;
    }

    /**
     * True when the matrix has a negative scale or skew entry, or when the bitmap is not centered
     * within 1 pixel in a viewWidth x viewHeight view. fitPhotoMatrix uses it to decide whether to
     * keep a saved placement.
     */
    public static boolean needsRefit(Matrix matrix, Bitmap bitmap, float viewWidth, float viewHeight) {
        return hasNegativeScale(matrix) || isOffCenter(matrix, bitmap, viewWidth, viewHeight);
    }

    /**
     * 调整matrix，保证图片在控件内
     */
    public static void clampMatrixToFill(Matrix matrix, RectF bitmapRect, float viewWidth, float viewHeight) {
        // Edits matrix in place. It first scales about the origin just enough for the mapped
        // bitmapRect to cover viewWidth x viewHeight, using the larger of the two per-axis
        // factors; no scale is applied when the image already covers. It then closes any gap on
        // each side with a translate.
        RectF imageRectF = new RectF();
        matrix.mapRect(imageRectF, bitmapRect);
        float minimumScaleX = 0;
        float minimumScaleY = 0;
        if (imageRectF.width() < viewWidth) {
            minimumScaleX = viewWidth / imageRectF.width();
        }
        if (imageRectF.height() < viewHeight) {
            minimumScaleY = viewHeight / imageRectF.height();
        }
        float minimumScale = Math.max(minimumScaleX, minimumScaleY);

        if (minimumScale != 0) {
            matrix.postScale(minimumScale, minimumScale);
        }
        RectF restoreImageRectF = new RectF();
        matrix.mapRect(restoreImageRectF, bitmapRect);

        // All four edge checks use the rect measured once after scaling. Example: an image 300
        // wide at left 20 in a 200-wide view has left > 0, so it shifts by -20; the right-side
        // check, 20 < -100, is false, so there is no second shift.
        if (restoreImageRectF.left > 0) {
            matrix.postTranslate(-restoreImageRectF.left, 0);
        }
        if (restoreImageRectF.left < viewWidth - restoreImageRectF.width()) {
            matrix.postTranslate(viewWidth - restoreImageRectF.width() - restoreImageRectF.left, 0);
        }
        if (restoreImageRectF.top > 0) {
            matrix.postTranslate(0, -restoreImageRectF.top);
        }
        if (restoreImageRectF.top < viewHeight - restoreImageRectF.height()) {
            matrix.postTranslate(0, viewHeight - restoreImageRectF.height() - restoreImageRectF.top);
        }
    }

    /**
     * 初始化居中缩放的matrix
     */
    public static void initCenterCropMatrix(float viewWidth, float viewHeight, Bitmap bitmap, Matrix matrix) {
        // A null bitmap leaves matrix untouched. The scale is the larger of the two view-to-bitmap
        // ratios, so the bitmap covers the view, and it is composed onto whatever matrix already
        // holds. Example: a 400 x 300 bitmap in a 200 x 200 view gives max(0.667, 0.5) = 0.667,
        // producing 266.7 x 200.
        if (bitmap == null) {
            return;
        }
        float scale = Math.max(viewHeight / bitmap.getHeight(), viewWidth / bitmap.getWidth());
        matrix.postScale(scale, scale);
        RectF bitmapMoved = new RectF();
        bitmapMoved.right = bitmap.getWidth();
        bitmapMoved.bottom = bitmap.getHeight();
        RectF bitmapTranslatedRect = new RectF();
        matrix.mapRect(bitmapTranslatedRect, bitmapMoved);
        // Moves the image by half the overflow, measured from the mapped right and bottom, which
        // centers it when it starts at the origin. In the example, dx = -(266.7 - 200) / 2 = -33.3
        // and dy = 0, so the image spans -33.3 to 233.3.
        float dx = -(bitmapTranslatedRect.right - viewWidth) / 2f;
        float dy = -(bitmapTranslatedRect.bottom - viewHeight) / 2f;
        matrix.postTranslate(dx, dy);
        // Closes any gap that remains on a side after the centering shift.
        clampMatrixToFill(matrix, bitmapMoved, viewWidth, viewHeight);
    }

    /**
     * 调整图片显示位置，使得图片能够居中
     */
    public static Matrix fitPhotoMatrix(Bitmap currentBitmap, Bitmap newbitmap, Matrix savedMatrix, float viewWidth, float viewHeight) {
        // When the saved matrix needs a refit (it has a negative scale or skew entry, or is off
        // center), that matrix is kept, shrunk by the size ratio between the current and new
        // bitmaps, and clamped to cover the view. Otherwise a fresh center crop is built for the
        // new bitmap. Both paths return a new matrix and leave savedMatrix unchanged.
        if (JigsawDataTools.needsRefit(savedMatrix, currentBitmap, viewWidth, viewHeight)) {
            float widthScale = currentBitmap.getWidth() / (float) newbitmap.getWidth();
            float heightScale = currentBitmap.getHeight() / (float) newbitmap.getHeight();
            Matrix resultMatrix = new Matrix(savedMatrix);

            // The ratio only ever shrinks: it is the smaller ratio when either is below 1, else 1.
            // Example: a current bitmap of 500 x 500 and a new one of 1000 x 1000 give 0.5, so the
            // larger bitmap keeps the same displayed size. A new bitmap smaller than the current
            // one keeps scale 1, and the clamp enlarges it if it no longer covers the view.
            float mappedScale = widthScale < 1 || heightScale < 1 ? Math.min(widthScale, heightScale) : 1;

            resultMatrix.postScale(mappedScale, mappedScale);
            resultMatrix = JigsawDataTools.clampMatrixToView(newbitmap, resultMatrix, viewWidth, viewHeight);

            return resultMatrix;
        } else {
            Matrix matrix = new Matrix();
            JigsawDataTools.initCenterCropMatrix(viewWidth, viewHeight, newbitmap, matrix);
            return matrix;
        }
    }
    /**
     * 调整matrix，保证图片在控件内
     */
    public static Matrix clampMatrixToView(Bitmap bitmap, Matrix matrix, float width, float height) {
        // Returns a new matrix, leaving matrix unchanged; a null bitmap leaves bitmapRectF empty.
        // The first pass matches fitMatrixToRect: scale about the origin to cover width x height,
        // then shift once per axis.
        RectF bitmapRectF = new RectF();
        if (bitmap != null) {
            bitmapRectF.right = bitmap.getWidth();
            bitmapRectF.bottom = bitmap.getHeight();
        }

        Matrix matrixTemp = new Matrix();
        matrixTemp.set(matrix);
        float imageScaleX = 0;
        float imageScaleY = 0;
        RectF imageRectF = new RectF();
        matrixTemp.mapRect(imageRectF, bitmapRectF);
        if (imageRectF.width() < width) {
            imageScaleX = width / imageRectF.width();
        }
        if (imageRectF.height() < height) {
            imageScaleY = height / imageRectF.height();
        }
        float imageScale = Math.max(imageScaleX, imageScaleY);

        float restoreX = 0;
        float restoreY = 0;

        Matrix restoreMatrix = new Matrix();
        restoreMatrix.set(matrixTemp);
        if (imageScale != 0) {
            restoreMatrix.postScale(imageScale, imageScale);
        }
        RectF restoreImageRectF = new RectF();
        restoreMatrix.mapRect(restoreImageRectF, bitmapRectF);
        if (restoreImageRectF.left < width - restoreImageRectF.width()) {
            restoreX = width - restoreImageRectF.width() - restoreImageRectF.left;
        } else {
            if (restoreImageRectF.left > 0) {
                restoreX = -restoreImageRectF.left;
            }
        }

        if (restoreImageRectF.top < height - restoreImageRectF.height()) {
            restoreY = height - restoreImageRectF.height() - restoreImageRectF.top;
        } else {
            if (restoreImageRectF.top > 0) {
                restoreY = -restoreImageRectF.top;
            }
        }
        if (imageScale != 0) {
            matrixTemp.postScale(imageScale, imageScale);
        }
        matrixTemp.postTranslate(restoreX, restoreY);


        // The second pass measures the result again and runs four separate edge checks against it,
        // as clampMatrixToFill does.
        RectF finalImageRectF = new RectF();
        matrixTemp.mapRect(finalImageRectF, bitmapRectF);


        if (finalImageRectF.left > 0) {
            matrixTemp.postTranslate(-finalImageRectF.left, 0);
        }
        if (finalImageRectF.left < width - finalImageRectF.width()) {
            matrixTemp.postTranslate(width - finalImageRectF.width() - finalImageRectF.left, 0);

        }

        if (finalImageRectF.top > 0) {
            matrixTemp.postTranslate(0, -finalImageRectF.top);
        }

        if (finalImageRectF.top < height - finalImageRectF.height()) {
            matrixTemp.postTranslate(0, height - finalImageRectF.height() - finalImageRectF.top);
        }

        return matrixTemp;

    }

    /**
     * 更新所有图片的matrix
     *
     * @param jigsawData 拼图数据
     * @param parentW    parent宽度
     * @param parentH    parent高度
     * @param isSmall    是否使用小图
     */
    public static void updatePhotoMatrices(JigsawData jigsawData, int parentW, int parentH, boolean isSmall) {
        // Gives each photo matrix a center crop for its cell, which is its rect inside a parentW x
        // parentH canvas. The crop is composed onto the existing matrix. A null matrix is first
        // replaced by identity, so calling clearPhotoMatrices beforehand gives a fresh crop.
        // Each item records whether its matrix is now made for the small bitmap.
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                Matrix matrix = photoItemData.getMatrix();
                if (matrix == null) {
                    matrix = new Matrix();
                    photoItemData.setMatrix(matrix);
                }
                // The cell's pixel size comes from the item's fractional rect scaled to parentW x
                // parentH.
                Rect rect = toPixelRect(parentW, parentH, photoItemData.getRectF());

                Bitmap originBitmap = null;
                if (isSmall) {
                    // With isSmall the small bitmap is always used; otherwise the large one is
                    // preferred and the small one is the fallback. If neither is cached,
                    // initCenterCropMatrix returns early and the matrix stays as it was.
                    originBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(photoItemData.getUri());
                } else {
                    originBitmap = BitmapCacheManager.getInstance().getLargeFromRepo(photoItemData.getUri());
                    if (originBitmap == null) {
                        originBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(photoItemData.getUri());
                    }
                }
                JigsawDataTools.initCenterCropMatrix(rect.width(), rect.height(), originBitmap, matrix);
                // Example: isSmall false with no large bitmap cached gives true here, matching the
                // small-bitmap fallback taken above.
                photoItemData.setSmall(isSmall || BitmapCacheManager.getInstance().getLargeFromRepo(photoItemData.getUri()) == null);
            }
        }
    }

    /**
     * 更新所有图片的matrix
     */
    public static void updateAllPhotoMatrices(List<JigsawData> jigsawDataList) {
        // Uses the small bitmaps and the pixel size JigsawBitmapUtils.computeTableViewSize derives from each JigsawData's width
        // and height. A null list does nothing.
        if (jigsawDataList != null) {
            for (JigsawData jigsawData : jigsawDataList) {
                int[] size = JigsawBitmapUtils.computeTableViewSize(jigsawData.getWidth(), jigsawData.getHeight());
                updatePhotoMatrices(jigsawData, size[0], size[1], true);
            }
        }
    }

    /**
     * 清空图片的matrix
     */
    public static void clearPhotoMatrices(JigsawData jigsawData) {
        // Removes the stored matrix of each photo item; other item types are left as they are.
        for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
            if (itemData instanceof PhotoItemData) {
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                photoItemData.setMatrix(null);
            }
        }
    }

    /**
     * 调整间隔
     */

    private static void alignItemEdges(JigsawData jigsawData, int pixelWidth, int pixelHeight) {
        // Snaps rect edges that land exactly one pixel apart once scaled to pixelWidth x
        // pixelHeight. For each item i, its rounded right edge is compared with every item's
        // rounded left edge, and its bottom with every top. A 1-pixel difference copies the other
        // item's fractional left or top into i's right or bottom. Edges that already round to the
        // same pixel are left alone, and j may equal i.
        boolean isContrast = false;
        int rightIntValue;
        int topIntValue;
        int leftIntValue;
        int bottomIntValue;
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            // Example: with pixelWidth 1000, a right edge of 0.4996 rounds to 500 and a
            // neighbour's left of 0.5012 rounds to 501, so the right becomes 0.5012 and both edges
            // meet at pixel 501.
            rightIntValue = Math.round(jigsawData.getJigsawItemDataList().get(i).getRectF().right * pixelWidth);
            bottomIntValue = Math.round(jigsawData.getJigsawItemDataList().get(i).getRectF().bottom * pixelHeight);
            isContrast = false;
            for (int j = 0; j < jigsawData.getJigsawItemDataList().size(); j++) {
                leftIntValue = Math.round(jigsawData.getJigsawItemDataList().get(j).getRectF().left * pixelWidth);
                topIntValue = Math.round(jigsawData.getJigsawItemDataList().get(j).getRectF().top * pixelHeight);
                if (rightIntValue == leftIntValue - 1 || rightIntValue == leftIntValue + 1) {
                    jigsawData.getJigsawItemDataList().get(i).getRectF().right = jigsawData.getJigsawItemDataList().get(j).getRectF().left;
                    isContrast = true;
                }
                if (bottomIntValue == topIntValue - 1 || bottomIntValue == topIntValue + 1) {
                    jigsawData.getJigsawItemDataList().get(i).getRectF().bottom = jigsawData.getJigsawItemDataList().get(j).getRectF().top;
                    isContrast = true;
                }
                // The inner scan stops at the first j that matched either edge, so a bottom match
                // found only at a later j is not applied. Values are written into the RectF that
                // getRectF returns.
                if (isContrast == true) {
                    Logger.debug("contrast action");
                    break;
                }

            }

        }

    }

    /**
     * 得到放大过的JigsawData
     */
    public static JigsawData scaleJigsawData(JigsawData jigsawData, int oldWidth, int oldHeight, int newWidth, int newHeight,
                                             Map<Uri, Bitmap> smallBitmaps, Map<Uri, Bitmap> currentBitmapMap) {
        // Makes a copy of jigsawData sized for newWidth x newHeight. The background texture scale
        // grows by newWidth / oldWidth, each item is rebuilt by copyScaledItemData, and edges are
        // snapped at the new size. Example: oldWidth 540 and newWidth 1080 double the texture
        // scale.
        List<JigsawData.JigsawItemData> sourceItemList = jigsawData.getJigsawItemDataList();
        JigsawData newData = jigsawData.clone();
        newData.setBgTextureScale(jigsawData.getBgTextureScale() * newWidth / oldWidth);
        List<JigsawData.JigsawItemData> newItemList = new ArrayList<JigsawData.JigsawItemData>();
        newData.setJigsawItemDataList(newItemList);
        for (int i = 0; i < sourceItemList.size(); i++) {
            JigsawData.JigsawItemData item = sourceItemList.get(i);
            // Big-bitmap mode is always on here, and the clamp inside computePhotoMatrix is
            // enabled only when both the inner rate and the edge rate are 0.
            JigsawData.JigsawItemData newItem = copyScaledItemData(item, oldWidth, oldHeight, newWidth, newHeight, smallBitmaps,
                    currentBitmapMap, true, jigsawData.getInSideRate() == 0 && jigsawData.getEdgeRate() == 0);
            newItemList.add(newItem);
        }
        // The watermark list is new but holds the same item objects, so a change to one watermark
        // item shows in both layouts.
        List<JigsawData.WaterMarkItemData> waterList = new ArrayList<JigsawData.WaterMarkItemData>();
        for (int i = 0; i < jigsawData.getJigsawWaterMarkItemDataList().size(); i = i + 1) {
            waterList.add(jigsawData.getJigsawWaterMarkItemDataList().get(i));
        }
        newData.setJigsawWaterMarkItemDataList(waterList);

        alignItemEdges(newData, newWidth, newHeight);
        return newData;
    }

    /**
     * 创建完整的JigsawData,从普通拼图view中
     * 完整代表取大图数据并且获取完整的文本水印以及贴纸数据
     *
     * @param jigsawView 拼图view
     * @param viewWidth  宽
     * @param viewHeight 高
     * @return JigsawData
     */
    public static JigsawData buildFullJigsawData(JigsawPhotoTableView jigsawView, int viewWidth, int viewHeight,
                                                 Map<Uri, Bitmap> smallBmpMap, Map<Uri, Bitmap> currentBitmapMap) {
        // Full means big-bitmap mode is on; viewWidth and viewHeight are passed through as the
        // export pixel size.
        return buildJigsawData(jigsawView, viewWidth, viewHeight, smallBmpMap, currentBitmapMap, true);
    }

    /**
     * 创建JigsawData,从普通拼图view中
     *
     * @param jigsawView   拼图view
     * @param pixelWidth   导出图片宽
     * @param pixelHeight  导出图片高
     * @param isUseBigBmp  是否使用大图
     * @return JigsawData
     */
    public static JigsawData buildJigsawData(JigsawPhotoTableView jigsawView, int pixelWidth, int pixelHeight, Map<Uri, Bitmap> smallBitmapMap,
                                             Map<Uri, Bitmap> currentBitmapMap, boolean isUseBigBmp) {

        // Builds layout data for export at pixelWidth x pixelHeight from the live table view, and
        // returns null when the view has no JigsawData. Items are taken from the item views in
        // view-list order, not from the data's own item list, so current matrices, text, poster
        // icon and metro transforms are read from the views.
        List<JigsawItemView> itemViewList = jigsawView.getJigsawItemViewList();
        int baseWidth = jigsawView.getTableViewWidth();
        int baseHeight = jigsawView.getTableViewHeight();

        JigsawData resultJigsaw = null;
        if (jigsawView.getJigsawData() == null) {
            return resultJigsaw;
        }

        resultJigsaw = jigsawView.getJigsawData().clone();
        // The texture scale is carried from the table width to the export width; for example, a
        // table width of 540 with pixelWidth 1080 doubles it.
        resultJigsaw.setBgTextureScale(jigsawView.getJigsawData().getBgTextureScale() * pixelWidth / baseWidth);
        boolean noEdge = resultJigsaw.getInSideRate() == 0 && resultJigsaw.getEdgeRate() == 0;

        List<JigsawData.JigsawItemData> resultItemList = new ArrayList<JigsawData.JigsawItemData>();
        resultJigsaw.setJigsawItemDataList(resultItemList);

        for (int i = 0; i < itemViewList.size(); i++) {
            JigsawData.JigsawItemData resultItemData = buildItemDataFromView(itemViewList.get(i), baseWidth, baseHeight,
                    pixelWidth, pixelHeight, smallBitmapMap, currentBitmapMap, isUseBigBmp, noEdge, resultJigsaw.getLayoutType());
            resultItemList.add(resultItemData);
        }


        // Watermarks use the table size for positions and the view's visual size for font sizes.
        List<JigsawData.WaterMarkItemData> waterMarkItemDataList = buildWaterMarkItems(jigsawView, baseWidth, baseHeight,
                jigsawView.getVisualWidth(), jigsawView.getVisualHeight(), pixelWidth, pixelHeight);

        resultJigsaw.setJigsawWaterMarkItemDataList(waterMarkItemDataList);
        // Edge snapping runs only after every item is built, because it compares all pairs at the
        // export size.
        alignItemEdges(resultJigsaw, pixelWidth, pixelHeight);
        return resultJigsaw;
    }


    /**
     * 从源JigsawItemData里缩放
     */
    public static JigsawData.JigsawItemData copyScaledItemData(
            JigsawData.JigsawItemData originItemData, int oldWidth, int oldHeight,
            int newWidth, int newHeight, Map<Uri, Bitmap> smallBitmapHashMap,
            Map<Uri, Bitmap> currentBitmapHashMap, boolean isUseBigBmp, boolean noEdge) {
        // For photos, the old and new cell pixel sizes come from the same fractional rect at the
        // old and new canvas sizes. computePhotoMatrix then moves the stored matrix from the
        // bitmap it was built for to the one now displayed.
        JigsawData.JigsawItemData resultItemData = null;

        if (originItemData instanceof PhotoItemData) {
            Rect rect = toPixelRect(oldWidth, oldHeight, originItemData.getRectF());
            float parentW = rect.width();
            float parentH = rect.height();
            Rect newRect = toPixelRect(newWidth, newHeight, originItemData.getRectF());
            float newParentW = newRect.width();
            float newParentH = newRect.height();
            Bitmap originBitmap = null;
            Bitmap newBitmap = null;
            if (smallBitmapHashMap != null) {
                originBitmap = smallBitmapHashMap.get(((PhotoItemData) originItemData).getUri());
            }
            boolean isBigBmpOK = true;

            // When the item's matrix was built on a small bitmap, the repo's small bitmap replaces
            // the map entry as the reference, so the pre-scale in computePhotoMatrix uses the size
            // that matrix was made for. If that lookup returns null, computePhotoMatrix returns
            // the identity.
            if (isUseBigBmp) {
                if (((PhotoItemData) originItemData).isSmall()) {
                    originBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(((PhotoItemData) originItemData).getUri());
                }
            }
            if (currentBitmapHashMap != null) {
                newBitmap = currentBitmapHashMap.get(((PhotoItemData) originItemData).getUri());
            }
            // Without a current bitmap, the repo's small one is used and the item is marked small,
            // so a later rebuild takes the isSmall branch above.
            if (newBitmap == null) {
                Logger.debug("currentBitmap is null");
                isBigBmpOK = false;
                newBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(((PhotoItemData) originItemData).getUri());
            }
            PhotoItemData photoItemData = (PhotoItemData)originItemData.clone();
            photoItemData.setMatrix(JigsawDataTools.computePhotoMatrix(parentW, parentH, originBitmap,
                    ((PhotoItemData) originItemData).getMatrix(), newParentW,
                    newParentH, newBitmap, noEdge));

            photoItemData.setSmall(!isBigBmpOK);

            resultItemData = photoItemData;

            Logger.debug("add,small:" + (!isBigBmpOK) + "," + photoItemData.getUri());
            // The toast appears only in debug builds and only on the main thread, since
            // Toast.makeText needs a Looper on the calling thread.
            if (DebugConfig.DEBUG) {
                if (!isBigBmpOK && Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(ViewFinder.getInstance().getContext(), "没有获取到大图", Toast.LENGTH_LONG).show();
                }
            }
        } else if (originItemData instanceof TextItemData) {
            resultItemData = ((TextItemData) originItemData).clone();
        } else if (originItemData instanceof IconItemData) {
            resultItemData = originItemData.clone();
        } else if (originItemData instanceof PosterIconItemData) {
            resultItemData = ((PosterIconItemData) originItemData).clone();
        } else if (originItemData instanceof MetroItemData) {
            resultItemData = ((MetroItemData) originItemData).clone();
        } else {
            // Any type not listed becomes an empty base JigsawItemData that receives only the id
            // below.
            resultItemData = new JigsawData.JigsawItemData();
        }
        resultItemData.setId(originItemData.getId());
        // Photo, metro and icon items get a fresh RectF with the same fractions, so the copy does
        // not share its rect object with the source. Other types keep whatever rect their clone
        // carries.
        if (resultItemData instanceof PhotoItemData || resultItemData instanceof MetroItemData || resultItemData instanceof IconItemData) {
            RectF itemDataRect = new RectF();
            itemDataRect.left = originItemData.getRectF().left;
            itemDataRect.top = originItemData.getRectF().top;
            itemDataRect.right = originItemData.getRectF().right;
            itemDataRect.bottom = originItemData.getRectF().bottom;
            resultItemData.setRectF(itemDataRect);
        }

        return resultItemData;
    }

    /**
     * 从view里获取ItemData
     *
     * @param baseWidth            view的参考宽度
     * @param pixelWidth           预期的目标宽度
     * @param smallBitmapHashMap   源图map数据
     * @param currentBitmapHashMap 显示的图片map数据（可能是小图）
     */
    public static JigsawData.JigsawItemData buildItemDataFromView(
            JigsawItemView itemView, int baseWidth, int baseHeight,
            int pixelWidth, int pixelHeight, Map<Uri, Bitmap> smallBitmapHashMap,
            Map<Uri, Bitmap> currentBitmapHashMap, boolean isUseBigBmp, boolean noEdge,
            JigsawData.JigsawLayoutType layoutType) {
        // Takes a snapshot of one item view at the export size. The layout params are cast to
        // MarginLayoutParams for every item, because the rect step below reads their margins.
        JigsawData.JigsawItemData resultItemData = null;
        JigsawData.JigsawItemData itemData = itemView.getJigsawItemData();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getView().getLayoutParams();
        if (itemData instanceof PhotoItemData) {
            Matrix viewMatrix = ((JigsawImageItem) itemView).getCurrentMatrix();
            int viewW = JigsawPaddingAdjuster.getContentWidth(itemView);
            int viewH = JigsawPaddingAdjuster.getContentHeight(itemView);
            // Content size is mapped to the export size per axis; for example, 270 px of content
            // in a 540 px table exported at 1080 gives a 540 px cell.
            int newParentW = Math.round((pixelWidth * (float) viewW / baseWidth));
            int newParentH = Math.round((pixelHeight * (float) viewH / baseHeight));
            Bitmap originBitmap = null;
            Bitmap newBitmap = null;
            boolean isBigBmpOK = true;
            if (smallBitmapHashMap != null) {
                originBitmap = smallBitmapHashMap.get(((PhotoItemData) itemData).getUri());
            }
            // Chooses bitmaps the same way copyScaledItemData does, but the old size is the view's
            // content size and the old matrix is the view's current matrix.
            if (isUseBigBmp) {
                if (((PhotoItemData) itemData).isSmall()) {
                    originBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(((PhotoItemData) itemData).getUri());
                }
            }
            if (currentBitmapHashMap != null) {
                newBitmap = currentBitmapHashMap.get(((PhotoItemData) itemData).getUri());
            }
            if (newBitmap == null) {
                Logger.debug("currentBitmap is null");
                isBigBmpOK = false;
                newBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(((PhotoItemData) itemData).getUri());
            }
            PhotoItemData photoItemData = (PhotoItemData) itemData.clone();
            photoItemData.setMatrix(computePhotoMatrix(viewW, viewH, originBitmap,
                    viewMatrix, newParentW, newParentH, newBitmap, noEdge));
            photoItemData.setSmall(!isBigBmpOK);

            resultItemData = photoItemData;

            Logger.debug("add,small:" + (!isBigBmpOK) + "," + photoItemData.getUri());
            if (DebugConfig.DEBUG) {
                if (!isBigBmpOK && Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(ViewFinder.getInstance().getContext(), "没有获取到大图", Toast.LENGTH_LONG).show();
                }
            }
        } else if (itemData instanceof TextItemData) {
            resultItemData = ((TextItemData) itemData).clone();
            if (itemView instanceof JigsawTextView) {
                // The view's current text overrides the cloned content, so typed edits are kept.
                String conText = ((JigsawTextView) itemView).getText().toString();
                ((TextItemData) resultItemData).setContent(conText);
            }
        } else if (itemData instanceof IconItemData) {
            resultItemData = itemData.clone();
        } else if (itemData instanceof PosterIconItemData) {
            resultItemData = ((PosterIconItemData) itemData).clone();
            // The icon's live translation, rotation and scale are read from the frame.
            if (itemView instanceof JigsawPosterIconFrame) {
                JigsawPosterIconFrame posterIconFrame = (JigsawPosterIconFrame) itemView;
                ((PosterIconItemData) resultItemData).setTranslateX(posterIconFrame.getIconTranslationX());
                ((PosterIconItemData) resultItemData).setTranslateY(posterIconFrame.getIconTranslationY());
                ((PosterIconItemData) resultItemData).setRotation(posterIconFrame.getIconRotation());
                ((PosterIconItemData) resultItemData).setScale(posterIconFrame.getIconScale());
            }
        } else if (itemData instanceof MetroItemData) {
            resultItemData = ((MetroItemData) itemData).clone();
            // The cast requires every metro item to be shown by a JigsawMetroView.
            updateMetroTransform((JigsawMetroView) itemView, (MetroItemData) resultItemData);
        } else {
            resultItemData = new JigsawData.JigsawItemData();
        }
        resultItemData.setId(itemData.getId());
        if (resultItemData instanceof PhotoItemData || resultItemData instanceof MetroItemData) {
            RectF itemDataRect = new RectF();
            // Fractions are rebuilt from margins and sizes over the table size; for example,
            // leftMargin 135 and width 270 in a 540 table give left 0.25 and right 0.75. In
            // resizable layouts, an edge already at 0 or 1 stays exact instead of going through
            // integer margins.
            if (itemData.getRectF().left == 0 && layoutType == JigsawData.JigsawLayoutType.resizable) {
                itemDataRect.left = 0;
            } else {
                itemDataRect.left = params.leftMargin / (float) baseWidth;
            }
            if (itemData.getRectF().top == 0 && layoutType == JigsawData.JigsawLayoutType.resizable) {
                itemDataRect.top = 0;
            } else {
                itemDataRect.top = params.topMargin / (float) baseHeight;
            }
            if (itemData.getRectF().right == 1 && layoutType == JigsawData.JigsawLayoutType.resizable) {
                itemDataRect.right = 1;
            } else {
                itemDataRect.right = itemDataRect.left + ((float) params.width / (float) baseWidth);
            }
            if (itemData.getRectF().bottom == 1 && layoutType == JigsawData.JigsawLayoutType.resizable) {
                itemDataRect.bottom = 1;
            } else {
                itemDataRect.bottom = itemDataRect.top + ((float) params.height / (float) baseHeight);
            }
            resultItemData.setRectF(itemDataRect);

        }

        return resultItemData;
    }

    /**
     * Stores the metro picture's offset and scale as fractions of the view's layout size. The
     * offset is the on-screen distance from the view's padded content center to the center of the
     * picture container, plus minus half the total padding on each axis, divided by the layout
     * width or height. The scale is the container's scaled width over the shorter layout side; for
     * example, a 400 x 300 layout with a 300-wide container at scaleX 1.2 gives 360 / 300 = 1.2.
     */
    public static void updateMetroTransform(JigsawMetroView jigsawMetroView, MetroItemData metroItemData) {
        ViewGroup.LayoutParams params = jigsawMetroView.getLayoutParams();
        int distance = Math.min(params.width, params.height);
        int[] location = new int[2];
        jigsawMetroView.getLocationOnScreen(location);

        // Center of the padded content area, computed from the layout-param width and height
        // rather than the measured size.
        float metroViewCenterX = location[0] + jigsawMetroView.getPaddingLeft() + (params.width - jigsawMetroView.getPaddingLeft() - jigsawMetroView.getPaddingRight()) / 2f;
        float metroViewCenterY = location[1] + jigsawMetroView.getPaddingTop() + (params.height - jigsawMetroView.getPaddingTop() - jigsawMetroView.getPaddingBottom()) / 2f;

        int[] locationOnScreen = new int[2];
        jigsawMetroView.getRelativeLayout().getLocationOnScreen(locationOnScreen);
        // Center of the picture container: its screen position plus half its scaled size.
        float metroPicCenterX = locationOnScreen[0] + jigsawMetroView.getRelativeLayout().getWidth() * jigsawMetroView.getRelativeLayout().getScaleX() / 2f;
        float metroPicCenterY = locationOnScreen[1] + jigsawMetroView.getRelativeLayout().getHeight() * jigsawMetroView.getRelativeLayout().getScaleY() / 2f;

        float[] halfOffset = halfOffsets(-jigsawMetroView.getPaddingLeft() - jigsawMetroView.getPaddingRight(), -jigsawMetroView.getPaddingTop() - jigsawMetroView.getPaddingBottom());
        float dx = halfOffset[0];
        float dy = halfOffset[1];
        dx += metroPicCenterX - metroViewCenterX;
        dy += metroPicCenterY - metroViewCenterY;

        metroItemData.setTranslateX(dx / params.width);
        metroItemData.setTranslateY(dy / params.height);
        metroItemData.setScale(jigsawMetroView.getRelativeLayout().getWidth() * jigsawMetroView.getRelativeLayout().getScaleX() / distance);

    }

    /**
     * Sets the first metro item's translation to minus half the total padding on each axis, as a
     * fraction of the cell's size on a 1000 x 1000 reference canvas. Each side uses the outer gap
     * when its border flag is set and the inner gap otherwise. A layout with no metro item is left
     * untouched.
     */
    public static void adjustMetroTranslation(JigsawData jigsawData) {
        MetroItemData metroItemData = JigsawHelper.firstMetroItem(jigsawData);
        if (metroItemData == null) {
            return;
        }
        float metroPicEdgeRate = JigsawItemViewMaker.getMetroEdgeRate(1000, 1000);
        float metroPicInSideRate = JigsawItemViewMaker.getMetroInSideRate(1000, 1000);

        int leftPadding = metroItemData.isLeftBorder() ? JigsawPaddingAdjuster.roundedOuterGap(jigsawData.getEdgeRate(), metroPicEdgeRate) : JigsawPaddingAdjuster.roundedInnerGap(jigsawData.getInSideRate(), metroPicInSideRate);
        int topPadding = metroItemData.isTopBorder() ? JigsawPaddingAdjuster.roundedOuterGap(jigsawData.getEdgeRate(), metroPicEdgeRate) : JigsawPaddingAdjuster.roundedInnerGap(jigsawData.getInSideRate(), metroPicInSideRate);
        int rightPadding = metroItemData.isRightBorder() ? JigsawPaddingAdjuster.roundedOuterGap(jigsawData.getEdgeRate(), metroPicEdgeRate) : JigsawPaddingAdjuster.roundedInnerGap(jigsawData.getInSideRate(), metroPicInSideRate);
        int bottomPadding = metroItemData.isBottomBorder() ? JigsawPaddingAdjuster.roundedOuterGap(jigsawData.getEdgeRate(), metroPicEdgeRate) : JigsawPaddingAdjuster.roundedInnerGap(jigsawData.getInSideRate(), metroPicInSideRate);
        float dx = -leftPadding - rightPadding;
        float dy = -topPadding - bottomPadding;
        float[] halfOffset = halfOffsets(dx, dy);
        float translateX = halfOffset[0];
        float translateY = halfOffset[1];
        // The value 1000 matches the reference size passed above, so the cell size is the rect
        // fraction times 1000. Example: left 20 and right 10 give dx = -30, halved to -15; with a
        // rect width of 0.5 the cell is 500, so translateX is -0.03.
        float scaleFactor = 1000;

        metroItemData.setTranslateX(translateX / (metroItemData.getRectF().width() * scaleFactor));
        metroItemData.setTranslateY(translateY / (metroItemData.getRectF().height() * scaleFactor));
    }

    /**
     * True as soon as any item is a PosterTextPhotoItemData; a null layout gives false.
     */
    public static boolean hasPosterTextPhoto(JigsawData jigsawData) {
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PosterTextPhotoItemData) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 构造图片的transformMatrix，保持当前图片在新的宽高中也是一致的
     *
     * @param oldParentW    原始宽
     * @param oldParentH    原始高
     * @param originBitmap  原始图片
     * @param viewMatrix    原始matrix
     * @param targetParentW 目标宽
     * @param targetParentH 目标高
     * @param newBitmap     新图片
     * @return Matrix
     */
    public static Matrix computePhotoMatrix(float oldParentW, float oldParentH, Bitmap originBitmap,
                                            Matrix viewMatrix, float targetParentW,
                                            float targetParentH, Bitmap newBitmap, boolean noEdge) {
        // Returns the identity, with a log line, unless both bitmaps are present. Otherwise the
        // result places newBitmap in a targetParentW x targetParentH cell where originBitmap sat
        // under viewMatrix in the old cell, keeping its top-left at the same fraction of the cell.
        Matrix matrix = new Matrix();
        if (originBitmap != null && newBitmap != null) {
            RectF imageRectF = new RectF();
            RectF bitmapRectF = new RectF();
            bitmapRectF.right = originBitmap.getWidth();
            bitmapRectF.bottom = originBitmap.getHeight();
            viewMatrix.mapRect(imageRectF, bitmapRectF);

            // The old top-left as a fraction of the old cell, carried over to the target cell; for
            // example, left -20 in a 270 cell becomes -80 in a 1080 cell.
            float exportTranslateX = imageRectF.left / oldParentW * targetParentW;
            float exportTranslateY = imageRectF.top / oldParentH * targetParentH;

            // First resizes newBitmap to originBitmap's pixel size, so viewMatrix maps it as it
            // mapped the original; for example, an original of 500 x 400 and a new bitmap of 2000
            // x 1600 give 0.25 on both axes.
            float scaleX = originBitmap.getWidth() / (float) newBitmap.getWidth();
            float scaleY = originBitmap.getHeight() / (float) newBitmap.getHeight();
            matrix.postScale(scaleX, scaleY);
            matrix.postConcat(viewMatrix);

            float baseWidth = oldParentW;
            float baseHeight = oldParentH;
            float widthScale = targetParentW / baseWidth;
            float heightScale = targetParentH / baseHeight;
            // Scales by the cell ratio about the old cell's center; the two axes can differ when
            // the cell's aspect changes. The pivot only sets an interim position, because the
            // translate below sets the top-left directly.
            matrix.postScale(widthScale, heightScale, baseWidth / 2f, baseHeight / 2f);

            RectF newImageRectF = new RectF();
            RectF bitmapRectF2 = new RectF();
            bitmapRectF2.right = newBitmap.getWidth();
            bitmapRectF2.bottom = newBitmap.getHeight();
            matrix.mapRect(newImageRectF, bitmapRectF2);
            // Moves the mapped top-left of newBitmap to the carried position.
            matrix.postTranslate(exportTranslateX - newImageRectF.left, exportTranslateY - newImageRectF.top);
            // Only gap-free layouts are clamped so the image fully covers the target cell.
            if (noEdge) {
                RectF bitmapMoved = new RectF();
                bitmapMoved.right = newBitmap.getWidth();
                bitmapMoved.bottom = newBitmap.getHeight();
                JigsawDataTools.clampMatrixToFill(matrix, bitmapMoved, targetParentW, targetParentH);
            }
        } else {
            Logger.debug("jigsawDataTools newbitmap is null");
        }

        return matrix;
    }


    /*-----------------Start For RatioType---------------*/

    public static JigsawData applySpliceRatio(JigsawData jigsawData, SpliceRatioType spliceRatioType) {
        // Returns a copy whose items are restacked for a splice layout. Each item is cast to
        // PhotoItemData and SplicePhotoItemData, so every item must be a SplicePhotoItemData. The
        // canvas width becomes 1 and its height the sum of the item heights, so the canvas aspect
        // follows the items.
        JigsawData newData = jigsawData.clone();
        List<JigsawData.JigsawItemData> newItemList = newData.getJigsawItemDataList();
        int size = newItemList.size();
        float totalH = 0.0f;
        // With Orig, each item's height is its bitmap's height / width, using the large bitmap if
        // cached, else the small one, else the type's own value.
        if (spliceRatioType == SpliceRatioType.Orig) {
            List<Float> hList = new ArrayList<Float>();
            for (JigsawData.JigsawItemData data : newItemList) {
                PhotoItemData photoItemData = (PhotoItemData) data;
                Bitmap bmp = BitmapCacheManager.getInstance().getLargeFromRepo(photoItemData.getUri());
                if (bmp == null) {
                    bmp = BitmapCacheManager.getInstance().getSmallFromRepo(photoItemData.getUri());
                }
                float h = 0;
                if (bmp == null) {
                    h = spliceRatioType.getValue();
                } else {
                    h = ((float) bmp.getHeight() / (float) bmp.getWidth());
                }
                hList.add(h);
                totalH += h;
            }
            float h = 0.0f;
            for (int i = 0; i < size; i = i + 1) {
                float hDiff = hList.get(i);
                SplicePhotoItemData itemData = (SplicePhotoItemData) newItemList.get(i);
                // Rects stack top to bottom by cumulative height over the total; for example,
                // aspects 1.5 and 0.5 give a total of 2.0, so item 0 spans 0 to 0.75 and item 1
                // spans 0.75 to 1.
                RectF rectF = new RectF(0, h / totalH, 1, (h + hDiff) / totalH);
                h = h + hDiff;
                itemData.setRectF(rectF);
                itemData.setItemHeight(hDiff);
                JigsawDataTools.setItemBorders(i, size, itemData);
            }
        } else {
            // Otherwise every item gets the same height, so each slice is 1 / size of the canvas;
            // for example, a value of 0.75 with 4 items gives height 3.0 and slices of 0.25.
            float h = spliceRatioType.getValue();
            totalH = size * h;
            for (int i = 0; i < size; i = i + 1) {
                SplicePhotoItemData itemData = (SplicePhotoItemData) newItemList.get(i);
                RectF rectF = new RectF(0, (i * (h / totalH)), 1, ((i + 1) * (h / totalH)));
                itemData.setRectF(rectF);
                itemData.setItemHeight(h);
                JigsawDataTools.setItemBorders(i, size, itemData);
            }
        }
        newData.setWidth(1);
        newData.setHeight(totalH);
        return newData;
    }


    /**
     * Builds a new splice layout with one SplicePhotoItemData per cached URI, in URI order, using
     * the same height rules as applySpliceRatio. It gets a white solid background, layout type
     * splice, width 1 and a height equal to the summed item heights; with no URIs the height is 0.
     */
    public static JigsawData createSpliceJigsawData(SpliceRatioType spliceRatioType) {
        List<Uri> uris = BitmapCacheManager.getInstance().getUris();
        List<JigsawData.JigsawItemData> itemList = new ArrayList<JigsawData.JigsawItemData>();
        int size = uris.size();
        float totalH = 0.0f;
        if (spliceRatioType == SpliceRatioType.Orig) {
            List<Float> hList = new ArrayList<Float>();
            for (Uri uri : uris) {
                Bitmap bmp = BitmapCacheManager.getInstance().getLargeFromRepo(uri);
                if (bmp == null) {
                    bmp = BitmapCacheManager.getInstance().getSmallFromRepo(uri);
                }
                float h = 0;
                if (bmp == null) {
                    h = spliceRatioType.getValue();
                } else {
                    h = ((float) bmp.getHeight() / (float) bmp.getWidth());
                }
                hList.add(h);
                totalH += h;
            }
            float h = 0.0f;
            for (int i = 0; i < size; i = i + 1) {
                float hDiff = hList.get(i);
                SplicePhotoItemData itemData = new SplicePhotoItemData();
                RectF rectF = new RectF(0, h / totalH, 1, (h + hDiff) / totalH);
                h = h + hDiff;
                itemData.setRectF(rectF);
                itemData.setUri(uris.get(i));
                itemData.setItemHeight(hDiff);
                JigsawDataTools.setItemBorders(i, size, itemData);
                itemList.add(itemData);
            }
        } else {
            float h = spliceRatioType.getValue();
            totalH = size * h;
            for (int i = 0; i < size; i = i + 1) {
                SplicePhotoItemData itemData = new SplicePhotoItemData();
                // Only the fixed-ratio branch assigns ids, numbering items from 10001.
                itemData.setId(i + 10001);
                RectF rectF = new RectF(0, (i * (h / totalH)), 1, ((i + 1) * (h / totalH)));
                itemData.setRectF(rectF);
                itemData.setUri(uris.get(i));
                itemData.setItemHeight(h);
                JigsawDataTools.setItemBorders(i, size, itemData);
                itemList.add(itemData);
            }
        }
        JigsawData jigsawData = new JigsawData();
        jigsawData.setBgColor(new JigsawData.SolidBgColor(Color.WHITE));
        jigsawData.setJigsawItemDataList(itemList);
        jigsawData.setLayoutType(JigsawData.JigsawLayoutType.splice);
        jigsawData.setWidth(1);
        jigsawData.setHeight(totalH);
        return jigsawData;
    }


    /**
     * Returns the font of the first poster text item, or null when there is none or the layout is
     * null.
     */
    public static String getPosterFont(JigsawData jigsawData) {
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PosterTextPhotoItemData) {
                    return ((PosterTextPhotoItemData) itemData).getFont();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getPosterFont, but returns the text.
     */
    public static String getPosterText(JigsawData jigsawData) {
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData itemData : jigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PosterTextPhotoItemData) {
                    return ((PosterTextPhotoItemData) itemData).getText();
                }
            }
        }
        return null;
    }


    /**
     * The table size is passed as the visual size, and pixelWidth/pixelHeight are passed on as
     * the pixel size, so spacing is scaled by pixelWidth / tableWidth.
     */
    public static List<JigsawData.WaterMarkItemData> buildWaterMarkItemsSimple(JigsawPhotoTableView photoTableView, int tableWidth, int tableHeight,
            int pixelWidth, int pixelHeight) {
        // Because the visual and table sizes are equal here, the font size rate is measured
        // against the table size too.
        return buildWaterMarkItems(photoTableView, tableWidth, tableHeight, tableWidth, tableHeight, pixelWidth, pixelHeight);
    }

    /**
     * Converts each mark on the table's watermark view, in order, into item data. Marks other than
     * ShapeMark and TextWaterMark are skipped, and a table without a watermark view gives an empty
     * list. Positions and frame offsets are fractions of the table size, font size is a rate
     * against the visual size, and spacing is converted to export pixels.
     */
    public static List<JigsawData.WaterMarkItemData> buildWaterMarkItems(JigsawPhotoTableView photoTableView, int tableWidth, int tableHeight,
            int visualWidth, int visualHeight, int pixelWidth, int pixelHeight) {
        List<JigsawData.WaterMarkItemData> waterMarkItemDataList = new ArrayList<JigsawData.WaterMarkItemData>();
        if (photoTableView.getWaterMarkView() == null) {
            return waterMarkItemDataList;
        }

        for (int i = 0; i < photoTableView.getWaterMarkView().getWaterMark().getMarks().size(); i++) {
            BaseMark baseMark = photoTableView.getWaterMarkView().getWaterMark().getMarks().get(i);

            if (baseMark instanceof ShapeMark) {
                ShapeMark shapeMark = (ShapeMark)baseMark;
                // Shape data starts from a clone of the mark's own item data, then takes the live
                // rotation, path, scale, position and dirty flag.
                ShapeItemData newShapeItemData = shapeMark.getItemData().clone();
                newShapeItemData.setAngle(shapeMark.getRotation());
                newShapeItemData.setPath(shapeMark.getSvgPath());
                newShapeItemData.setZoom(shapeMark.getScale());
                newShapeItemData.setTranslateX(shapeMark.getLeft() / tableWidth);
                newShapeItemData.setTranslateY(shapeMark.getTop() / tableHeight);
                newShapeItemData.setChange(shapeMark.isDirty());
                waterMarkItemDataList.add(newShapeItemData);
            } else if (baseMark instanceof TextWaterMark) {
                TextWaterMark textMark = (TextWaterMark) baseMark;
                WatermarkTextItemData watermarkTextItemData = textMark.getItemData().clone();
                watermarkTextItemData.setAngle(textMark.getRotation());
                watermarkTextItemData.setTextOpacity(textMark.getAlpha());
                watermarkTextItemData.setZoom(textMark.getScale());
                watermarkTextItemData.setTranslateX(textMark.getLeft() / (float) tableWidth);
                watermarkTextItemData.setTranslateY(textMark.getTop() / (float) tableHeight);
                watermarkTextItemData.setTextColor(textMark.getColor());
                float fontSizeRate = WatermarkTextItemData.getFontSizeRate(textMark.getTextSize(), visualWidth, visualHeight);
                watermarkTextItemData.setTextSize(fontSizeRate);
                watermarkTextItemData.setText(textMark.getText());
                watermarkTextItemData.setFontGuid(textMark.getFontName());

                // Spacing is converted from table pixels to export pixels; for example, letter
                // spacing 4 in a 540-wide table exported at 1080 becomes 8.
                watermarkTextItemData.setColumnSpace(Math.round((textMark.getLetterSpacing() * pixelWidth / tableWidth)));
                watermarkTextItemData.setLineSpace(Math.round((textMark.getLineSpacing() * pixelWidth / tableWidth)));


                watermarkTextItemData.setDirection(textMark.getLayoutMode());
                watermarkTextItemData.setFontAlign(textMark.getAlignment());
                watermarkTextItemData.setChange(textMark.isDirty());
                watermarkTextItemData.setFrameOffsetX(WatermarkTextItemData.getFrameOffsetRate(textMark.getPaddingX(), tableWidth, tableHeight));
                watermarkTextItemData.setFrameOffsetY(WatermarkTextItemData.getFrameOffsetRate(textMark.getPaddingY(), tableWidth, tableHeight));

                waterMarkItemDataList.add(watermarkTextItemData);
            }
        }

        return waterMarkItemDataList;
    }


}
