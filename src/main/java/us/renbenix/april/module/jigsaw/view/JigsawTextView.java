/*
 * Shows one poster text item (海报) as a FrameTextView and keeps its TextItemData. adjustTextSize
 * sets a pixel text size from the item box and the item's size rate. It then shrinks that size to
 * fit the base height, split across lines for multi-line text, and finally shrinks it again to fit
 * the base width using the measured text bounds.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.view.FrameTextView;

/**
 * 拼接界面，海报实现
 *
 */

public class JigsawTextView extends FrameTextView implements JigsawItemView<TextItemData> {
    /**
     * Null until one of the setJigsawItemData overloads is called.
     */
    private TextItemData itemData;

    public JigsawTextView(Context context) {
        super(context);
    }

    public JigsawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public TextItemData getJigsawItemData() {
        return itemData;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setJigsawItemData(TextItemData itemData) {
        this.itemData = itemData;
    }

    /**
     * The data must be a TextItemData, or the cast fails.
     */
    public void setJigsawItemData(JigsawData.JigsawItemData itemData) {
        setJigsawItemData((TextItemData) itemData);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }


    /**
     * The last two parameters come height first, then width. The start size is the smaller item
     * side times the size rate. Example: 400×300 with rate 0.5 gives 150.
     */
    public void adjustTextSize(int itemW, int itemH, TextItemData itemData, int baseH, int baseW) {
        // String.split drops trailing empty lines, so "A\n" counts as one line.
        String[] split = itemData.getContent().split("\n");
        int texSizePixel = Math.min(itemW, itemH);
        float textSize = texSizePixel * itemData.getSizeRate();
        //容器文字自适应
        if (split.length == 1) {
            // Single line: with baseH 120, 150 is over 108, so the size drops to 96. A size of 100
            // would be kept.
            if (textSize > baseH * 0.9f) {
                textSize = baseH * 0.8f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        } else {
            // Several lines share the height. With 3 lines and baseH 300, 150 is over 100, so the
            // size becomes 80.
            if (textSize > (float) baseH / split.length) {
                textSize = (float) baseH / split.length * 0.8f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        //文字横向自适应
        if (getTextView() != null) {
            Paint paint = getTextView().getPaint();
            Rect bounds = new Rect();
            paint.getTextBounds(itemData.getContent(), 0, itemData.getContent().length(), bounds);
            if (split.length == 1) {
                //横向文字超出
                if (bounds.width() > baseW * 0.9f) {
                    // Example: a bounds width of 500 against baseW 400 is over 360, so the size is
                    // multiplied by 400/500 and then by 0.9.
                    textSize = textSize * baseW / bounds.width() * 0.9f;
                }
            } else {
                int maxLength = 0;
                for (int i = 0; i < split.length; i++) {
                    //取最长一行的字符数
                    int length = split[i].length();
                    if (length > maxLength) {
                        maxLength = length;
                    }
                }
                // Estimates the longest line's width as the bounds width divided by a character
                // count, then multiplied by the longest line's length.
                float consuming_width = bounds.width() / (float) (itemData.getContent().length() - split.length) * maxLength;
                if (consuming_width > baseW) {
                    textSize = textSize * baseW / consuming_width;
                    textSize = textSize * 0.9f;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
