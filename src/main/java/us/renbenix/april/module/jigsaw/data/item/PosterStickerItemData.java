/*
 * Overrides clone so that a copied sticker stays a PosterStickerItemData, filled with the icon
 * state by copyIconTo.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A sticker the user added from the sticker menu; drawn like a poster icon, counted against the
 * sticker limit.
 */
public class PosterStickerItemData extends PosterIconItemData {

    @Override
    public PosterStickerItemData clone() {
        return copyIconTo(new PosterStickerItemData());
    }
}
