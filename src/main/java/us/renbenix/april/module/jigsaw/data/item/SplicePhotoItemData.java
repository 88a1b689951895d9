/*
 * Adds the strip's relative height to the photo state and carries it through clone, equals and
 * hashCode.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A photo strip of a splice (long image): the strip's height as a fraction of its width.
 */
public class SplicePhotoItemData extends PhotoItemData {
    /**
     * For example, 1.5 on a strip 600 px wide means a strip 900 px tall.
     */
    private float itemHeight;

    public float getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public SplicePhotoItemData clone() {
        SplicePhotoItemData data = copyTo(new SplicePhotoItemData());
        data.setItemHeight(itemHeight);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after the photo equals has returned true.
        return super.equals(o) && Float.compare(itemHeight, ((SplicePhotoItemData) o).itemHeight) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Float.floatToIntBits(itemHeight);
    }
}
