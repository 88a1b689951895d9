/*
 * Adds a font path and a text to the photo state. clone lets copyTo fill the photo fields and then
 * copies the two strings, and equals adds both strings to the photo comparison.
 */
package us.renbenix.april.module.jigsaw.data.item;

/**
 * A poster photo shown through the shape of a text: the font file's path and the text.
 */
public class PosterTextPhotoItemData extends PhotoItemData {
    private String font;
    private String text;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public PosterTextPhotoItemData clone() {
        PosterTextPhotoItemData data = copyTo(new PosterTextPhotoItemData());
        data.setFont(font);
        data.setText(text);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        PosterTextPhotoItemData that = (PosterTextPhotoItemData) o;
        return equal(font, that.font) && equal(text, that.text);
    }

    @Override
    public int hashCode() {
        // Only the text joins the hash; the font is compared in equals but left out here, and
        // equal items still hash alike.
        return 31 * super.hashCode() + (text != null ? text.hashCode() : 0);
    }
}
