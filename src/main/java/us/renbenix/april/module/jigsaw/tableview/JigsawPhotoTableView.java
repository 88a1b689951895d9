/*
 * Builds and edits a collage view from JigsawData. loadJigsaw clears all children, creates one
 * child view per item through the given JigsawItemViewMaker, puts a texture view below them and a
 * WaterMarkView above them, then reapplies the stored rates for rounded corners, inner and outer
 * padding, free frame and shadow. Later setters change the child views and write the new value
 * back into jigsawData, so a reload rebuilds the same state. Two lists track the children:
 * jigsawItemViewList follows the data order, and jigsawViewGroupList holds only the editable
 * views; two index fields mark positions in the first list for reordering. Most methods read
 * fields that loadJigsaw sets, so it must run first.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.ConfigUtils;
import util.ListUtils;

import focus.FocusManager;

import jigsaw.JigsawAdjuster;
import jigsaw.JigsawPaddingAdjuster;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.watermark.BaseMark;
import app.watermark.ShapeMark;
import app.watermark.TextWaterMark;
import us.renbenix.april.module.edit.view.widget.WaterMarkView;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.ShapeItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.view.FrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawFreeFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawItemView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.edit.sdk.core.utils.BitmapUtils;

/**
 * init turns off clipping for children and padding, so item views can draw outside their own
 * bounds and outside the padding.
 */
public class JigsawPhotoTableView extends FrameLayout {
    /**
     * Added before any item view on each load, so it draws beneath all of them; only its
     * background is used, to hold the tiled texture.
     */
    private View textureView;

    protected Context context;

    /**
     * Created and added after all item views on each load, so watermarks draw on top; it is null
     * until the first load.
     */
    private WaterMarkView waterMarkView;

    protected JigsawData jigsawData;

    /**
     * Holds only the views that createItemView casts to JigsawEditableView (photo, metro, free,
     * poster photo, poster text photo and splice views). Text and icon views are not in it.
     * setToViewGroupTop changes its order.
     */
    private List<JigsawEditableView> jigsawViewGroupList;

    /**
     * Has exactly one entry per item data, in data order, so an index here matches the index in
     * jigsawData's item list. An entry is null when createItemView finds no match for the layout
     * type.
     */
    private List<JigsawItemView> jigsawItemViewList;

    /**
     * Index in jigsawItemViewList of the last FrameImageView that is not a poster icon frame.
     * Starts at -1, and loadJigsaw does not reset it, so a value from an earlier load remains if
     * the new data has no such view.
     */
    private int lastImageIndex = -1;

    /**
     * Index in jigsawItemViewList of a JigsawPosterIconFrame, with the same -1 start and the same
     * lack of reset as lastImageIndex.
     */
    private int posterIconIndex = -1;

    /**
     * Built in loadJigsaw after every editable view exists, over jigsawViewGroupList and the table
     * size. It is null before the first load, and the padding setters check for that.
     */
    private JigsawAdjuster frameRateController;

    /**
     * Unit for outer padding, taken from computeLargeScale of the maker's effective size; the
     * padding calls multiply it by a rate, and getRoundedSize subtracts it.
     */
    protected float edgeSideSize;

    /**
     * Unit for inner padding, taken from computeSmallScale; used by the inner padding calls, by
     * setFreeFrame and by getRoundedSize.
     */
    protected float inSideSize;

    /**
     * Kept here so a value set before loadJigsaw still reaches the WaterMarkView that is created
     * later.
     */
    protected boolean interceptTouch = false;

    /**
     * Taken from the maker's getScaleX and getScaleY; these two fields are used only to size the
     * rounded corners.
     */
    private float itemAreaWidth;

    private float itemAreaHeight;

    /**
     * The maker's width and height. The translate fractions of watermarks and the max size of
     * shapes are multiplied by these.
     */
    private int tableViewWidth;

    private int tableViewHeight;

    /**
     * -1 means not set; getVisualWidth and getVisualHeight then return the table size. Text
     * watermark sizes use these values.
     */
    private int visualWidth = -1;

    private int visualHeight = -1;

    /**
     * The delayed runnable in loadJigsaw reads this field when it runs, so a listener set during
     * the 100 ms delay is still passed to startPosterFilter.
     */
    private OnPosterFilterListener posterFilterListener;

    public void setOnPosterFilterListener(OnPosterFilterListener posterFilterListener) {
        this.posterFilterListener = posterFilterListener;
    }

