/*
 * Lays out and draws multi-line text either horizontally (layoutMode 0, each entry of lines is a
 * row) or vertically (layoutMode 1, each entry is a column of stacked characters). Setters store a
 * value and call markDirty. update then configures paint, splits text into lines, derives width
 * and height from font metrics, spacing and padding, calls super.update and re-anchors the mark
 * through alignAt. drawHighlight draws each character on its own, mapping its local position
 * through matrix with getCharX or getCharY according to alignment. lines is filled only by update,
 * so update must run before measuring or drawing.
 */
package app.watermark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import util.ViewFinder;

import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.view.keyboard.FontView;
import us.renbenix.resource.font.PGFontAPI;
import log.Logger;

public class TextWaterMark extends BaseMark {
	public static final String DEFAULT_FONT = FontView.FontState.DEFAULT_GUID;
	public static final int DEFAULT_PADDING_X = ViewFinder.getInstance().dpToPx(15.0F);
	public static final int DEFAULT_PADDING_Y = ViewFinder.getInstance().dpToPx(9.0F);

	/**
	 * Layout mode in which maxWidth and maxHeight act as minimum sizes; while it stays
	 * Integer.MIN_VALUE, update uses the plain content size.
	 */
	private int fixedLayoutMode = Integer.MIN_VALUE;

	/**
	 * These start at the same marker value that update compares maxWidth and maxHeight against,
	 * and only translate2 changes them.
	 */
	private float offsetX = -2.1474836E09F;
	private float offsetY = -2.1474836E09F;
	/**
	 * While left at this marker value, update ignores the bound, even in the fixed layout mode.
	 */
	private float maxWidth = -2.1474836E09F;
	private float maxHeight = -2.1474836E09F;
	/**
	 * One-shot flag: the next update anchors at CENTER instead of align, then clears it.
	 */
	private boolean centered = false;

	private float textSize = 40;
	private int color = Color.BLUE;
	private String fontName = DEFAULT_FONT;
	private String alignment = "LEFT";
	private int layoutMode = 0;// 0 horizontal, 1 vertical
	/**
	 * -1 means unset: update replaces it with DEFAULT_PADDING_X or DEFAULT_PADDING_Y, so an
	 * explicit -1 passed to a setter also becomes the default.
	 */
	private float paddingX = -1.0F;
	private float paddingY = -1.0F;
	private int lineSpacing;
	private int letterSpacing;

	private String text;
	private String[] lines;
	private WatermarkTextItemData itemData;

	public TextWaterMark() {
		this.markType = "TEXT";
		paint.setAntiAlias(true);
		// With CENTER text alignment, drawText treats its x argument as the glyph's horizontal
		// centre, which is the point the draw methods compute.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected TextWaterMark clone() throws CloneNotSupportedException {
		TextWaterMark clone = (TextWaterMark) super.clone();
		// The clone takes the same String references, which are immutable.
		clone.fontName = fontName;
		clone.text = text;
		return clone;
	}

	@Override
	/**
	 * 这里会根据文字内容动态计算长宽，之后调用alignAt
	 */
	public void update() {

		// centered forces CENTER for this pass; otherwise the inherited align field is used, which
		// is separate from alignment, the field that positions characters.
		String align;
		if (centered) {
			align = "CENTER";
		} else {
			align = this.align;
		}
		// The anchor is read with the old width, height and matrix, so after resizing alignAt can
		// move the mark back to it; the aligned point stays fixed while the size changes.
		float[] anchor = getAnchorPoint(align);
		paint.setColor(color);
		paint.setTextSize(textSize);
		// If the font API returns null, paint keeps its previous typeface.
		Typeface font = PGFontAPI.getInstance().getTypeface(fontName);
		if (font != null) {
			paint.setTypeface(font);
		}

		if (paddingX == -1) {
			paddingX = DEFAULT_PADDING_X;
		}
		if (paddingY == -1) {
			paddingY = DEFAULT_PADDING_Y;
		}

		// TextUtils.isEmpty covers both null and "". String.split drops trailing empty strings, so
		// "ab\n\n" gives one line, while "\nab" gives an empty first line.
		if (!TextUtils.isEmpty(text)) {
			lines = text.split("\n");
		} else {
			lines = new String[]{""};
		}

		// The shadow falls 5 px to the right for horizontal text and 5 px down for vertical text;
		// a hidden mark gets a zero-radius transparent shadow.
		if (visible) {
			if (layoutMode == 0) {
				paint.setShadowLayer(3, 5, 0, Color.BLACK);
			} else {
				paint.setShadowLayer(3, 0, 5, Color.BLACK);
			}
		} else {
			paint.setShadowLayer(0, 0, 0, 0x00000000);
		}

		// The bounds act only when fixedLayoutMode is set and matches the current layout. For
		// example, content 80 wide with maxWidth 120 gives width 120, and content 150 wide gives
		// 150.
		if (fixedLayoutMode != Integer.MIN_VALUE && fixedLayoutMode == layoutMode) {
			float w = computeContentWidth();
			float h = computeContentHeight();
			width = maxWidth == -2.1474836E09F ? w : Math.max(w, maxWidth);
			height = maxHeight == -2.1474836E09F ? h : Math.max(h, maxHeight);

		} else {
			width = computeContentWidth();
			height = computeContentHeight();
		}

		// 此处的时机调用超类的update()方法
		super.update();

		// Moves the resized mark so its new anchor lands on the point saved before measuring.
		alignAt(align, anchor);

		centered = false;
	}

