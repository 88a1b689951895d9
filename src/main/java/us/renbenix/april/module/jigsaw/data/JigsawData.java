/*
 * Models one jigsaw collage layout for serialization and copying: canvas size, background (a
 * BgColorSource plus texture id, opacity, color and scale), spacing, rounding and shadow rates,
 * layout type, the cells as JigsawItemData, and watermark items. The three BgColorSource types
 * turn stored colors or a texture resource id into Android drawables on demand, and two of them
 * cache their solid drawable. clone builds a new JigsawData through the setters, cloning every
 * cell while reusing the background source and the watermark objects. equals and hashCode cover
 * the background, the rates and both lists, but not size, names, layout type, texture scale or id.
 * Cells keep their RectF across serialization through custom hooks, because the rect field is
 * transient.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import util.ListUtils;
import util.ViewFinder;

import app.edit.util.SequenceCounter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JigsawData implements Cloneable, Serializable {
    private String name;
    private String relativeTemplateName;
    /**
     * Must be set to a non-null list before clone() or hashCode() run, since both dereference it;
     * unlike the watermark list below, no default list is created.
     */
    private List<JigsawItemData> jigsawItemDataList;
    private List<WaterMarkItemData> jigsawWaterMarkItemDataList = new ArrayList<WaterMarkItemData>();
    //背景颜色
    private BgColorSource bgColor;
    private int bgTexture;//background texture
    private int bgTextureOpacity; //texture opacity
    private int bgTextureColor; //color for material texture

    private float width;
    private float height;
    /**
     * Zero counts as absent for hasInSideRate and hasEdgeRate; these two fields are protected, so
     * subclasses and the package can read them directly.
     */
    protected float inSideRate;
    protected float edgeRate;
    private float freeFrame;
    private float freeShadowOpacity;
    private float freeShadowStrength;

    private float roundedRate;
    private float bgTextureScale;

    /**
     * Picks element 0 of the single-color background array, so that array must hold at least one
     * entry.
     */
    public static BgColorSource getDefaultBgColor() {
        return JigsawColor.bgList.singleColor.getBgColorArray()[0];
    }

    /**
     * Transient, with -1 marking an unset id on new objects; deserialization does not run this
     * initializer, so a read-back instance has id 0 until setId is called.
     */
    private transient int id = -1;
    private JigsawLayoutType jigsawLayoutType;

    /**
     * Extends Serializable so the background travels with JigsawData when it is written;
     * getGradientDrawable gives the two-color look and getColorDrawable the solid or texture look.
     */
    public interface BgColorSource extends Serializable {
        Drawable getGradientDrawable();

        Drawable getColorDrawable();
    }

    public static class SolidBgColor implements BgColorSource {
        public int color;
        /**
         * Transient, so it is null after deserialization and is rebuilt on the first
         * getColorDrawable call.
         */
        private transient Drawable cachedDrawable;

        public SolidBgColor(int color) {
            this.color = color;
        }

        private Drawable getCachedColorDrawable() {
            if (cachedDrawable == null) {
                cachedDrawable = new ColorDrawable(color);
            }
            return cachedDrawable;
        }

        @Override
        public Drawable getGradientDrawable() {
            return new ColorDrawable(color);
        }

        @Override
        public Drawable getColorDrawable() {
            return getCachedColorDrawable();
        }
    }

    public static class TextureBgColor implements BgColorSource {
        public final int startColor;
        public final int endColor;
        public final int textureResId;

        public TextureBgColor(int startColor, int endColor, int textureResId) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.textureResId = textureResId;
        }

        @Override
        public Drawable getGradientDrawable() {
            // TL_BR runs the gradient from startColor at the top-left corner to endColor at the
            // bottom-right.
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }

        @Override
        public Drawable getColorDrawable() {
            // Looked up through ViewFinder on every call with no caching, so textureResId has to
            // name a drawable resource.
            return ViewFinder.getInstance().getDrawable(textureResId);
        }
    }

    public static class GradientBgColor implements BgColorSource {
        /**
         * Transient like the solid cache; it is rebuilt from solidColor on demand after
         * deserialization.
         */
        private transient Drawable cachedDrawable;
        public final int startColor;
        public final int endColor;
        public final int solidColor;

        public GradientBgColor(int startColor, int endColor, int solidColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.solidColor = solidColor;
        }

        @Override
        public Drawable getColorDrawable() {
            if (cachedDrawable == null) {
                cachedDrawable = new ColorDrawable(solidColor);
            }
            return cachedDrawable;
        }

        @Override
        public Drawable getGradientDrawable() {
            return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        }
    }

    public JigsawData() {
    }

    /**
     * Exact comparison with zero: any non-zero value, even a tiny negative one, counts as set,
     * while -0.0f compares equal to 0 and counts as unset.
     */
    public boolean hasEdgeRate() {
        return edgeRate != 0;
    }

    public boolean hasInSideRate() {
        return inSideRate != 0;
    }

    public JigsawLayoutType getLayoutType() {
        return jigsawLayoutType;
    }

    public static enum JigsawLayoutType {
        resizable, //可缩放等比
        apectresizable,//可缩放但是长宽比不一样
        free,//任意移动
        fixed,//固定拖动
        splice, //拼图样式，外边不留间隙
    }

    public void setLayoutType(JigsawLayoutType jigsawLayoutType) {
        this.jigsawLayoutType = jigsawLayoutType;
    }

    /**
     * Copies field by field through the setters, including the id even when it is -1. bgColor is
     * shared by reference, which keeps the clone equal under the identity check in equals. Each
     * cell is copied through its own clone(). Throws NullPointerException if the cell list was
     * never set.
     */
    public JigsawData clone() {
        JigsawData cloneData = new JigsawData();
        cloneData.setBgColor(bgColor);
        cloneData.setWidth(width);
        cloneData.setHeight(height);
        cloneData.setId(id);
        cloneData.setBgTexture(bgTexture);
        cloneData.setBgTextureOpacity(bgTextureOpacity);
        cloneData.setRoundedRate(getRoundedRate());
        cloneData.setEdgeRate(edgeRate);
        cloneData.setInSideRate(inSideRate);
        cloneData.setBgTextureColor(bgTextureColor);
        cloneData.setBgTextureScale(bgTextureScale);
        cloneData.setRelativeTemplateName(relativeTemplateName);
        cloneData.setName(name);
        cloneData.setLayoutType(jigsawLayoutType);
        cloneData.setFreeFrame(freeFrame);
        cloneData.setFreeShadowOpacity(freeShadowOpacity);
        cloneData.setFreeShadowStrength(freeShadowStrength);
        List<JigsawItemData> dataList = new ArrayList<JigsawItemData>();
        for (JigsawItemData data : jigsawItemDataList) {
            dataList.add(data.clone());
        }
        cloneData.setJigsawItemDataList(dataList);

        // A new list, so adding or removing watermarks on the copy leaves this list alone; the
        // watermark items themselves are the same objects in both.
        List<WaterMarkItemData> watermarkList = new ArrayList<WaterMarkItemData>();
        for (WaterMarkItemData itemData : jigsawWaterMarkItemDataList) {
            watermarkList.add(itemData);
        }
        cloneData.setJigsawWaterMarkItemDataList(watermarkList);
        return cloneData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        JigsawData data = (JigsawData) o;

        // Compares identity, not value: the BgColorSource classes here don't override equals, so
        // two SolidBgColor objects with the same color make the data unequal.
        if (bgColor != data.bgColor)
            return false;
        if (bgTexture != data.bgTexture)
            return false;
        if (bgTextureOpacity != data.bgTextureOpacity)
            return false;
        if (bgTextureColor != data.bgTextureColor)
            return false;
        // Float.compare, unlike ==, treats NaN as equal to NaN and 0.0f as different from -0.0f.
        if (Float.compare(data.roundedRate, roundedRate) != 0)
            return false;
        if (Float.compare(data.inSideRate, inSideRate) != 0)
            return false;
        if (Float.compare(data.edgeRate, edgeRate) != 0)
            return false;
        if (Float.compare(data.freeFrame, freeFrame) != 0)
            return false;
        if (Float.compare(data.freeShadowOpacity, freeShadowOpacity) != 0)
            return false;
        if (Float.compare(data.freeShadowStrength, freeShadowStrength) != 0)
            return false;

        // Width, height, names, layout type, texture scale and id are never compared, so two
        // layouts that differ only in size are equal.
        if (!ListUtils.isEqual(jigsawItemDataList, data.jigsawItemDataList)) {
            return false;
        }
        return ListUtils.isEqual(jigsawWaterMarkItemDataList, data.jigsawWaterMarkItemDataList);
    }

    @Override
    public int hashCode() {
        // Throws if the cell list, the watermark list or bgColor is null; the shown BgColorSource
        // classes hash by identity, which agrees with the identity check in equals.
        int result = jigsawItemDataList.hashCode();

        result = 31 * result + jigsawWaterMarkItemDataList.hashCode();
        result = 31 * result + bgColor.hashCode();
        result = 31 * result + bgTexture;
        result = 31 * result + bgTextureOpacity;
        result = 31 * result + bgTextureColor;
        // The != +0.0f test maps both 0.0f and -0.0f to 0; for example, a roundedRate of 0.5f adds
        // Float.floatToIntBits(0.5f), which is 0x3F000000.
        result = 31 * result + (roundedRate != +0.0f ? Float.floatToIntBits(roundedRate) : 0);
        result = 31 * result + (inSideRate != +0.0f ? Float.floatToIntBits(inSideRate) : 0);
        result = 31 * result + (edgeRate != +0.0f ? Float.floatToIntBits(edgeRate) : 0);
        result = 31 * result + (freeFrame != +0.0f ? Float.floatToIntBits(freeFrame) : 0);
        result = 31 * result + (freeShadowOpacity != +0.0f ? Float.floatToIntBits(freeShadowOpacity) : 0);
        result = 31 * result + (freeShadowStrength != +0.0f ? Float.floatToIntBits(freeShadowStrength) : 0);

        return result;
    }

    public static class JigsawItemData implements Cloneable, Serializable {
        /**
         * Transient because android.graphics.RectF is not Serializable; writeObject and readObject
         * below carry its four coordinates instead.
         */
        private transient RectF rectF;

        //边框显示逻辑
        private boolean leftBorder;
        private boolean rightBorder;
        private boolean topBorder;
        private boolean bottomBorder;
        /**
         * Each new item draws the next SequenceCounter id when it is constructed, while
         * deserialized items skip this initializer and come back with id 0.
         */
        private transient int id = SequenceCounter.nextId();

        public JigsawItemData() {
        }

        public RectF getRectF() {
            return rectF;
        }

        public void setRectF(RectF rectF) {
            this.rectF = rectF;
        }

        /**
         * Writes the border flags first, then a presence flag and, only if the rect exists, left,
         * top, right and bottom; readObject must read them back in exactly this order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeBoolean(rectF != null);
            if (rectF != null) {
                out.writeFloat(rectF.left);
                out.writeFloat(rectF.top);
                out.writeFloat(rectF.right);
                out.writeFloat(rectF.bottom);
            }
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            if (in.readBoolean()) {
                // Java evaluates constructor arguments from left to right, so the four reads land
                // in left, top, right and bottom as written; if the flag was false, rectF stays
                // null.
                rectF = new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
            }
        }

        public boolean isLeftBorder() {
            return leftBorder;
        }

        public void setLeftBorder(boolean leftBorder) {
            this.leftBorder = leftBorder;
        }

        public boolean isRightBorder() {
            return rightBorder;
        }

        public void setRightBorder(boolean rightBorder) {
            this.rightBorder = rightBorder;
        }

        public boolean isTopBorder() {
            return topBorder;
        }

        public void setTopBorder(boolean topBorder) {
            this.topBorder = topBorder;
        }

        public boolean isBottomBorder() {
            return bottomBorder;
        }

        public void setBottomBorder(boolean bottomBorder) {
            this.bottomBorder = bottomBorder;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            JigsawItemData that = (JigsawItemData) o;

            if (leftBorder != that.leftBorder)
                return false;
            if (rightBorder != that.rightBorder)
                return false;
            if (topBorder != that.topBorder)
                return false;
            if (bottomBorder != that.bottomBorder)
                return false;

            // rectF must be non-null on this side, and RectF.equals compares the four coordinates;
            // id is not compared, so a clone equals its source.
            return rectF.equals(that.rectF);

        }

        @Override
        public int hashCode() {
            // Throws on a null rectF, so every cell must have its rect set before a JigsawData
            // holding it is hashed.
            int result = rectF.hashCode();
            result = 31 * result + (leftBorder ? 1 : 0);
            result = 31 * result + (rightBorder ? 1 : 0);
            result = 31 * result + (topBorder ? 1 : 0);
            result = 31 * result + (bottomBorder ? 1 : 0);
            return result;
        }

        public JigsawItemData clone() {
            // The new item first takes an id from SequenceCounter, which copyItemTo then
            // overwrites with this item's id.
            return copyItemTo(new JigsawItemData());
        }

        /**
         * Copies the rect, borders and id into the given item; the item classes' clone() start here.
         */
        protected <T extends JigsawItemData> T copyItemTo(T jigsawItemData) {
            // A fresh RectF is built so that changing the copy's rect leaves the original
            // unchanged; with no rect, the target's own rect is left as it was.
            if (getRectF() != null) {
                RectF rectCopy = new RectF();
                rectCopy.left = rectF.left;
                rectCopy.top = rectF.top;
                rectCopy.right = rectF.right;
                rectCopy.bottom = rectF.bottom;
                jigsawItemData.setRectF(rectCopy);
            }
            jigsawItemData.setLeftBorder(isLeftBorder());
            jigsawItemData.setRightBorder(isRightBorder());
            jigsawItemData.setTopBorder(isTopBorder());
            jigsawItemData.setBottomBorder(isBottomBorder());
            jigsawItemData.setId(id);
            return jigsawItemData;
        }
    }

    /**
     * Not Serializable itself, so only subclasses that add Serializable can sit in the watermark
     * list of a JigsawData that gets written out.
     */
    public static abstract class WaterMarkItemData implements Cloneable {

    }

    public float getEdgeRate() {
        return edgeRate;
    }

    public float getFreeFrame() {
        return freeFrame;
    }

    public float getFreeShadowOpacity() {
        return freeShadowOpacity;
    }

    public float getFreeShadowStrength() {
        return freeShadowStrength;
    }

    public float getInSideRate() {
        return inSideRate;
    }

    public float getHeight() {
        return height;
    }

    public BgColorSource getBgColor() {
        return bgColor;
    }

    /**
     * Returns the live list, so changes made through it alter this object and its equals and
     * hashCode results.
     */
    public List<JigsawItemData> getJigsawItemDataList() {
        return jigsawItemDataList;
    }

    public List<WaterMarkItemData> getJigsawWaterMarkItemDataList() {
        return jigsawWaterMarkItemDataList;
    }

    public String getName() {
        return name;
    }

    public String getRelativeTemplateName() {
        return relativeTemplateName;
    }

    public float getWidth() {
        return width;
    }

    public int getId() {
        return id;
    }

    public int getBgTexture() {
        return bgTexture;
    }

    public int getBgTextureOpacity() {
        return bgTextureOpacity;
    }

    public float getRoundedRate() {
        return roundedRate;
    }

    public void setEdgeRate(float edgeRate) {
        this.edgeRate = edgeRate;
    }

    public void setFreeFrame(float freeFrame) {
        this.freeFrame = freeFrame;
    }

    public void setFreeShadowOpacity(float freeShadowOpacity) {
        this.freeShadowOpacity = freeShadowOpacity;
    }

    public void setFreeShadowStrength(float freeShadowStrength) {
        this.freeShadowStrength = freeShadowStrength;
    }

    public void setInSideRate(float inSideRate) {
        this.inSideRate = inSideRate;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Stored by reference, and equals compares this reference, so replacing it with a new source
     * of the same color makes the data unequal to an earlier clone.
     */
    public void setBgColor(BgColorSource bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Stored as given without copying, so the caller's later edits to the list show up here.
     */
    public void setJigsawItemDataList(List<JigsawItemData> jigsawItemDataList) {
        this.jigsawItemDataList = jigsawItemDataList;
    }

    public void setJigsawWaterMarkItemDataList(List<WaterMarkItemData> jigsawWaterMarkItemDataList) {
        this.jigsawWaterMarkItemDataList = jigsawWaterMarkItemDataList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelativeTemplateName(String relativeTemplateName) {
        this.relativeTemplateName = relativeTemplateName;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBgTexture(int bgTexture) {
        this.bgTexture = bgTexture;
    }

    public void setBgTextureOpacity(int bgTextureOpacity) {
        this.bgTextureOpacity = bgTextureOpacity;
    }

    public void setRoundedRate(float roundedRate) {
        this.roundedRate = roundedRate;
    }

    public int getBgTextureColor() {
        return bgTextureColor;
    }

    public void setBgTextureColor(int bgTextureColor) {
        this.bgTextureColor = bgTextureColor;
    }

    public float getBgTextureScale() {
        return bgTextureScale;
    }

    /**
     * Copied by clone but not covered by equals or hashCode.
     */
    public void setBgTextureScale(float bgTextureScale) {
        this.bgTextureScale = bgTextureScale;
    }
}
