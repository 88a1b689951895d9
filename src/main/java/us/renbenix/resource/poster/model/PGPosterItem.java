/*
 * Data holder that Gson fills from one item of a layout; every field stays the JSON string, so
 * numbers and flags such as fontSize or horFlip must be parsed by whoever draws the item.
 */
package us.renbenix.resource.poster.model;

/**
 * One item of a poster layout. itemType is photo, text, textModify, icon or iconModify; frame is
 * "x,y,w,h"; filter is "key,opacity"; shape and iconPath are files of the poster's folder.
 */
public class PGPosterItem {

    public String itemType;
    public String dataType;
    public String shape;
    public String frame;
    public String filter;
    public String horFlip;
    public String verFlip;
    public String font;
    public String fontSize;
    public String text;
    public String textColor;
    public String textOri;
    public String charSpacing;
    public String lineSpacing;
    public String horAlign;
    public String verAlign;
    public String iconPath;
}
