/*
 * clone starts from copyItemTo, the base item copy, and then sets the icon. equals and hashCode
 * both add the icon to the base comparison, so two cells whose base fields match but whose icons
 * differ are not equal.
 */
package us.renbenix.april.module.jigsaw.data.item;


import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * An icon cell (e.g. the icon of a metro block): the path or url of its image.
 */
public class IconItemData extends JigsawData.JigsawItemData {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public IconItemData clone() {
        IconItemData data = copyItemTo(new IconItemData());
        data.setIcon(icon);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        // The icon comparison uses PhotoItemData's static equal helper, even though this class
        // does not extend PhotoItemData.
        return super.equals(o) && PhotoItemData.equal(icon, ((IconItemData) o).icon);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (icon != null ? icon.hashCode() : 0);
    }
}
