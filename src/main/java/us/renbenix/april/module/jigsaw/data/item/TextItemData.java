/*
 * Holds the settings of one text item in a jigsaw layout (font resource, content, row, size rate,
 * color, gravity, click flag, background photo and justification) on top of the fields of the base
 * jigsaw item. equals and hashCode first call the base class versions and then fold in this
 * class's fields. clone copies the base fields through copyItemTo before copying its own fields
 * through the setters.
 */
package us.renbenix.april.module.jigsaw.data.item;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.resource.font.model.PGFontResItem;

public class TextItemData extends JigsawData.JigsawItemData {
	private PGFontResItem font;
	private String content;

	private int row;
	private float sizeRate;
	private int textColor;
	private int gravity;
	private boolean click;

	private String backGroundPhoto;// 背景图片
	private boolean textJustify;

	/**
	 * Two items with equal text settings but different base fields are unequal, because
	 * super.equals is checked first. Floats go through Float.compare, so NaN equals NaN and 0.0f
	 * differs from -0.0f.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		TextItemData that = (TextItemData) o;

		if (row != that.row)
			return false;
		if (Float.compare(that.sizeRate, sizeRate) != 0)
			return false;
		if (textColor != that.textColor)
			return false;
		if (gravity != that.gravity)
			return false;
		if (click != that.click)
			return false;
		if (textJustify != that.textJustify)
			return false;
		if (font != null ? !font.equals(that.font) : that.font != null)
			return false;
		if (content != null ? !content.equals(that.content) : that.content != null)
			return false;
		return !(backGroundPhoto != null ? !backGroundPhoto.equals(that.backGroundPhoto) : that.backGroundPhoto != null);
	}

	@Override
	public int hashCode() {
		// Starts from the base hash and, for each field, multiplies by 31 and adds that field's
		// hash; int overflow wraps silently.
		int result = super.hashCode();
		result = 31 * result + (font != null ? font.hashCode() : 0);
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + row;
		// -0.0f compares equal to +0.0f in this test, so both hash as 0. equals tells them apart,
		// but equal objects still get equal hashes.
		result = 31 * result + (sizeRate != +0.0f ? Float.floatToIntBits(sizeRate) : 0);
		result = 31 * result + textColor;
		result = 31 * result + gravity;
		result = 31 * result + (click ? 1 : 0);
		result = 31 * result + (backGroundPhoto != null ? backGroundPhoto.hashCode() : 0);
		result = 31 * result + (textJustify ? 1 : 0);
		return result;
	}

	/**
	 * The copy shares the font object and the strings by reference, since each setter just stores
	 * the value it is given.
	 */
	@Override
	public TextItemData clone() {
		TextItemData textItemData = copyItemTo(new TextItemData());
		textItemData.setClick(isClick());
		textItemData.setContent(getContent());
		textItemData.setFontResItem(getFontResItem());
		textItemData.setGravity(getGravity());
		textItemData.setRow(getRow());
		textItemData.setSizeRate(getSizeRate());
		textItemData.setTextColor(getTextColor());
		textItemData.setTextJustify(isTextJustify());
		textItemData.setBackGroundPhoto(getBackGroundPhoto());

		return textItemData;
	}

	public String getBackGroundPhoto() {
		return backGroundPhoto;
	}

	public String getContent() {
		return content;
	}

	public PGFontResItem getFontResItem() {
		return font;
	}

	public int getGravity() {
		return gravity;
	}

	public int getRow() {
		return row;
	}

	public float getSizeRate() {
		return sizeRate;
	}

	public int getTextColor() {
		return textColor;
	}

	public boolean isClick() {
		return click;
	}

	public boolean isTextJustify() {
		return textJustify;
	}

	public void setBackGroundPhoto(String backGroundPhoto) {
		this.backGroundPhoto = backGroundPhoto;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFontResItem(PGFontResItem fontResItem) {
		font = fontResItem;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setSizeRate(float sizeRate) {
		this.sizeRate = sizeRate;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextJustify(boolean textJustify) {
		this.textJustify = textJustify;
	}

}
