/*
 * Adds one field to PhotoItemData and keeps clone, equals and hashCode in line with it.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A photo cell of a free or aspect-resizable layout, cut to a shape image (assets free/), e.g.
 * "shape_0.png", the plain rectangle.
 */
public class FreePhotoItemData extends PhotoItemData {
    private String shapeName;

    public String getShapeName() {
        return shapeName;
    }

    public void setShapeName(String shapeName) {
        this.shapeName = shapeName;
    }

    /**
     * The shadow image drawn under the shape: "shape_1.png" has "shape_1_shadow.png".
     */
    public String getShapeShadowName() {
        // Every ".png" in the name is replaced, not only the suffix; a null name gives null.
        return shapeName == null ? null : shapeName.replace(".png", "_shadow.png");
    }

    @Override
    public FreePhotoItemData clone() {
        FreePhotoItemData data = copyTo(new FreePhotoItemData());
        data.setShapeName(shapeName);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // shapeName is compared with the equal helper, which accepts null, and hashCode adds in
        // the same field, so equal items hash alike.
        return super.equals(o) && equal(shapeName, ((FreePhotoItemData) o).shapeName);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (shapeName != null ? shapeName.hashCode() : 0);
    }
}
