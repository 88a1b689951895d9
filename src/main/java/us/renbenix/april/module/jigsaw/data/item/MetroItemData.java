/*
 * Plain state for one metro block, plus clone, equals and hashCode built on the base item's copy
 * and comparison. clone gives the copy its own text list and its own icon, and equals compares
 * every field, including the texts and the icon.
 */
package us.renbenix.april.module.jigsaw.data.item;


import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * A metro block in a layout cell: a background colour with its texts and one icon, moved and
 * scaled inside the cell (translation as a fraction of the cell size).
 */
public class MetroItemData extends JigsawData.JigsawItemData {
    private int bgColor;
    private List<TextItemData> textDataList;
    private IconItemData iconItemData;
    private String guid;
    /**
     * Example: translateX 0.25 in a cell 400 px wide stands for 100 px.
     */
    private float translateX;
    private float translateY;
    /**
     * Left at 0 when never set; clone and equals carry it unchanged.
     */
    private float scale;

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public List<TextItemData> getTextDataList() {
        return textDataList;
    }

    public void setTextDataList(List<TextItemData> textDataList) {
        this.textDataList = textDataList;
    }

    public IconItemData getIconItemData() {
        return iconItemData;
    }

    public void setIconItemData(IconItemData iconItemData) {
        this.iconItemData = iconItemData;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Texts and icon are copied too, so the copy can be edited apart; the id is kept.
     */
    @Override
    public MetroItemData clone() {
        MetroItemData data = copyItemTo(new MetroItemData());
        data.setBgColor(bgColor);
        // A null text list stays null in the copy rather than becoming empty, so equals still
        // matches the original.
        if (textDataList != null) {
            // A new ArrayList is built, so adding or removing texts in the copy does not change
            // the original's list.
            List<TextItemData> texts = new ArrayList<>();
            for (TextItemData text : textDataList) {
                texts.add(text.clone());
            }
            data.setTextDataList(texts);
        }
        data.setIconItemData(iconItemData == null ? null : iconItemData.clone());
        data.setGuid(guid);
        data.setTranslateX(translateX);
        data.setTranslateY(translateY);
        data.setScale(scale);
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        MetroItemData that = (MetroItemData) o;
        // Floats are compared with Float.compare, so unlike ==, NaN equals NaN and 0.0 differs
        // from -0.0.
        return bgColor == that.bgColor && Float.compare(translateX, that.translateX) == 0
                && Float.compare(translateY, that.translateY) == 0 && Float.compare(scale, that.scale) == 0
                && PhotoItemData.equal(guid, that.guid) && PhotoItemData.equal(textDataList, that.textDataList)
                && PhotoItemData.equal(iconItemData, that.iconItemData);
    }

    /**
     * Only bgColor and guid are hashed on top of the base. Equal objects still hash alike, because
     * equals checks these same fields.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + bgColor;
        result = 31 * result + (guid != null ? guid.hashCode() : 0);
        return result;
    }
}
