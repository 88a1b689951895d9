/*
 * Every method reads ViewFinder's screen dimensions on each call, and nothing is cached. The size
 * methods go through fit, which turns a layout's fractional proportions into a pixel box whose
 * longer side equals the limit passed in.
 */
package sizing;

import util.ViewFinder;

/**
 * Sizes of the layout previews: the live strip items, the summary icons and the bitmaps rendered
 * for them, all following the screen. A layout's width and height are given as fractions
 * (e.g. 1 x 1.5); a size comes back as {width, height} in pixels.
 */
public class SizeUtils {

    public static int[] getScreenSize() {
        return new int[]{ViewFinder.getInstance().getScreenWidth(), ViewFinder.getInstance().getScreenHeight()};
    }

    /**
     * Height of a live preview item: a third of the shorter screen side.
     */
    public static int getLiveItemHeight() {
        // Example: a 1080 x 1920 screen gives 1080 / 3 = 360.
        return Math.min(ViewFinder.getInstance().getScreenWidth(), ViewFinder.getInstance().getScreenHeight()) / 3;
    }

    /**
     * Size of a live item's image: the layout's shape fitted into a square of 4/5 of the item
     * height.
     */
    public static int[] getImageSize(float width, float height) {
        // Integer math: 360 * 4 / 5 = 288, so a 1 x 1.5 layout becomes {192, 288}.
        return fit(width, height, getLiveItemHeight() * 4 / 5);
    }

    /**
     * Largest box of a summary icon: a quarter of the screen width.
     */
    public static int[] getMaxImageSize(float width, float height) {
        // On a screen 1080 px wide the box is 1080 / 4 = 270 px.
        return fit(width, height, ViewFinder.getInstance().getScreenWidth() / 4);
    }

    /**
     * Bitmap size for a preview item rendered after an edit: the size it is shown at.
     */
    public static int[] computeRenderSize(float width, float height) {
        return getImageSize(width, height);
    }

    /**
     * Bitmap size of the thumbnail that moves from the preview into the editor.
     */
    public static int[] computeSize(float width, float height) {
        return getImageSize(width, height);
    }

    /**
     * Gap between summary items: 8 dp.
     */
    public static int getItemSpace() {
        return ViewFinder.getInstance().dpToPx(8);
    }

    /**
     * Smallest margin on each side of a live item: half the spacing, so two neighbours are at
     * least the spacing apart.
     */
    public static int getMinItemMargin(float spacing) {
        // Math.round rounds half up: a spacing of 5 gives round(2.5) = 3.
        return Math.round(spacing / 2);
    }

    private static int[] fit(float width, float height, int box) {
        // Proportions that are zero or negative fall back to a full square box.
        if (width <= 0 || height <= 0) {
            return new int[]{box, box};
        }
        // The longer side takes the whole box and the shorter side is scaled, with a floor of 1
        // px. Example: box 288 and 2 x 1 give {288, 144}; 1000 x 1 gives {288, 1} instead of 0.
        if (width >= height) {
            return new int[]{box, Math.max(1, Math.round(box * height / width))};
        }
        return new int[]{Math.max(1, Math.round(box * width / height)), box};
    }
}