    /**
     * loadJigsaw calls onPosterFilterStart itself. The listener is then passed, together with a
     * Handler, to the maker's startPosterFilter.
     */
    public interface OnPosterFilterListener {

        void onPosterFilterStart();

        void onPosterFilterEnd();
    }

    /**
     * Read only when metro item views are built, so a change takes effect at the next load.
     */
    protected boolean metroEditMode = true;

    /**
     * Passed to metro and icon item creation. When it is true, loadJigsaw skips the poster filter
     * step and its callbacks.
     */
    protected boolean exportMode = false;

    /**
     * Each constructor ends in init, which runs ConfigUtils.setup before it stores the context
     * field.
     */
    public JigsawPhotoTableView(Context context) {
        super(context);
        init(context);
    }

    public JigsawPhotoTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JigsawPhotoTableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Works only on text watermarks. It shifts the mark by half the difference between its own
     * size and its max size along one axis: layout mode 1 uses height and moves y, layout mode 0
     * uses width and moves x. For example, height 80 and max height 120 give translate2(0, -20).
     * The shift is skipped when the max equals the constant compared here, and other marks and
     * other modes are left unchanged.
     */
    private void centerItem(BaseMark mark) {
        if (mark instanceof TextWaterMark) {
            TextWaterMark textWaterMark = (TextWaterMark) mark;
            if (textWaterMark.getLayoutMode() == 1) {
                if (textWaterMark.getMaxHeight() != -2.1474836E9F) {
                    textWaterMark.translate2(0, (textWaterMark.getHeight() - textWaterMark.getMaxHeight()) / 2);
                }
            } else if (textWaterMark.getLayoutMode() == 0) {
                if (textWaterMark.getMaxWidth() != -2.1474836E9F) {
                    textWaterMark.translate2((textWaterMark.getWidth() - textWaterMark.getMaxWidth()) / 2, 0);
                }
            }
        }
    }

