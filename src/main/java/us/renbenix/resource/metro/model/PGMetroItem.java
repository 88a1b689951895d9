/*
 * One positioned element of a metro block, as read from metro_item_table; every value, numeric or
 * not, is kept as a String.
 */
package us.renbenix.resource.metro.model;

/**
 * One item of a metro block. frame is "x,y,w,h" relative to the block; the align fields are "0" to
 * "3".
 */
public class PGMetroItem {

	public String guid;
	public String parent;
	public String filter;
	public String shape;
	/**
	 * Filled from the resType column, not from a field of the same name.
	 */
	public String itemType;
	public String dataType;
	public String frame;
	public String font;
	public String fontSize;
	public String rowCount;
	public String text;
	public String textOri;
	public String textColor;
	public String lineSpacing;
	public String charSpacing;
	public String horAlign;
	public String verAlign;
	public String horFlip;
	public String verFlip;
	public String iconPath;
	public String suspension;
}
