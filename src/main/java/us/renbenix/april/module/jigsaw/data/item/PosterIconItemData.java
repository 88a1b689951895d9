/*
 * Keeps a placed icon's transform and gives its subclasses one copy step. copyIconTo runs the base
 * item copy and then moves the icon path and the four transform values; clone and the subclass
 * clones pass it a fresh instance of their own type. equals adds the transform and the icon path
 * to the base comparison, while hashCode adds only the icon path.
 */
package us.renbenix.april.module.jigsaw.data.item;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * An icon of a poster or watermark style that the user moves, turns and scales inside its rect:
 * the icon's path, its scale, its rotation in degrees and its translation as a fraction of the
 * rect size.
 */
public class PosterIconItemData extends JigsawData.JigsawItemData {
    private String icon;
    /**
     * 1 means the icon's own size; rotation and both translations start at 0, so a new item is
     * untransformed.
     */
    private float scale = 1f;
    private float rotation;
    private float translateX;
    private float translateY;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Copies the cell and the icon state into target, keeping this item's id.
     */
    protected <T extends PosterIconItemData> T copyIconTo(T target) {
        copyItemTo(target);
        target.setIcon(icon);
        target.setScale(scale);
        target.setRotation(rotation);
        target.setTranslateX(translateX);
        target.setTranslateY(translateY);
        return target;
    }

    @Override
    public PosterIconItemData clone() {
        return copyIconTo(new PosterIconItemData());
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        PosterIconItemData that = (PosterIconItemData) o;
        // Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, unlike ==.
        return Float.compare(scale, that.scale) == 0 && Float.compare(rotation, that.rotation) == 0
                && Float.compare(translateX, that.translateX) == 0 && Float.compare(translateY, that.translateY) == 0
                && PhotoItemData.equal(icon, that.icon);
    }

    @Override
    public int hashCode() {
        // Only the icon path joins the hash; equals compares it too, so items that are equal share
        // a hash.
        return 31 * super.hashCode() + (icon != null ? icon.hashCode() : 0);
    }
}