    private void init(Context context) {
        injectViews();
        this.context = context;
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void setTableViewSize(int width, int height) {
        this.tableViewWidth = width;
        this.tableViewHeight = height;
    }

    private void injectViews() {
        ConfigUtils.setup(this);
    }

    protected void onDataChanged() {

    }

    /**
     * Hook called at the end of removePosterIconItem, after the view is detached; it does nothing
     * here.
     */
    protected void onItemRemoved() {
    }

    /**
     * Full reload: every existing child, including the texture and watermark views, is discarded
     * and built again.
     */
    public void setData(JigsawData data, JigsawItemViewMaker jigsawItemViewMaker) {
        loadJigsaw(data, jigsawItemViewMaker, false);
    }

    /**
     * A null color leaves the current background in place, so clearing the color in the data does
     * not clear the view.
     */
    private void applyBgColor() {
        if (jigsawData.getBgColor() != null) {
            setBackground(jigsawData.getBgColor().getGradientDrawable());
        }
    }

    /**
     * A texture id of 0 removes the texture. If the current drawable already has the same resource
     * id, it is reused and no decode happens, so an opacity change only updates the existing
     * drawable.
     */
    private void applyBgTexture() {
        if (jigsawData.getBgTexture() != 0) {
            // This method is the only place here that sets textureView's background, so the cast
            // matches what it finds there.
            TextureDrawable textureDrawable = (TextureDrawable) textureView.getBackground();
            if (textureDrawable == null || textureDrawable.getTextureResId() != jigsawData.getBgTexture()) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), jigsawData.getBgTexture());
                // A scale of 0 keeps the bitmap at its decoded size; any other value goes to
                // BitmapUtils.scaleBitmap for both axes.
                if (jigsawData.getBgTextureScale() != 0) {
                    bitmap = BitmapUtils.scaleBitmap(bitmap, jigsawData.getBgTextureScale(), jigsawData.getBgTextureScale());
                }
                textureDrawable = new TextureDrawable(getResources(), bitmap, jigsawData.getBgTexture());
            }
            // These settings run on every call, including for a reused drawable, so the new
            // opacity always applies.
            textureDrawable.setAlpha(jigsawData.getBgTextureOpacity());
            textureDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textureDrawable.setDither(true);
            // A white color filter in SRC_ATOP mode paints white wherever the texture has alpha,
            // so only the texture's alpha shape and the opacity show.
            textureDrawable.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
            textureView.setBackgroundDrawable(textureDrawable);
        } else {
            textureView.setBackgroundDrawable(null);
        }
    }

    /**
     * Used during load: it calls applyInnerPadding instead of applyInnerPaddingAndLayout, and it
     * does not write the rate back, because the rate was read from the data.
     */
    private void setInitInSideFrameRate(float rate) {
        if (frameRateController != null) {
            frameRateController.applyInnerPadding(rate, inSideSize);
        }
    }

    /**
     * Chooses a maker factory first by layout type, then by the first instanceof check that
     * matches, so the order of the checks matters. The layout params are created before the
     * factory call and then used for addView. A combination that matches nothing adds no view and
     * returns null. The casts to JigsawEditableView throw if the maker returns a view of another
     * type.
     */
    public JigsawItemView createItemView(JigsawData.JigsawLayoutType layoutType, JigsawData.JigsawItemData itemData, JigsawItemViewMaker jigsawItemViewMaker) {
        if (layoutType == JigsawData.JigsawLayoutType.resizable) {
            if (itemData instanceof PhotoItemData) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                PhotoItemData photoItemData = (PhotoItemData) itemData;
                JigsawItemView jigsawFrameImageView = (JigsawItemView) jigsawItemViewMaker.createPhotoItemView(photoItemData, layoutParams);
                addView(jigsawFrameImageView.getView(), layoutParams);
                jigsawViewGroupList.add((JigsawEditableView) jigsawFrameImageView);
                return jigsawFrameImageView;
            } else if (itemData instanceof TextItemData) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextItemData textItemData = (TextItemData) itemData;
                JigsawItemView jigsawTextItemView = (JigsawItemView) jigsawItemViewMaker.createTextItemView(textItemData, layoutParams);
                addView(jigsawTextItemView.getView(), layoutParams);
                return jigsawTextItemView;
            } else if (itemData instanceof MetroItemData) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                MetroItemData metroItemData = (MetroItemData) itemData;
                JigsawItemView jigsawFrameImageView = (JigsawItemView) jigsawItemViewMaker.createMetroItemView(metroItemData, layoutParams, metroEditMode, exportMode);
                addView(jigsawFrameImageView.getView(), layoutParams);
                jigsawViewGroupList.add((JigsawEditableView) jigsawFrameImageView);
                return jigsawFrameImageView;
            }
        } else if (layoutType == JigsawData.JigsawLayoutType.free || layoutType == JigsawData.JigsawLayoutType.apectresizable || layoutType == JigsawData.JigsawLayoutType.fixed) {
            if (itemData instanceof FreePhotoItemData) {
                FreePhotoItemData freePhotoItemData = (FreePhotoItemData) itemData;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                JigsawItemView jigsawFrameImageView = (JigsawItemView) jigsawItemViewMaker.createFreePhotoItemView(freePhotoItemData, layoutParams, jigsawData.getLayoutType(), this);
                addView(jigsawFrameImageView.getView(), layoutParams);
                jigsawViewGroupList.add((JigsawEditableView) jigsawFrameImageView);
                return jigsawFrameImageView;
            } else if (itemData instanceof PosterPhotoItemData) {
                PosterPhotoItemData posterPhotoItemData = (PosterPhotoItemData) itemData;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                JigsawItemView jigsawFrameImageView = (JigsawItemView) jigsawItemViewMaker.createPosterPhotoItemView(posterPhotoItemData, layoutParams, jigsawData.getLayoutType(), this, layoutType == JigsawData.JigsawLayoutType.fixed);
                addView(jigsawFrameImageView.getView(), layoutParams);
                jigsawViewGroupList.add((JigsawEditableView) jigsawFrameImageView);
                return jigsawFrameImageView;
            } else if (itemData instanceof PosterTextPhotoItemData) {
                PosterTextPhotoItemData posterTextPhotoItemData = (PosterTextPhotoItemData) itemData;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                JigsawItemView jigsawPosterTextPhotoItemView = (JigsawItemView) jigsawItemViewMaker.createPosterTextPhotoItemView(posterTextPhotoItemData, layoutParams, jigsawData.getLayoutType());
                addView(jigsawPosterTextPhotoItemView.getView(), layoutParams);
                jigsawViewGroupList.add((JigsawEditableView) jigsawPosterTextPhotoItemView);
                return jigsawPosterTextPhotoItemView;
            } else if (itemData instanceof PosterIconItemData) {
                PosterIconItemData posterIconItemData = (PosterIconItemData) itemData;
                // Poster icons fill the parent and are not added to jigsawViewGroupList, so
                // padding, rounding and dragging never reach them.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                JigsawItemView jigsawPosterIconFrame = (JigsawItemView) jigsawItemViewMaker.createPosterIconItemView(posterIconItemData);
                addView(jigsawPosterIconFrame.getView(), layoutParams);
                return jigsawPosterIconFrame;
            } else if (itemData instanceof IconItemData) {
                IconItemData iconItemData = (IconItemData) itemData;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                JigsawItemView jigsawIconItemView = (JigsawItemView) jigsawItemViewMaker.createIconItemView(iconItemData, layoutParams, exportMode);
                addView(jigsawIconItemView.getView(), layoutParams);
                return jigsawIconItemView;
            } else if (itemData instanceof TextItemData) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextItemData textItemData = (TextItemData) itemData;
                JigsawItemView jigsawTextItemView = (JigsawItemView) jigsawItemViewMaker.createTextItemView(textItemData, layoutParams);
                addView(jigsawTextItemView.getView(), layoutParams);
                return jigsawTextItemView;
            }
        } else if (layoutType == JigsawData.JigsawLayoutType.splice) {

            if (itemData instanceof SplicePhotoItemData) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                SplicePhotoItemData splicePhotoItemData = (SplicePhotoItemData) itemData;
                JigsawItemView jigsawSpliceFrameImageView = (JigsawItemView) jigsawItemViewMaker.createSpliceItemView(splicePhotoItemData, layoutParams);
                addView(jigsawSpliceFrameImageView.getView(), layoutParams);
                jigsawViewGroupList.add((JigsawEditableView) jigsawSpliceFrameImageView);

                return jigsawSpliceFrameImageView;
            } else if (itemData instanceof PosterIconItemData) {
                PosterIconItemData posterIconItemData = (PosterIconItemData) itemData;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                JigsawItemView jigsawPosterIconFrame = (JigsawItemView) jigsawItemViewMaker.createPosterIconItemView(posterIconItemData);
                addView(jigsawPosterIconFrame.getView(), layoutParams);
                return jigsawPosterIconFrame;
            }
        }

        return null;
    }

    /**
     * Adds the mark to the watermark view at once; loadJigsaw instead creates marks with
     * shouldAddToView false and adds them in one batch.
     */
    public BaseMark addWaterMarkItem(JigsawData.WaterMarkItemData waterMarkItemData) {

        return createWaterMarkItem(waterMarkItemData, true);
    }

    /**
     * Turns fractional item data into a mark in pixels. Positions use the table size, while text
     * padding, font size and max extents use the visual size. For example, translateX 0.25 with a
     * table width of 800 gives left = 200.
     */
    public BaseMark createWaterMarkItem(JigsawData.WaterMarkItemData waterMarkItemData, boolean shouldAddToView) {
        BaseMark mark = null;
        if (waterMarkItemData instanceof ShapeItemData) {
            ShapeMark shapeMark = new ShapeMark();
            mark = shapeMark;
            ShapeItemData shapeItemData = (ShapeItemData) waterMarkItemData;
            shapeMark.setSvgPath(shapeItemData.getPath());
            shapeMark.setLeft(shapeItemData.getTranslateX() * tableViewWidth);
            shapeMark.setTop(shapeItemData.getTranslateY() * tableViewHeight);
            mark.setScale(shapeItemData.getZoom());
            mark.setRotation(shapeItemData.getAngle());
            // Max size uses the table width for both axes, and Math.round turns it into whole
            // pixels.
            shapeMark.setMaxSize(Math.round(shapeItemData.getMaxLength() * tableViewWidth));
            shapeMark.setItemData(shapeItemData);
            mark.setDirty(shapeItemData.isChange());
            shapeMark.setColor(Color.WHITE);
        } else if (waterMarkItemData instanceof WatermarkTextItemData) {
            TextWaterMark textWaterMark = new TextWaterMark();
            mark = textWaterMark;
            WatermarkTextItemData textItemData = (WatermarkTextItemData) waterMarkItemData;
            // Padding and font size come from the static helpers of WatermarkTextItemData, given
            // both visual dimensions.
            textWaterMark.setPaddingY(WatermarkTextItemData.getFrameOffset(textItemData.getFrameOffsetY(), getVisualWidth(), getVisualHeight()));
            textWaterMark.setPaddingX(WatermarkTextItemData.getFrameOffset(textItemData.getFrameOffsetX(), getVisualWidth(), getVisualHeight()));
            textWaterMark.setFixedLayout(textItemData.getDirection());
            // A width or height of 0 leaves max width or max height unset here. For example, width
            // 0.5 with a visual width of 1080 gives a max width of 540.
            if (textItemData.getWidth() != 0) {
                textWaterMark.setMaxWidth(textItemData.getWidth() * getVisualWidth());
            }
            if (textItemData.getHeight() != 0) {
                textWaterMark.setMaxHeight(textItemData.getHeight() * getVisualHeight());
            }
            textWaterMark.setTextSize(WatermarkTextItemData.getFontSize(textItemData.getTextSize(), getVisualWidth(), getVisualHeight()));
            mark.setLeft(textItemData.getTranslateX() * tableViewWidth);
            mark.setTop(textItemData.getTranslateY() * tableViewHeight);
            mark.setScale(textItemData.getZoom());
            mark.setRotation(textItemData.getAngle());
            mark.setAlpha(textItemData.getTextOpacity());
            textWaterMark.setItemData(textItemData);
            textWaterMark.setText(textItemData.getText());
            textWaterMark.setColor(textItemData.getTextColor());
            if (textItemData.getFontGuid() != null) {
                textWaterMark.setFontName(textItemData.getFontGuid());
            }
            mark.setAlign(textItemData.getScaleType());
            textWaterMark.setLetterSpacing(textItemData.getColumnSpace());
            textWaterMark.setLineSpacing(textItemData.getLineSpace());
            // Layout mode is taken from the same direction value as the fixed layout; centerItem
            // reads it to choose the axis to shift.
            textWaterMark.setLayoutMode(textItemData.getDirection());
            if (textItemData.getFontAlign() != null) {
                textWaterMark.setAlignment(textItemData.getFontAlign());
            }
            mark.setDirty(textItemData.isChange());
        }
        // centerItem runs after update and reads the mark's width and height through its getters.
        mark.update();
        centerItem(mark);
        // Auto-hide text marks are also marked dirty after centering, in addition to the setDirty
        // value taken from isChange.
        if (waterMarkItemData instanceof WatermarkTextItemData && ((WatermarkTextItemData) waterMarkItemData).isAutoHide()) {
            mark.markDirty();
        }
        if (shouldAddToView) {
            waterMarkView.addWaterMark(mark);
        }
        return mark;
    }

    /**
     * Removes the frame from the view list, from the data list (through the frame's own item data)
     * and from the children. Poster icons are never in jigsawViewGroupList, so that list is left
     * alone.
     */
    public void removePosterIconItem(JigsawData.JigsawItemData data, JigsawPosterIconFrame posterIconFrame) {
        int removedIndex = getJigsawItemViewList().indexOf(posterIconFrame);
        getJigsawItemViewList().remove(posterIconFrame);
        // Keeps lastImageIndex on the same view. For example, with the list [photo, icon, photo]
        // and lastImageIndex 2, removing index 1 makes it 1.
        if (removedIndex != -1 && removedIndex < lastImageIndex) {
            lastImageIndex--;
        }
        jigsawData.getJigsawItemDataList().remove(posterIconFrame.getJigsawItemData());

        // posterIconIndex becomes the last remaining poster icon position; if none remain, it
        // keeps its old value.
        for (int i = 0; i < getJigsawItemViewList().size(); i++) {
            if (getJigsawItemViewList().get(i) instanceof JigsawPosterIconFrame) {
                posterIconIndex = i;
            }
        }
        removeView(posterIconFrame);
        onItemRemoved();
    }

    /**
     * The order of steps matters. The texture view goes first and the watermark view last, giving
     * the drawing order texture, items, watermarks. The padding controller is built only after
     * every editable view exists, and the stored rates are applied after it because they act
     * through the controller and the view lists. A rate of 0 is skipped.
     */
    public void loadJigsaw(JigsawData data, JigsawItemViewMaker jigsawItemViewMaker, boolean isDraw) {
        removeAllViews();
        // Focus is cleared together with the children, so no focus entry is left pointing at a
        // removed view.
        FocusManager.getInstance().clear();
        jigsawViewGroupList = new ArrayList<JigsawEditableView>();
        jigsawItemViewList = new ArrayList<>();
        // The table size is read before any view is created, because createWaterMarkItem below
        // uses it.
        setTableViewSize(jigsawItemViewMaker.getWidth(), jigsawItemViewMaker.getHeight());
        itemAreaWidth = jigsawItemViewMaker.getScaleX();
        itemAreaHeight = jigsawItemViewMaker.getScaleY();
        edgeSideSize = JigsawItemViewMaker.computeLargeScale(jigsawItemViewMaker.getEffectiveWidth(), jigsawItemViewMaker.getEffectiveHeight());
        inSideSize = JigsawItemViewMaker.computeSmallScale(jigsawItemViewMaker.getEffectiveWidth(), jigsawItemViewMaker.getEffectiveHeight());
        jigsawData = data;
        textureView = new View(getContext());
        addView(textureView);
        textureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        applyBgTexture();
        // Exactly one entry is added per data item, null included, so i is a valid index into both
        // jigsawItemViewList and the data list.
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            JigsawData.JigsawItemData itemData = jigsawData.getJigsawItemDataList().get(i);
            JigsawItemView itemView = createItemView(jigsawData.getLayoutType(), itemData, jigsawItemViewMaker);
            jigsawItemViewList.add(itemView);

            // Poster icon frames set posterIconIndex and other FrameImageViews set lastImageIndex;
            // each ends at the highest matching index.
            if (itemView instanceof FrameImageView) {
                if (itemView instanceof JigsawPosterIconFrame) {
                    posterIconIndex = i;
                } else {
                    lastImageIndex = i;
                }
            }
        }

        waterMarkView = new WaterMarkView(getContext());
        // Splice layouts keep the default layer type for the watermark view; all other layout
        // types render it in software.
        if (jigsawData.getLayoutType() != JigsawData.JigsawLayoutType.splice) {
            waterMarkView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The watermark view gets the maker's exact pixel size, the same size its table-based
        // positions are computed against.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(jigsawItemViewMaker.getWidth(), jigsawItemViewMaker.getHeight());
        addView(waterMarkView, params);
        waterMarkView.setInterceptTouchEvent(interceptTouch);
        if (data.getJigsawWaterMarkItemDataList().size() != 0) {
            List<BaseMark> list = new ArrayList<BaseMark>();
            for (JigsawData.WaterMarkItemData waterMarkItemData : data.getJigsawWaterMarkItemDataList()) {
                BaseMark mark = createWaterMarkItem(waterMarkItemData, false);
                list.add(mark);
            }
            waterMarkView.addWaterMarks(list);
        }


        applyBgColor();

        frameRateController = new JigsawPaddingAdjuster(jigsawViewGroupList, tableViewWidth, tableViewHeight);
        // setRoundedRate, setFreeFrame and the shadow setters also write the same value back to
        // jigsawData; the two padding init methods do not.
        if (jigsawData.getRoundedRate() != 0) {
            setRoundedRate(jigsawData.getRoundedRate());
        }

        if (jigsawData.getInSideRate() != 0) {
            setInitInSideFrameRate(jigsawData.getInSideRate());
        }

        if (jigsawData.getEdgeRate() != 0) {
            setInitEdgeFrameRate(jigsawData.getEdgeRate());
        }

        if (jigsawData.getFreeFrame() != 0) {
            setFreeFrame(jigsawData.getFreeFrame());
        }

        if (jigsawData.getFreeShadowOpacity() != 0) {
            setShadowOpacity(jigsawData.getFreeShadowOpacity());
        }

        if (jigsawData.getFreeShadowStrength() != 0) {
            setShadowOpacityMove(jigsawData.getFreeShadowStrength());
        }

        // exportMode is false by default, so this runs unless a subclass changes it. The start
        // callback fires right away. The filters run 100 ms later through a Handler bound to the
        // calling thread's Looper, so this must be called on a thread that has one.
        if (!exportMode) {

            if (posterFilterListener != null) {
                posterFilterListener.onPosterFilterStart();
            }

            Logger.log("onPosterFilterStart: onPosterFilterStart");
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    jigsawItemViewMaker.startPosterFilter(handler, posterFilterListener);
                }
            }, 100);

        }
    }


    public View getTextureView() {
        return textureView;
    }

    /**
     * Computes half the smaller item area side after subtracting both padding units, times value,
     * rounded, with a floor of 0. For example, area 400x300, inSideSize 20, edgeSideSize 30 and
     * value 0.5 give (300 - 50) * 0.5 * 0.5 = 62.5, which rounds to 63. It uses the full units
     * whatever the current padding rates are.
     */
    public int getRoundedSize(float value) {

        int size = Math.round((Math.min(itemAreaWidth, itemAreaHeight) - inSideSize - edgeSideSize) * value * 0.5f);
        if (size < 0) {
            size = 0;
        }

        return size;
    }

    /**
     * Passing null stores null, but applyBgColor then leaves the old background showing.
     */
    public void setBgColor(JigsawData.BgColorSource bgColorSource) {
        this.jigsawData.setBgColor(bgColorSource);
        applyBgColor();
    }

    /**
     * Stores the id and scale first, so the single applyBgTexture call made by setBgTextureOpacity
     * sees all three values.
     */
    public void setBgTexture(int resId, int textureOpacity, float bgTextureScale) {
        this.jigsawData.setBgTexture(resId);
        this.jigsawData.setBgTextureScale(bgTextureScale);
        setBgTextureOpacity(textureOpacity);
    }

    public void setBgTextureOpacity(int textureOpacity) {
        this.jigsawData.setBgTextureOpacity(textureOpacity);
        applyBgTexture();
    }

    /**
     * Returns the field itself, so a change made by a caller also changes the list this view uses.
     */
    public List<JigsawEditableView> getJigsawViewGroupList() {
        return jigsawViewGroupList;
    }


    public List<JigsawItemView> getJigsawItemViewList() {
        return jigsawItemViewList;
    }

    /**
     * Skips the loop when ListUtils.isEmpty reports the list as empty.
     */
    public void setDragEnable(boolean isDragEnable) {
        if (!ListUtils.isEmpty(jigsawViewGroupList)) {
            for (JigsawEditableView view : jigsawViewGroupList) {
                view.setDragEnable(isDragEnable);
            }
        }
    }

    /**
     * Applies the rate and runs layout through the controller, and stores the rate in the data
     * even when the controller is null.
     */
    public void setInSideFrameRate(float percentage) {
        if (frameRateController != null) {
            frameRateController.applyInnerPaddingAndLayout(percentage, inSideSize);
        }
        jigsawData.setInSideRate(percentage);
    }

    public void setEdgeFrameRate(float percentage) {
        if (frameRateController != null) {
            frameRateController.applyOuterPaddingAndLayout(percentage, edgeSideSize);
        }
        jigsawData.setEdgeRate(percentage);
    }

    /**
     * Applies outer padding without the layout call and does not write the rate back, like the
     * inner version used during load.
     */
    public void setInitEdgeFrameRate(float percentage) {
        if (frameRateController != null) {
            frameRateController.applyOuterPadding(percentage, edgeSideSize);
        }
    }

    /**
     * Only JigsawFreeFrameImageView items move, using inSideSize as the unit for the rate.
     */
    public void setFreeFrame(float percentage) {
        List<JigsawEditableView> viewGroupList = getJigsawViewGroupList();
        for (JigsawEditableView view : viewGroupList) {
            if (view instanceof JigsawFreeFrameImageView) {
                ((JigsawFreeFrameImageView) view).moveImageBy(percentage, inSideSize);
            }
        }
        jigsawData.setFreeFrame(percentage);
    }

    /**
     * Builds one square bitmap, rounded pixels on a side, with a circle centred on its
     * bottom-right corner and a radius equal to the side, so only the top-left quarter falls
     * inside it. For example, rounded 63 gives a 63x63 bitmap with centre (63, 63). A rate or size
     * of 0 passes null to clear rounding. Metro views get the integer radius instead.
     */
    public void setRoundedRate(float percentage) {
        int rounded = getRoundedSize(percentage);
        Bitmap roundedBitmap = null;
        if (percentage != 0 && rounded != 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            roundedBitmap = Bitmap.createBitmap(rounded, rounded, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);
            canvas.drawCircle(rounded, rounded, rounded, paint);
        }

        // The same bitmap object goes to every JigsawFrameImageView.
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view instanceof JigsawFrameImageView) {
                ((JigsawFrameImageView) view).setRoundedBitmap(roundedBitmap);
            } else if (view instanceof JigsawMetroView) {
                setMetroRounded(rounded, (JigsawMetroView) view);
            }
        }
        jigsawData.setRoundedRate(percentage);
    }

    /**
     * Only JigsawFreeFrameImageView items receive the alpha; other views ignore it.
     */
    public void setShadowOpacity(float alpha) {
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view instanceof JigsawFreeFrameImageView) {
                ((JigsawFreeFrameImageView) view).setShadowAlpha(alpha);
            }
        }
        jigsawData.setFreeShadowOpacity(alpha);
    }

    /**
     * Passes the value to applyZoom on each free frame view and stores it as the free shadow
     * strength.
     */
    public void setShadowOpacityMove(float percentage) {

        for (JigsawEditableView view : getJigsawViewGroupList()) {

            if (view instanceof JigsawFreeFrameImageView) {
                ((JigsawFreeFrameImageView) view).applyZoom(percentage);
            }

        }
        jigsawData.setFreeShadowStrength(percentage);
    }

    /**
     * Before the first load there is no watermark view, so the value is only stored; loadJigsaw
     * passes it on later.
     */
    public void setInterceptTouchEvent(boolean value) {
        interceptTouch = value;
        if (waterMarkView != null) {
            waterMarkView.setInterceptTouchEvent(value);
        }
    }

    /**
     * Unlike the other setters, this one does not store the color in jigsawData, so a reload does
     * not keep it.
     */
    public void setMetroBgColor(int selectedColor) {
        for (JigsawEditableView view : getJigsawViewGroupList()) {
            if (view instanceof JigsawMetroView) {
                ((JigsawMetroView) view).setMetroBackGroundColor(selectedColor);
            }
        }
    }

    public void setMetroRounded(int rounded, JigsawMetroView metroView) {
        metroView.setRounded(rounded);
    }

    /**
     * Moves an editable view to the top of the editable views. The child index of the last
     * editable view is read before the removal, so a view that was below it is inserted just above
     * it. For example, the children [texture, A, B, C, watermark] become [texture, B, C, A,
     * watermark]. The item list and the data list then place the view at lastImageIndex, so [A, B,
     * C] with lastImageIndex 2 becomes [B, C, A].
     */
    public void setToViewGroupTop(JigsawEditableView view) {
        if (getJigsawItemViewList().indexOf(view) == lastImageIndex) {
            return;
        }
        ViewGroup.LayoutParams params = view.getView().getLayoutParams();
        int indexOfPosterText = indexOfChild(getJigsawViewGroupList().get(jigsawViewGroupList.size() - 1).getView());
        if (indexOfPosterText != -1) {
            removeView(view.getView());
            addView(view.getView(), indexOfPosterText, params);
            getJigsawViewGroupList().remove(view);
            getJigsawViewGroupList().add(view);
            getJigsawItemViewList().remove(view);
            getJigsawItemViewList().add(lastImageIndex, view);
            jigsawData.getJigsawItemDataList().remove(view.getJigsawItemData());
            jigsawData.getJigsawItemDataList().add(lastImageIndex, view.getJigsawItemData());
        }
    }

    /**
     * Same as setToViewGroupTop, but anchored on the view at posterIconIndex. That view's child
     * slot is read before the removal, so a view that was below it lands just above it in drawing
     * order. In the item list and the data list, the moved view is inserted at posterIconIndex.
     */
    public void setIconToViewGroupTop(JigsawItemView view) {
        if (getJigsawItemViewList().indexOf(view) == posterIconIndex) {
            return;
        }
        ViewGroup.LayoutParams params = view.getView().getLayoutParams();
        int index = indexOfChild(getJigsawItemViewList().get(posterIconIndex).getView());
        if (index != -1) {
            removeView(view.getView());
            addView(view.getView(), index, params);
            getJigsawItemViewList().remove(view);
            getJigsawItemViewList().add(posterIconIndex, view);
            jigsawData.getJigsawItemDataList().remove(view.getJigsawItemData());
            jigsawData.getJigsawItemDataList().add(posterIconIndex, view.getJigsawItemData());
        }
    }

    public JigsawData getJigsawData() {
        return jigsawData;
    }

    /**
     * Affects only watermarks created later; passing -1 brings back the fallback to the table
     * size.
     */
    public void setVisualSize(int visualWidth, int visualHeight) {
        this.visualWidth = visualWidth;
        this.visualHeight = visualHeight;
    }

    public WaterMarkView getWaterMarkView() {
        return waterMarkView;
    }

    public int getTableViewWidth() {
        return tableViewWidth;
    }

    public int getTableViewHeight() {
        return tableViewHeight;
    }

    /**
     * Returns the visual size when it is set, otherwise the table size.
     */
    public int getVisualWidth() {
        return visualWidth == -1 ? tableViewWidth : visualWidth;
    }

    public int getVisualHeight() {
        return visualHeight == -1 ? tableViewHeight : visualHeight;
    }

    public int getLastImageIndex() {
        return lastImageIndex;
    }

    public float getEdgeSideSize() {
        return edgeSideSize;
    }

    public float getInSideSize() {
        return inSideSize;
    }

    /**
     * Keeps the resource id it was decoded from, so applyBgTexture can reuse it instead of
     * decoding the same texture again.
     */
    public static class TextureDrawable extends BitmapDrawable {
        private int textureResId;

        public TextureDrawable(Resources r, Bitmap bitmap, int textureResId) {
            super(r, bitmap);
            this.textureResId = textureResId;
        }

        public int getTextureResId() {
            return textureResId;
        }
    }
}
