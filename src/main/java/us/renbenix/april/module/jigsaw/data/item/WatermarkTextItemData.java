/*
 * Holds the state of one text watermark: its transform (angle, zoom, translation), text styling
 * (font id, alignment, color, opacity, column and line spacing, direction), frame size and
 * offsets, a scale type and two flags. equals and hashCode work field by field, using
 * Float.compare and floatToIntBits for the floats. clone builds a new instance by copying values
 * through the setters. Four static helpers convert between absolute sizes and rates relative to
 * the mean of a width and a height, so a font size or frame offset stored as a rate can be rebuilt
 * for another frame size.
 */
package us.renbenix.april.module.jigsaw.data.item;

import java.io.Serializable;

import us.renbenix.april.module.jigsaw.data.JigsawData;

public class WatermarkTextItemData extends JigsawData.WaterMarkItemData implements Serializable {
	private float angle;
	private float zoom;
	private float textSize;
	private float translateX;
	private float translateY;

	private boolean change;
	private boolean autoHide;

	private String text;
	private float width;
	private float height;
	private float frameOffsetX;
	private float frameOffsetY;

	private String fontGuid;
	private String fontAlign;
	private int textColor;
	/**
	 * Starts at 1 rather than the float default of 0, so a fresh instance reports full opacity
	 * until it is set.
	 */
	private float textOpacity = 1;
	private int columnSpace;
	private int lineSpace;
	private int direction;
	private String scaleType;