	/**
	 * 以下方法触发根据内容的变化，会导致width和height的重新计算，需要markDirty()
	 */

	public void setLetterSpacing(int letterSpacing) {
		this.letterSpacing = letterSpacing;
		markDirty();
	}

	public void setText(String text) {
		this.text = text;
		markDirty();
	}

	public void setLayoutMode(int layout) {
		this.layoutMode = layout;
		markDirty();
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
		markDirty();
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
		markDirty();
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		markDirty();
	}

	public void setPaddingX(float paddingX) {
		this.paddingX = paddingX;
		markDirty();
	}

	public void setPaddingY(float paddingY) {
		this.paddingY = paddingY;
		markDirty();
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
		markDirty();
	}

	public void setColor(int color) {
		this.color = color;
		markDirty();
	}

	@Override
	public void drawHighlight(Canvas canvas) {
		super.drawHighlight(canvas);
		// Layout values other than 0 and 1 draw no text.
		if (layoutMode == 0) {
			drawHorizontalLines(canvas);
		}
		if (layoutMode == 1) {
			drawVerticalLines(canvas);
		}
	}

	/**
	 * 平移水印并累计偏移量
	 */
	public void translate2(float offsetX, float offsetY) {
		this.offsetX += offsetX;
		this.offsetY += offsetY;

		// postTranslate applies the shift after the existing transforms, so it moves the mark in
		// screen coordinates.
		matrix.postTranslate(offsetX, offsetY);
		markDirty();
	}
	@Override
	public void alignAt(String align, float[] newPosition) {
		// Vertical mode anchors on the vertical centre line: LEFT is the top middle, RIGHT the
		// bottom middle, and anything else the centre. Nothing moves if either coordinate of
		// newPosition equals the marker value.
		if(layoutMode == 0) {
			super.alignAt(align, newPosition);
		}
		if(layoutMode == 1){
			if (newPosition[0] != -2.1474836E09F && newPosition[1] != -2.1474836E09F){
				if ("LEFT".equals(align)){
					float[] left = {width / 2, 0};
					matrix.mapPoints(left);
					translate(newPosition[0] - left[0], newPosition[1] - left[1]);
				} else if ("RIGHT".equals(align)) {
					float[] right = {width / 2, height};
					matrix.mapPoints(right);
					translate(newPosition[0] - right[0], newPosition[1] - right[1]);
				} else {
					float[] center = {width / 2, height / 2};
					matrix.mapPoints(center);
					translate(newPosition[0] - center[0], newPosition[1] - center[1]);
				}
			}
		}
	}
	@Override
	public float[] getAnchorPoint(String align) {
		if(layoutMode == 0) {
			return super.getAnchorPoint(align);
		}
		if(layoutMode == 1){
			// Before any size is known, returns the marker pair, which alignAt then ignores.
			if (width == -2.1474836E09F || height == -2.1474836E09F) {
				return new float[]{-2.1474836E09F, -2.1474836E09F};
			}
			if ("LEFT".equals(align)){
				float[] left = {width / 2, 0};
				matrix.mapPoints(left);
				return left;
			} else if ("RIGHT".equals(align)) {
				float[] right = {width / 2, height};
				matrix.mapPoints(right);
				return right;
			}
			// center only
			float[] center = {width / 2, height / 2};
			matrix.mapPoints(center);
			return center;
		}
		return new float[]{-2.1474836E09F, -2.1474836E09F};
	}

	private float fontHeight() {
		// 字体高度,不包括行间距
		// top是负数
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// top is negative, so for example top -37 and bottom 9 give 46.
		return metrics.bottom - metrics.top;
	}

