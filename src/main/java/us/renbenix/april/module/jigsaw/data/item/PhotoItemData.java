/*
 * Holds the editable state of one photo cell and lets subclasses copy, compare and hash it. copyTo
 * is the shared copy step: it first runs the base item copy, then moves every photo field, and
 * each subclass clone passes in a fresh instance of its own type and adds its own fields
 * afterwards. equals and hashCode build on the base item's versions and on the null-safe equal
 * helper, which the other item classes in this package also call.
 */
package us.renbenix.april.module.jigsaw.data.item;

import android.graphics.Matrix;
import android.net.Uri;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * A photo cell of a layout: the photo's uri, how it sits in the cell (matrix, mirror, turn), its
 * filter and opacity, and whether the matrix was made against the small bitmap.
 */
public class PhotoItemData extends JigsawData.JigsawItemData {
    /**
     * uri and matrix are transient, so Java serialization leaves them out; after the item is
     * restored they are null until set again.
     */
    private transient Uri uri;
    private transient Matrix matrix;
    /**
     * Starts true; only setSmall and useBigBitmap change it, and useBigBitmap clears it in the
     * same call that swaps in the matrix, so after that call the flag and the matrix agree.
     */
    private boolean small = true;
    private String filter;
    private int opacity = 100;
    private boolean mirror;
    private boolean turn;
    private String maskPath;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    /**
     * The matrix now places the large bitmap.
     */
    public void useBigBitmap(Matrix matrix) {
        this.matrix = matrix;
        this.small = false;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isTurn() {
        return turn;
    }

    public void setTurn(boolean turn) {
        this.turn = turn;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    /**
     * Copies the cell and the photo state into target, keeping this item's id.
     */
    protected <T extends PhotoItemData> T copyTo(T target) {
        copyItemTo(target);
        target.setUri(uri);
        // The copy gets its own Matrix, so panning the copy leaves this item's matrix untouched; a
        // null matrix stays null. The other fields are primitives or immutable values and are
        // shared as they are.
        target.setMatrix(matrix == null ? null : new Matrix(matrix));
        target.setSmall(small);
        target.setFilter(filter);
        target.setOpacity(opacity);
        target.setMirror(mirror);
        target.setTurn(turn);
        target.setMaskPath(maskPath);
        return target;
    }

    @Override
    public PhotoItemData clone() {
        return copyTo(new PhotoItemData());
    }

    @Override
    public boolean equals(Object o) {
        // The cast below is reached only after the base equals has returned true.
        if (!super.equals(o)) {
            return false;
        }
        PhotoItemData that = (PhotoItemData) o;
        // Equal only when every photo field matches; uri, matrix, filter and mask path go through
        // the null-safe helper.
        return small == that.small && opacity == that.opacity && mirror == that.mirror && turn == that.turn
                && equal(uri, that.uri) && equal(matrix, that.matrix) && equal(filter, that.filter)
                && equal(maskPath, that.maskPath);
    }

    @Override
    public int hashCode() {
        // Only uri, filter and opacity are mixed into the base hash; equals compares all of them,
        // so equal items still hash alike.
        int result = super.hashCode();
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + opacity;
        return result;
    }

    static boolean equal(Object a, Object b) {
        // Null-safe equality: two nulls are equal, a null and a non-null never are, and otherwise
        // the first value's equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
