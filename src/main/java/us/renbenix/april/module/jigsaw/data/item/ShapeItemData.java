/*
 * Stores one SVG watermark's placement and supports copying and comparing it. clone builds a new
 * instance from scratch and copies the seven fields through their setters, without calling any
 * base copy step. equals is an exact-class check plus the path and the five float values, and
 * hashCode draws on the path and the two translations.
 */
package us.renbenix.april.module.jigsaw.data.item;

import java.io.Serializable;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * An SVG shape watermark: the svg's path, its position as a fraction of the table size, zoom,
 * angle in degrees, its longer side as a fraction of the table width, and whether the user
 * changed it.
 */
public class ShapeItemData extends JigsawData.WaterMarkItemData implements Serializable {
    private String path;
    private float translateX;
    private float translateY;
    /**
     * Zoom starts at 1, the unscaled size; the angle and both translations start at 0.
     */
    private float zoom = 1f;
    private float angle;
    private float maxLength;
    /**
     * Takes no part in equals or hashCode, so two shapes that differ only in this flag are equal.
     */
    private boolean change;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(float maxLength) {
        this.maxLength = maxLength;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    @Override
    public ShapeItemData clone() {
        ShapeItemData data = new ShapeItemData();
        data.setPath(path);
        data.setTranslateX(translateX);
        data.setTranslateY(translateY);
        data.setZoom(zoom);
        data.setAngle(angle);
        data.setMaxLength(maxLength);
        data.setChange(change);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // ShapeItemData; the base equals is not consulted.
        if (o == null || getClass() != o.getClass())
            return false;
        ShapeItemData that = (ShapeItemData) o;
        return Float.compare(translateX, that.translateX) == 0 && Float.compare(translateY, that.translateY) == 0
                && Float.compare(zoom, that.zoom) == 0 && Float.compare(angle, that.angle) == 0
                && Float.compare(maxLength, that.maxLength) == 0 && PhotoItemData.equal(path, that.path);
    }

    @Override
    public int hashCode() {
        // The hash uses the path and the two translations, which equals also compares, so equal
        // shapes hash alike; floatToIntBits agrees with Float.compare on NaN and on signed zero.
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + Float.floatToIntBits(translateX);
        result = 31 * result + Float.floatToIntBits(translateY);
        return result;
    }
}