	/**
	 * Compares only the fields declared in this class, without calling super.equals. Float fields
	 * use Float.compare, which treats NaN as equal to NaN and 0.0f as different from -0.0f.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		WatermarkTextItemData that = (WatermarkTextItemData) o;

		if (Float.compare(that.angle, angle) != 0)
			return false;
		if (Float.compare(that.zoom, zoom) != 0)
			return false;
		if (Float.compare(that.textSize, textSize) != 0)
			return false;
		if (Float.compare(that.translateX, translateX) != 0)
			return false;
		if (Float.compare(that.translateY, translateY) != 0)
			return false;
		if (Float.compare(that.width, width) != 0)
			return false;
		if (Float.compare(that.height, height) != 0)
			return false;
		if (Float.compare(that.frameOffsetX, frameOffsetX) != 0)
			return false;
		if (Float.compare(that.frameOffsetY, frameOffsetY) != 0)
			return false;
		if (textColor != that.textColor)
			return false;
		if (Float.compare(that.textOpacity, textOpacity) != 0)
			return false;
		if (columnSpace != that.columnSpace)
			return false;
		if (lineSpace != that.lineSpace)
			return false;
		if (direction != that.direction)
			return false;
		if (text != null ? !text.equals(that.text) : that.text != null)
			return false;
		if (scaleType != null ? !scaleType.equals(that.scaleType) : that.scaleType != null)
			return false;
		if (fontGuid != null ? !fontGuid.equals(that.fontGuid) : that.fontGuid != null)
			return false;
		return !(fontAlign != null ? !fontAlign.equals(that.fontAlign) : that.fontAlign != null);
	}

	/**
	 * Each step multiplies the running value by 31 and adds the next field's hash, with int
	 * overflow wrapping silently. A float of +0.0f or -0.0f contributes 0, since both compare
	 * equal to +0.0f; any other float contributes its floatToIntBits.
	 */
	@Override
	public int hashCode() {
		int result = (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
		result = 31 * result + (zoom != +0.0f ? Float.floatToIntBits(zoom) : 0);
		result = 31 * result + (textSize != +0.0f ? Float.floatToIntBits(textSize) : 0);
		result = 31 * result + (translateX != +0.0f ? Float.floatToIntBits(translateX) : 0);
		result = 31 * result + (translateY != +0.0f ? Float.floatToIntBits(translateY) : 0);
		result = 31 * result + textColor;
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (scaleType != null ? scaleType.hashCode() : 0);
		result = 31 * result + (textOpacity != +0.0f ? Float.floatToIntBits(textOpacity) : 0);
		result = 31 * result + (fontGuid != null ? fontGuid.hashCode() : 0);
		result = 31 * result + columnSpace;
		result = 31 * result + lineSpace;
		result = 31 * result + direction;
		result = 31 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
		result = 31 * result + (height != +0.0f ? Float.floatToIntBits(height) : 0);
		result = 31 * result + (frameOffsetX != +0.0f ? Float.floatToIntBits(frameOffsetX) : 0);
		result = 31 * result + (frameOffsetY != +0.0f ? Float.floatToIntBits(frameOffsetY) : 0);
		result = 31 * result + (fontAlign != null ? fontAlign.hashCode() : 0);
		return result;
	}

	/**
	 * Starts from a fresh instance, so any field not set here keeps its declared default, such as
	 * 1 for textOpacity. Strings are shared by reference because the setters store what they
	 * receive.
	 */
	@Override
	public WatermarkTextItemData clone() {
		WatermarkTextItemData watermarkTextData = new WatermarkTextItemData();
		watermarkTextData.setZoom(getZoom());
		watermarkTextData.setAngle(getAngle());
		watermarkTextData.setTranslateX(getTranslateX());
		watermarkTextData.setTranslateY(getTranslateY());
		watermarkTextData.setText(getText());
		watermarkTextData.setTextSize(getTextSize());
		watermarkTextData.setTextColor(getTextColor());
		watermarkTextData.setFrameOffsetX(getFrameOffsetX());
		watermarkTextData.setFrameOffsetY(getFrameOffsetY());
		watermarkTextData.setScaleType(getScaleType());
		watermarkTextData.setAutoHide(isAutoHide());
		watermarkTextData.setFontAlign(getFontAlign());
		watermarkTextData.setWidth(getWidth());
		watermarkTextData.setHeight(getHeight());
		watermarkTextData.setFontGuid(getFontGuid());
		watermarkTextData.setTextOpacity(getTextOpacity());
		watermarkTextData.setColumnSpace(getColumnSpace());
		watermarkTextData.setLineSpace(getLineSpace());
		watermarkTextData.setDirection(getDirection());
		return watermarkTextData;
	}

	/**
	 * Scales a rate by the mean of width and height. For example, rate 0.1 with width 300 and
	 * height 500 gives 0.1 * 800 / 2 = 40.
	 */
	public static float getFontSize(float fontSizeRate, float width, float height) {
		return fontSizeRate * (width + height) / 2;
	}

	/**
	 * Inverse of getFontSize: 40 divided by the mean (300 + 500) / 2 = 400 gives back 0.1. When
	 * width + height is 0, the float division gives infinity (or NaN if fontSize is also 0) rather
	 * than throwing.
	 */
	public static float getFontSizeRate(float fontSize, float width, float height) {
		return fontSize / ((width + height) / 2);
	}

	/**
	 * Same formula as getFontSize, applied to a frame offset. For example, rate 0.05 with a 400 by
	 * 600 frame gives 0.05 * 1000 / 2 = 25.
	 */
	public static float getFrameOffset(float frameOffsetRate, float width, float height) {
		return frameOffsetRate * (width + height) / 2;
	}

	/**
	 * The first argument is treated as an absolute offset and divided by the mean of width and
	 * height, which undoes getFrameOffset: 25 divided by (400 + 600) / 2 = 500 gives 0.05. A zero
	 * sum yields infinity or NaN instead of an exception.
	 */
	public static float getFrameOffsetRate(float frameOffsetRate, float width, float height) {
		float base = (width + height) / 2;
		return frameOffsetRate / base;
	}

	public float getAngle() {
		return angle;
	}

	public int getColumnSpace() {
		return columnSpace;
	}

	public int getDirection() {
		return direction;
	}

	public String getFontAlign() {
		return fontAlign;
	}

	public String getFontGuid() {
		return fontGuid;
	}

	public float getFrameOffsetX() {
		return frameOffsetX;
	}

	public float getFrameOffsetY() {
		return frameOffsetY;
	}

	public float getHeight() {
		return height;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public String getScaleType() {
		return scaleType;
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextOpacity() {
		return textOpacity;
	}

	public float getTextSize() {
		return textSize;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public float getWidth() {
		return width;
	}

	public float getZoom() {
		return zoom;
	}

	public boolean isAutoHide() {
		return autoHide;
	}

	public boolean isChange() {
		return change;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	public void setColumnSpace(int columnSpace) {
		this.columnSpace = columnSpace;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setFontAlign(String fontAlign) {
		this.fontAlign = fontAlign;
	}

	public void setFontGuid(String fontGuid) {
		this.fontGuid = fontGuid;
	}

	public void setFrameOffsetX(float frameOffsetX) {
		this.frameOffsetX = frameOffsetX;
	}

	public void setFrameOffsetY(float frameOffsetY) {
		this.frameOffsetY = frameOffsetY;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}

	public void setScaleType(String scaleType) {
		this.scaleType = scaleType;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextOpacity(float textOpacity) {
		this.textOpacity = textOpacity;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setTranslateX(float translateX) {
		this.translateX = translateX;
	}

	public void setTranslateY(float translateY) {
		this.translateY = translateY;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
}
