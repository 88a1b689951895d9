/*
 * Makes clone return this type: copyTo fills a new PosterPhotoItemData with every photo field,
 * including the mask path.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A photo frame of a poster, cut by the poster's mask image (the mask path).
 */
public class PosterPhotoItemData extends PhotoItemData {

    @Override
    public PosterPhotoItemData clone() {
        return copyTo(new PosterPhotoItemData());
    }
}