	private float measureTextWidth(String text) {
		return paint.measureText(text);
	}

	private float computeContentHeight() {
		// Checks text, not lines, so a null text gives 0 even though update left one empty line.
		if (text == null) {
			Logger.e("TextMark", "have no content in TextWaterMark");
			return 0;
		}
		float h = fontHeight();
		if (layoutMode == 0) {
			// Example: 3 lines, font height 46, lineSpacing 4 and paddingY 18 give 138 + 8 + 18 =
			// 164.
			return h * lines.length + lineSpacing * (lines.length - 1) + paddingY;
		}
		if (layoutMode == 1) {
			// The longest column sets the height; if every line is empty, maxLines is 0 and the
			// height is paddingY minus lineSpacing.
			int maxLines = 0;
			for (String line : lines) {
				if (maxLines < line.length()) {
					maxLines = line.length();
				}
			}
			return h * maxLines + lineSpacing * (maxLines - 1) + paddingY;
		}
		return 0;
	}

	private float computeContentWidth() {
		if (text == null) {
			Logger.e("TextMark", "have no content in TextWaterMark");
			return 0;
		}
		if (layoutMode == 0) {
			float maxWidth = 0;
			for (String line : lines) {
				// An n-character line gets n-1 letter gaps, so an empty line measures
				// -letterSpacing.
				float w = measureTextWidth(line) + letterSpacing * (line.length() - 1);
				if (maxWidth < w) {
					maxWidth = w;
				}
			}
			return maxWidth + paddingX;
		} else if (layoutMode == 1) {
			// Adds the widest glyph of every column, one letterSpacing between columns, and the
			// padding.
			return sumWidthUpTo(lines, lines.length - 1) + letterSpacing * (lines.length - 1) + paddingX;
		}
		return 0;
	}

	/**
	 * 每列字符的最大宽度
	 */
	private float maxCharWidth(String line) {
		float w = 0;
		for (int j = 0; j < line.length(); j++) {
			float charW = paint.measureText(line, j, j + 1);
			if (charW > w) {
				w = charW;
			}
		}
		return w;
	}
	/**
	 * 第0列到某列的宽度之和
	 */
	private float sumWidthUpTo(String[] line, int end) {
		float widthSum = 0;
		for (int i = 0; i <= end; i++) {
			// An empty column reserves the width of "A", so blank lines still take space.
			widthSum += line[i].length() > 0 ? maxCharWidth(line[i]) : maxCharWidth("A");
		}
		return widthSum;
	}

