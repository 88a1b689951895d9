/*
 * Measures a list of photos for side-by-side display in two passes. The first pass reads each
 * photo's pixel size from its file header and tracks the largest width and height across all
 * photos. The second pass derives each photo's vertical-layout sizes from the screen width and its
 * horizontal-layout sizes from the screen height. The passes must stay in this order, because
 * every photo's sizes depend on the maxima of the whole set.
 */
package us.renbenix.april.module.splicing.data;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class SpicingDataMaker {
    private static final String TAG = "SpicingDataMaker";
    /**
     * Lower bound in pixels applied to the screen side before it is capped by the largest photo
     * side; it affects the splicing sizes only, not the preview sizes.
     */
    private static final int LEAST_BIG_PHOTO_SIZE = 720;

    public static List<SplicingData> makeSplicingDataList(String[] photoPaths, int screenWidth, int screenHeight){
        List<SplicingData> splicingDataList = new ArrayList<>();
        int maxWidth = 0, maxHeight = 0;
        for (String path : photoPaths){
            SplicingData splicingData = new SplicingData();
            splicingData.setUri(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are read, so no pixel data is decoded and outWidth and outHeight
            // carry the photo size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path.replaceAll("file://", ""), options);
            splicingData.setPhotoHeight(options.outHeight);
            splicingData.setPhotoWidth(options.outWidth);
            if (options.outHeight > maxHeight) {
                maxHeight = options.outHeight;
            }
            if (options.outWidth > maxWidth) {
                maxWidth = options.outWidth;
            }
            Logger.debug("width=%d,height=%d", options.outWidth, options.outHeight);
            splicingDataList.add(splicingData);
        }
        Logger.debug("maxWidth=%d,maxHeight=%d",maxWidth,maxHeight);
        for (SplicingData data : splicingDataList) {
            measureSize(screenWidth,maxWidth, data);
            measureHorizontalSize(screenHeight,maxHeight,data);
        }
        return splicingDataList;
    }

    /**
     * Fixes heights and scales widths by each photo's own aspect ratio. The preview height is
     * min(screenHeight, maxHeight), and the splicing height is min(max(screenHeight, 720),
     * maxHeight). Example: screenHeight 640, maxHeight 1000 and a photo of 800x400 give a preview
     * of 1280x640 and a splicing size of 1440x720.
     */
    private static void measureHorizontalSize(int screenHeight,int maxHeight, SplicingData data) {
        int imageWidth, imageHeight, splicingHeight, splicingWidth;
        if (screenHeight > maxHeight) {
            imageHeight = maxHeight;
        } else {
            imageHeight = screenHeight;
        }
        // the splicing size uses the screen size raised to at least LEAST_BIG_PHOTO_SIZE, capped by the largest photo
        if (screenHeight < LEAST_BIG_PHOTO_SIZE){
            screenHeight = LEAST_BIG_PHOTO_SIZE;
        }
        if (screenHeight > maxHeight){
            splicingHeight = maxHeight;
        } else {
            splicingHeight = screenHeight;
        }
        // The float cast makes the multiply and divide run in float before rounding, so integer
        // division does not truncate the ratio.
        splicingWidth = Math.round((float) data.getPhotoWidth() * splicingHeight / data.getPhotoHeight());
        imageWidth = Math.round((float) data.getPhotoWidth() * imageHeight / data.getPhotoHeight());

        data.setHorizontalPreWidth(imageWidth);
        data.setHorizontalPreHeight(imageHeight);
        data.setHorizontalSplicingHeight(splicingHeight);
        data.setHorizontalSplicingWidth(splicingWidth);
        Logger.debug("measureHorizontalSize,preWidth=%d,preHeight=%d,splicingWidth=%d,splicingHeight=%d",
                data.getHorizontalPreWidth(),
                data.getHorizontalPreHeight(),
                data.getHorizontalSplicingWidth(),
                data.getHorizontalSplicingHeight());
    }

    /**
     * Mirrors measureHorizontalSize with the width fixed: every photo gets the same preview width
     * and the same splicing width, and only the heights vary. Example: screenWidth 480, maxWidth
     * 600 and a photo of 600x900 give a preview of 480x720, and a splicing width of min(720, 600)
     * = 600 with a height of 900.
     */
    private static void measureSize(int screenWidth, int maxWidth, SplicingData data) {
        int imageWidth, imageHeight, splicingHeight, splicingWidth;
        if (screenWidth > maxWidth) {
            imageWidth = maxWidth;
        } else {
            imageWidth = screenWidth;
        }
        // the splicing size uses the screen size raised to at least LEAST_BIG_PHOTO_SIZE, capped by the largest photo
        if (screenWidth < LEAST_BIG_PHOTO_SIZE){
            screenWidth = LEAST_BIG_PHOTO_SIZE;
        }
        if (screenWidth > maxWidth){
            splicingWidth = maxWidth;
        } else {
            splicingWidth = screenWidth;
        }
        imageHeight = Math.round((float) data.getPhotoHeight() * imageWidth / data.getPhotoWidth());

        data.setPreWidth(imageWidth);
        data.setPreHeight(imageHeight);
        splicingHeight = Math.round((float) data.getPhotoHeight() * splicingWidth / data.getPhotoWidth());
        data.setSplicingWidth(splicingWidth);
        data.setSplicingHeight(splicingHeight);
        Logger.debug("measureSize,preWidth=%d,preHeight=%d,splicingWidth=%d,splicingHeight=%d",
                data.getPreWidth(),
                data.getPreHeight(),
                data.getSplicingWidth(),
                data.getSplicingHeight());
    }

}
