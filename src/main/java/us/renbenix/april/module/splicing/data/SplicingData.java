/*
 * Plain mutable holder of one photo's sizes for splicing: the source width and height, a preview
 * thumbnail size, the size after splicing, a second preview and spliced size for the horizontal
 * layout, and a uri string. Each field has one getter and one setter that copy the value with no
 * checks, so unset ints read as 0 and the uri reads as null. The table views in this program pass
 * lists of these objects to SplicingTable.setData.
 */
package us.renbenix.april.module.splicing.data;

/**
 * All sizes are ints with no unit or range enforced here; a setter accepts zero or negative values
 * as given, and nothing keeps the spliced sizes consistent with the photo or preview sizes.
 */
public class SplicingData {
    //原图宽度
    private int photoWidth;

    //原图高度
    private int photoHeight;

    /**
     * Kept as a raw String, not parsed; getUri returns exactly what setUri stored.
     */
    private String uri;

    //预览缩略图的宽度
    private int preWidth;

    //预览缩略图的高度
    private int preHeight;

    //拼接后的宽度
    private int splicingWidth;

    //拼接后的高度
    private int splicingHeight;

    //横图预览缩略图宽度
    private int horizontalPreWidth;

    //横图预览缩略图的高度
    private int horizontalPreHeight;

    //横图拼接后的宽度
    private int horizontalSplicingWidth;

    //横图拼接后的高度
    private int horizontalSplicingHeight;

    public int getHorizontalPreHeight() {
        return horizontalPreHeight;
    }

    public int getHorizontalPreWidth() {
        return horizontalPreWidth;
    }

    public int getHorizontalSplicingHeight() {
        return horizontalSplicingHeight;
    }

    public int getHorizontalSplicingWidth() {
        return horizontalSplicingWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public int getPreHeight() {
        return preHeight;
    }

    public int getPreWidth() {
        return preWidth;
    }

    public int getSplicingHeight() {
        return splicingHeight;
    }

    public int getSplicingWidth() {
        return splicingWidth;
    }

    public String getUri() {
        return uri;
    }

    public void setHorizontalPreHeight(int horizontalPreHeight) {
        this.horizontalPreHeight = horizontalPreHeight;
    }

    public void setHorizontalPreWidth(int horizontalPreWidth) {
        this.horizontalPreWidth = horizontalPreWidth;
    }

    public void setHorizontalSplicingHeight(int horizontalSplicingHeight) {
        this.horizontalSplicingHeight = horizontalSplicingHeight;
    }

    public void setHorizontalSplicingWidth(int horizontalSplicingWidth) {
        this.horizontalSplicingWidth = horizontalSplicingWidth;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public void setPreHeight(int preHeight) {
        this.preHeight = preHeight;
    }

    public void setPreWidth(int preWidth) {
        this.preWidth = preWidth;
    }

    public void setSplicingHeight(int splicingHeight) {
        this.splicingHeight = splicingHeight;
    }

    public void setSplicingWidth(int splicingWidth) {
        this.splicingWidth = splicingWidth;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