	private void drawHorizontalLines(Canvas canvas) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < lines.length; i++) {
			// Top of row i: each row advances by glyph height plus lineSpacing, starting at half
			// of paddingY.
			float y = i * (metrics.bottom - metrics.top + lineSpacing) + paddingY /2.0f ;

			for (int j = 0; j < lines[i].length(); j++) {
				float x = getCharX(lines, i, j);
				float[] realPoint = {x, y};
				// Subtracting the negative metrics.top moves y from the character's top down to
				// its baseline for drawText.
				matrix.mapPoints(realPoint);
				canvas.save();
				canvas.scale(scale, scale, realPoint[0], realPoint[1]);
				// Scaling and rotating around the mapped point give the single glyph the mark's
				// scale and rotation; save and restore keep this from carrying over to the next
				// glyph.
				canvas.rotate(rotation, realPoint[0], realPoint[1]);
				// 每个字符左右居中,中心线位于中点
				canvas.drawText(lines[i], j, j + 1,
						realPoint[0] - paint.measureText(lines[i], j, j + 1) / 2,
						realPoint[1] - metrics.top, paint);
				canvas.restore();
			}
		}
	}

	private void drawVerticalLines(Canvas canvas) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < lines.length; i++) {
			// Empty columns are skipped when drawing but still take the width of "A" in
			// sumWidthUpTo.
			if (lines[i] == null || lines[i].length() < 1) {
				continue;
			}
			float w = maxCharWidth(lines[i]);
			// sumWidthUpTo includes column i itself, so x is the column's far edge, plus one
			// letterSpacing per earlier column and half of paddingX.
			float x = sumWidthUpTo(lines, i) + i * letterSpacing + paddingX / 2.0f;
			for (int j = 0; j < lines[i].length(); j++) {
				float y = getCharY(lines, i, j, metrics.bottom - metrics.top);
				float[] realPoint = {x, y};
				matrix.mapPoints(realPoint);
				canvas.save();
				canvas.scale(scale, scale, realPoint[0], realPoint[1]);
				canvas.rotate(rotation, realPoint[0], realPoint[1]);
				// 每个字符左右居中,中心线位于中点
				canvas.drawText(lines[i], j, j + 1, realPoint[0] - w / 2, realPoint[1] - metrics.top, paint);
				canvas.restore();
			}
		}
	}
	/**
	 * 字符的中点位于left=0的竖直中轴线上
	 */
	private float getCharX(String[] lines, int row, int index) {
		String line = lines[row];
		int lineLength = line.length();
		// Each branch returns the right end of character index, using the prefix width through
		// index plus spacing. LEFT starts after half of paddingX, RIGHT ends half of paddingX
		// before width, CENTER splits the leftover width evenly, and any other value justifies the
		// line.
		if ("LEFT".equals(alignment)) {
			return paint.measureText(line, 0, index + 1) + index * letterSpacing + paddingX / 2.0f;
		} else if ("RIGHT".equals(alignment)) {
			float gap = measureTextWidth(line) + (lineLength - 1) * letterSpacing;
			return width - gap + paint.measureText(line, 0, index + 1) + index * letterSpacing - paddingX / 2.0f;
		} else if ("CENTER".equals(alignment)) {
			float gap = measureTextWidth(line) + (lineLength - 1) * letterSpacing;
			return (width - gap) / 2 + paint.measureText(line, 0, index + 1) + index * letterSpacing;
		} else {
			//justified
			if (lineLength <= 1) {
				// 单个字符时按居中处理
				float gap = measureTextWidth(line) + (lineLength - 1) * letterSpacing;
				return (width - gap) / 2 + paint.measureText(line, 0, index + 1) + index * letterSpacing;
		}
		// Example: width 200, paddingX 20, three characters 60 wide and letterSpacing 0 give size
		// (200-20-60)/2 = 60, so character 2 is shifted by 120.
		float contentWidth = measureTextWidth(line) + (lineLength - 1) * letterSpacing;
		// 计算每个字符在一行中应占用的基本空间大小
		float size = (width - paddingX - contentWidth) / (lineLength - 1);
		return paint.measureText(line, 0, index + 1) + index * (letterSpacing + size) + paddingX / 2.0f;
	}
	}

	/**
	 * 字符的中点位于top=0的水平线上
	 */
	private float getCharY(String[] lines, int row, int index, float charHeight) {
		String line = lines[row];
		int lineLength = line.length();
		// Returns the top of character index in the column, with the same four modes as getCharX,
		// measured along height with charHeight and lineSpacing.
		if ("LEFT".equals(alignment)) {
			return index * (charHeight + lineSpacing) + paddingY / 2.0f;
		} else if ("RIGHT".equals(alignment)) {
			float gap = charHeight * lineLength + lineSpacing * (lineLength - 1);
			return height - gap + index * (charHeight + lineSpacing) - paddingY / 2.0f;
		} else if ("CENTER".equals(alignment)) {
			float gap = charHeight * lineLength + lineSpacing * (lineLength - 1);
			return (height - gap)/2 + index * (charHeight + lineSpacing);
		} else {
			float gap = charHeight * lineLength + lineSpacing * (lineLength - 1);
			if (lineLength <= 1) {
				// 单个字符时按居中处理
				return (height - gap) / 2 + index * (charHeight + lineSpacing);
			}
			// Example: height 300, paddingY 20 and four characters 46 tall with lineSpacing 4 give
			// gap 196 and lineGap (300-20-196)/3 = 28.
			float lineGap = (height - paddingY - gap) / (lineLength - 1);
			return paddingY / 2.0f + index * (charHeight + lineSpacing + lineGap);
		}
	}

	// ------ setter/getter ------

	public void setFixedLayout(int layout) {
		// This setter and the next three do not call markDirty; their values take effect at the
		// next update.
		this.fixedLayoutMode = layout;
	}

	public void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	public void setItemData(WatermarkTextItemData itemData) {
		// Stored and returned unchanged; layout and drawing never read it.
		this.itemData = itemData;
	}

	public int getLetterSpacing() {
		return letterSpacing;
	}

	public String getText() {
		return text;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public String getAlignment() {
		return alignment;
	}

	public String getFontName() {
		return fontName;
	}

	public float getTextSize() {
		return textSize;
	}

	public float getMaxHeight() {
		return maxHeight;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public float getPaddingX() {
		return paddingX;
	}

	public float getPaddingY() {
		return paddingY;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	public int getColor() {
		return color;
	}

	public WatermarkTextItemData getItemData() {
		return itemData;
	}
	
	
}
