/*
 * Builds and reconciles jigsaw layout data for the editor. It turns metro, poster and watermark
 * resource descriptions into item data objects, merges a new layout's geometry onto the photos of
 * an existing one, and picks which animation the animated table view runs when the layout changes.
 * Frames arrive as comma-separated strings, and colors arrive as hex strings without the leading
 * '#'. Photo items in two layouts are paired by URI, and ids from two layouts are folded together
 * by combineIdsWrapped, which both matchItemIds and updateJigsawView use. The class holds no
 * fields; its methods read only their arguments and shared singletons such as the bitmap cache,
 * font, metro and resource managers and ViewFinder.
 */
package app.base.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;

import app.bitmapcache.BitmapCacheManager;
import app.edit.util.DateFormatUtils;
import app.edit.util.JigsawBitmapUtils;
import app.edit.util.WeatherIconUtils;


import app.recommend.RecommendRepository;

import util.ViewFinder;

import log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawAnimationPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.splicing.data.Water;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroItem;
import us.renbenix.resource.metro.model.PGMetroResItem;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterFont;
import us.renbenix.resource.poster.model.PGPosterItem;
import us.renbenix.resource.poster.model.PGPosterResItem;

/**
 * Static-only helper with no fields, so each result depends only on the arguments and on the
 * singletons a method reads.
 */
public class JigsawHelper {
    /**
     * Compares each photo item with the first photo item. An item with a non-null filter matches
     * only when both its filter name and its opacity equal the first item's. If the item's filter
     * and the first item's filter are both null, the item is accepted whatever its opacity. A null
     * filter on only one side is a mismatch. Non-photo items are ignored, and a layout with no
     * photo items yields true.
     */
    public static boolean isUniformFilter(JigsawData jigsawData) {
        PhotoItemData firstItem = firstPhotoItem(jigsawData);
        if (firstItem != null) {
            String filter = firstItem.getFilter();
            int opacity = firstItem.getOpacity();
            for (JigsawData.JigsawItemData item : jigsawData.getJigsawItemDataList()) {
                if (item instanceof PhotoItemData && !((((PhotoItemData) item).getFilter() != null && ((PhotoItemData) item).getFilter().equals(filter)) && opacity == ((PhotoItemData) item).getOpacity()) && ((((PhotoItemData) item).getFilter() != null || filter != null))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static PGFontResItem getFontResItem(String font) {
        return PGFontAPI.getInstance().getResItem(font);
    }

    /**
     * Rebuilds dest's item list in src's order. Metro items are taken from src as they are. Each
     * src photo item is paired with the first remaining dest photo that has the same URI; that
     * dest photo keeps its other fields, gets a matrix clamped to its new cell, and takes src's
     * rect and border flags. A src photo with no URI match, any src item that is neither metro nor
     * photo, and any dest photo left unpaired are all absent from the result. Name and template
     * name are copied from src first.
     */
    public static void mergeJigsawLayout(JigsawData dest, JigsawData src, int srcStyleWidth, int srcStyleHeight) {
        dest.setName(src.getName());
        dest.setRelativeTemplateName(src.getRelativeTemplateName());
        List<JigsawData.JigsawItemData> newItemDataList = new ArrayList<>();
        for (JigsawData.JigsawItemData srcItem : src.getJigsawItemDataList()) {
            if (srcItem instanceof MetroItemData) {
                newItemDataList.add(srcItem);
            } else if (srcItem instanceof PhotoItemData) {
                PhotoItemData srcPhotoItem = (PhotoItemData) srcItem;
                // Matched dest items are removed from dest's own list, so when src holds two
                // photos with the same URI each pairs with a different dest item. Every non-metro
                // dest item is treated as a photo here.
                Iterator<JigsawData.JigsawItemData> destItr = dest.getJigsawItemDataList().iterator();
                while (destItr.hasNext()) {
                    JigsawData.JigsawItemData item = destItr.next();
                    if (item instanceof MetroItemData) {
                        continue;
                    }
                    PhotoItemData destPhotoItem = (PhotoItemData) item;
                    if (destPhotoItem.getUri().equals(srcPhotoItem.getUri())) {
                        // The new cell size comes from src's relative rect scaled by src's style
                        // size. The current matrix is clamped against the cached bitmap at that
                        // size, using the small or large cached copy according to the item's
                        // isSmall flag.
                        Rect destPixelRect = JigsawDataTools.toPixelRect(srcStyleWidth, srcStyleHeight, srcPhotoItem.getRectF());
                        Matrix destPhotoItemMatrix = destPhotoItem.getMatrix();
                        Bitmap photoBitmap = destPhotoItem.isSmall() ? BitmapCacheManager.getInstance().getSmallFromRepo(destPhotoItem.getUri()) : BitmapCacheManager
                                .getInstance().getLargeFromRepo(destPhotoItem.getUri());
                        Matrix destPhotoItemMatrixNew = JigsawDataTools.clampMatrixToView(photoBitmap, destPhotoItemMatrix, destPixelRect.width(), destPixelRect.height());
                        destPhotoItem.setMatrix(destPhotoItemMatrixNew);
                        destPhotoItem.setRectF(srcPhotoItem.getRectF());
                        destPhotoItem.setLeftBorder(srcPhotoItem.isLeftBorder());
                        destPhotoItem.setRightBorder(srcPhotoItem.isRightBorder());
                        destPhotoItem.setTopBorder(srcPhotoItem.isTopBorder());
                        destPhotoItem.setBottomBorder(srcPhotoItem.isBottomBorder());
                        newItemDataList.add(destPhotoItem);
                        destItr.remove();
                        break;
                    }
                }
            }
        }
        // Replacing the list drops every dest item that was never matched.
        dest.setJigsawItemDataList(newItemDataList);
    }

    /**
     * Gives each dest item the id of its counterpart in src. A photo takes the id of the first
     * not-yet-used non-metro src item with the same URI, and a metro item takes the first
     * not-yet-used metro item's id. Used src items are removed from the clone's list, so each src
     * item lends its id at most once. The layout id is copied too. An item with no counterpart
     * gets its own id folded with src's layout id; for example, layout id 4 and item id 12 give
     * 40012.
     */
    public static void matchItemIds(JigsawData destJigsawData, JigsawData srcJigsawData) {
        JigsawData copiedSrcJigsaw = srcJigsawData.clone();
        destJigsawData.setId(copiedSrcJigsaw.getId());
        for (int i = 0; i < destJigsawData.getJigsawItemDataList().size(); i++) {
            JigsawData.JigsawItemData destItem = destJigsawData.getJigsawItemDataList().get(i);
            boolean isCorrectID = false;
            for (Iterator<JigsawData.JigsawItemData> it = copiedSrcJigsaw.getJigsawItemDataList().iterator(); it.hasNext(); ) {
                JigsawData.JigsawItemData sourceItem = it.next();
                if (destItem instanceof PhotoItemData && !(sourceItem instanceof MetroItemData)) {
                    PhotoItemData photoDest = (PhotoItemData) destItem;
                    PhotoItemData photoSource = (PhotoItemData) sourceItem;
                    if (photoDest.getUri().equals(photoSource.getUri())) {
                        photoDest.setId((sourceItem.getId()));
                        it.remove();
                        isCorrectID = true;
                        break;
                    }
                } else if (destItem instanceof MetroItemData && sourceItem instanceof MetroItemData) {
                    destItem.setId((sourceItem.getId()));
                    it.remove();
                    isCorrectID = true;
                    break;
                }
            }
            if (!isCorrectID) {
                destItem.setId(combineIdsWrapped(copiedSrcJigsaw.getId(), destItem.getId()));
            }
        }
    }

    /**
     * Adds one watermark per "textModify" entry to dest's watermark list and one poster icon per
     * "iconModify" entry to dest's item list; other item types are skipped. Every text watermark
     * uses the first font's guid. When the font array is null or empty, the exception is printed
     * and the guid stays null, which makes the later text-fitting steps do nothing. Width, height
     * and frame strings must parse as floats, or the method throws.
     */
    public static void addWaterItems(JigsawData dest, Water waterInfo, int styleWidth, int styleHeight, int pixelWidth, int pixelHeight) {
        Water.Data[] waterDatas = waterInfo.getData();
        for (int i = 0; i < waterDatas.length; i++) {
            Water.Data data = waterDatas[i];
            for (int j = 0; j < data.getItems().length; j++) {
                Water.Item item = data.getItems()[j];
                if ("textModify".equals(data.getItems()[j].getItemType())) {
                    Water.Font[] fonts = waterInfo.getFonts();
                    String fontGuid = null;
                    try {
                        fontGuid = fonts[0].getGuid();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The pixel size is passed as the style size, text orientation is fixed to
                    // horizontal ("0"), and the spacing multiplier is 1, whereas poster text uses
                    // 3.
                    WatermarkTextItemData watermarkTextItemData = createWatermarkText(Float.parseFloat(data.getWidth()),
                            Float.parseFloat(data.getHeight()),
                            item.getFrame(),
                            item.getTextColor(),
                            item.getDataType(),
                            item.getText(),
                            fontGuid,
                            item.getCharSpacing(),
                            item.getLineSpacing(),
                            pixelWidth,
                            pixelHeight,
                            "0",
                            item.getHorAlign(),
                            item.getVerAlign(), 1);
                    dest.getJigsawWaterMarkItemDataList().add(watermarkTextItemData);
                } else if ("iconModify".equals(data.getItems()[j].getItemType())) {
                    PosterIconItemData iconItem = new PosterIconItemData();
                    // computeIconRect receives the style size in its view-size slots and the pixel
                    // size in its style-size slots. The rect is therefore built in pixel space and
                    // then divided back into fractions of the style size.
                    RectF rect = computeIconRect(styleWidth, styleHeight, pixelWidth, pixelHeight, item.getFrame(), data.getWidth(), data.getHeight());
                    iconItem.setRectF(rect);
                    iconItem.setIcon(RecommendRepository.getIconPath(waterInfo.getKey(), item.getIcoPath()));
                    iconItem.setScale(1);
                    dest.getJigsawItemDataList().add(iconItem);
                }
            }
        }
    }

    /**
     * Chooses an animation by comparing the new layout's item count with the number of views on
     * screen. Fewer items run a swap that removes one view, more items run an insert, and an equal
     * count re-lays out every view. In each branch the map passed on goes from an id to the item
     * data in currentJigsawData. Each branch builds its own view maker from the context and view
     * size.
     */
    public static void updateJigsawView(JigsawAnimationPhotoTableView jigsawAnimationPhotoTableView, JigsawData beforeJigsawData, JigsawData currentJigsawData,
                                        int viewWidth, int viewHeight, Context context) {
        int sourceItemNum = currentJigsawData.getJigsawItemDataList().size();
        int currentItemNum = jigsawAnimationPhotoTableView.getJigsawViewGroupList().size();
        if (sourceItemNum < currentItemNum) {
            // Photo keys fold beforeJigsawData's id into the item id, so before id 3 and item id 7
            // give 30007; metro items keep their plain id.
            HashMap<Integer, JigsawData.JigsawItemData> animateItems = new HashMap<>();
            for (JigsawData.JigsawItemData itemData : currentJigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    animateItems.put(combineIdsWrapped(beforeJigsawData.getId(), itemData.getId()), itemData);
                } else if (itemData instanceof MetroItemData) {
                    animateItems.put(itemData.getId(), itemData);
                }
            }
            // The first view whose id is not a key is the one handed to the swap. If every view's
            // id is a key, -1 is passed.
            int animateItemId = -1;
            for (JigsawEditableView jigsawEditableView : jigsawAnimationPhotoTableView.getJigsawViewGroupList()) {
                if (!animateItems.containsKey(jigsawEditableView.getJigsawItemData().getId())) {
                    animateItemId = jigsawEditableView.getJigsawItemData().getId();
                    break;
                }
            }
            jigsawAnimationPhotoTableView.animateSwapItem(animateItems, animateItemId, JigsawItemViewMaker.createDefaultMaker(context, viewWidth, viewHeight), currentJigsawData);
        } else if (currentJigsawData.getJigsawItemDataList().size() > jigsawAnimationPhotoTableView.getJigsawViewGroupList().size()) {
            // Each new item is matched against the table's current data. A photo matches the first
            // photo with the same URI whose id is not yet a key, and a metro item matches the
            // first metro item. Unmatched items, and items of any other type, set insertPosition,
            // so when several items are unmatched the last one's index wins.
            int i = 0;
            HashMap<Integer, JigsawData.JigsawItemData> animateItems = new HashMap<>();
            int insertPosition = -1;
            for (i = 0; i < currentJigsawData.getJigsawItemDataList().size(); i++) {
                JigsawData.JigsawItemData sourceItem = currentJigsawData.getJigsawItemDataList().get(i);
                boolean containItem = false;
                if (sourceItem instanceof PhotoItemData) {
                    for (JigsawData.JigsawItemData destItem : jigsawAnimationPhotoTableView.getJigsawData().getJigsawItemDataList()) {
                        PhotoItemData srcItem = (PhotoItemData) sourceItem;
                        if (destItem instanceof PhotoItemData && ((PhotoItemData) destItem).getUri().equals(srcItem.getUri()) && !animateItems.containsKey(destItem.getId())) {
                            animateItems.put(destItem.getId(), sourceItem);
                            containItem = true;
                            break;
                        }
                    }
                } else if (sourceItem instanceof MetroItemData) {
                    for (JigsawData.JigsawItemData destItem : jigsawAnimationPhotoTableView.getJigsawData().getJigsawItemDataList()) {
                        if (destItem instanceof MetroItemData) {
                            animateItems.put(destItem.getId(), sourceItem);
                            containItem = true;
                            break;
                        }
                    }
                } else {
                    containItem = false;
                }
                if (!containItem) {
                    insertPosition = i;
                }
            }
            // When every new item found a match, no insert index exists; only a log line is
            // written and no animation runs.
            if (insertPosition != -1) {
                jigsawAnimationPhotoTableView.animateAddItem(animateItems, insertPosition, JigsawItemViewMaker.createDefaultMaker(context, viewWidth, viewHeight), currentJigsawData);
            } else {
                Logger.log("layoutMenu addJigsaw, the position is error");
            }
        } else {
            // Uses the same keying as the fewer-items branch; equal counts re-lay out every view
            // rather than adding or removing one.
            HashMap<Integer, JigsawData.JigsawItemData> animateItems = new HashMap<>();
            for (JigsawData.JigsawItemData itemData : currentJigsawData.getJigsawItemDataList()) {
                if (itemData instanceof PhotoItemData) {
                    animateItems.put(combineIdsWrapped(beforeJigsawData.getId(), itemData.getId()), itemData);
                } else if (itemData instanceof MetroItemData) {
                    animateItems.put(itemData.getId(), itemData);
                }
            }
            jigsawAnimationPhotoTableView.animateItems(animateItems, JigsawItemViewMaker.createDefaultMaker(context, viewWidth, viewHeight), currentJigsawData);
        }
    }

    /**
     * Returns the first photo item in list order, or null when there is none; isUniformFilter uses
     * it as the reference item.
     */
    public static PhotoItemData firstPhotoItem(JigsawData jigsawData) {
        for (JigsawData.JigsawItemData item : jigsawData.getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                return (PhotoItemData) item;
            }
        }
        return null;
    }

    /**
     * Collects photo URIs in item order; duplicates are kept and non-photo items are skipped.
     */
    public static List<Uri> collectPhotoUris(JigsawData jigsawData) {
        List<Uri> photoPathList = new ArrayList<>();
        for (int i = 0; i < jigsawData.getJigsawItemDataList().size(); i++) {
            if (jigsawData.getJigsawItemDataList().get(i) instanceof PhotoItemData) {
                photoPathList.add(((PhotoItemData) jigsawData.getJigsawItemDataList().get(i)).getUri());
            }
        }
        return photoPathList;
    }

    /**
     * Works like collectPhotoUris but reads from the views' bound item data, so the order follows
     * the view list.
     */
    public static List<Uri> collectViewPhotoUris(List<JigsawEditableView> viewList) {
        List<Uri> photoPathList = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i).getJigsawItemData() instanceof PhotoItemData) {
                photoPathList.add(((PhotoItemData) viewList.get(i).getJigsawItemData()).getUri());
            }
        }
        return photoPathList;
    }

    /**
     * A null layout counts as zero photos.
     */
    public static int countPhotoItems(JigsawData jigsawData) {
        int count = 0;
        if (jigsawData != null) {
            for (JigsawData.JigsawItemData item : jigsawData.getJigsawItemDataList()) {
                if (item instanceof PhotoItemData) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only a strictly positive edge rate counts; zero and negative values return false.
     */
    public static boolean hasEdgeRate(JigsawData data) {
        return data.getEdgeRate() > 0f;
    }

    /**
     * Builds a watermark text item from frame and style strings. The frame is turned into a rect
     * relative to the layout size, and its center becomes the translation. Spacing strings are in
     * thousandths. Column spacing is oriScreenWidth × charSpacing / 1000 × styleWidth, so "50"
     * with width 1080 and multiplier 1 gives 54. Line spacing "20" with height 1920 gives
     * round(38.4) = 38. oriAttr "0" builds horizontal text; any other value, null included, builds
     * vertical text. charSpacing and lineSpacing must parse as floats.
     */
    public static WatermarkTextItemData createWatermarkText(float layoutWidth,
                                                            float layoutHeight, String frame, String textColor, String type, String text, String fontGuid, String charSpacing, String lineSpacing, int styleWidth, int styleHeight, String oriAttr, String horAlign, String verAlign, float oriScreenWidth) {
        WatermarkTextItemData watermarkTextItemData = new WatermarkTextItemData();
        watermarkTextItemData.setZoom(1);
        watermarkTextItemData.setFrameOffsetX(0.03f);
        watermarkTextItemData.setFrameOffsetY(0.03f);
        // A null item is passed, so the rect is computed from the frame and the layout size alone.
        RectF relativeRect = computeRelativeRect(null, layoutWidth, layoutHeight, frame);
        watermarkTextItemData.setTranslateX(relativeRect.centerX());
        watermarkTextItemData.setTranslateY(relativeRect.centerY());
        try {
            // An unparsable color is printed, and the item keeps its default text color.
            watermarkTextItemData.setTextColor(parseColor(textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        watermarkTextItemData.setText(resolveTextContent(type, text));
        watermarkTextItemData.setAutoHide(true);
        watermarkTextItemData.setFontGuid(fontGuid);
        watermarkTextItemData.setColumnSpace(Math.round(oriScreenWidth * Float.parseFloat(charSpacing) / 1000f * styleWidth));
        watermarkTextItemData.setLineSpace(Math.round((Float.parseFloat(lineSpacing) / 1000f) * styleHeight));
        if ("0".equals(oriAttr)) {
            watermarkTextItemData.setDirection(0);
            // Lines are split from the raw text, not the resolved content, and all lines share one
            // size. A rect height of 0.3 with two lines gives 0.3 / 1.5 / 2 = 0.1.
            String textLines[] = text.split("\n");
            watermarkTextItemData.setTextSize(relativeRect.height() / 1.5f / textLines.length);
            // The offset returned for the X frame offset is divided by styleWidth, turning it into
            // a fraction of the width before it is added.
            watermarkTextItemData.setWidth(relativeRect.width() + WatermarkTextItemData.getFrameOffset(watermarkTextItemData.getFrameOffsetX(), styleWidth, styleHeight) / styleWidth);
            // Each call measures one line at the item's current size and may shrink it. Later
            // lines are checked against the already reduced size, so the final size is no larger
            // than any single line allows.
            for (String line : textLines) {
                fitTextWidth(fontGuid, watermarkTextItemData.getTextSize(), relativeRect, styleWidth, styleHeight, line, watermarkTextItemData.getColumnSpace(), watermarkTextItemData);
            }
            // horAlign "0", "1" and "2" set left, center and right. "3" sets FILL alignment but
            // scales from the center. Any other value leaves both unset.
            if ("0".equals(horAlign)) {
                watermarkTextItemData.setFontAlign("LEFT");
                watermarkTextItemData.setScaleType("LEFT");
            } else if ("1".equals(horAlign)) {
                watermarkTextItemData.setFontAlign("CENTER");
                watermarkTextItemData.setScaleType("CENTER");
            } else if ("2".equals(horAlign)) {
                watermarkTextItemData.setFontAlign("RIGHT");
                watermarkTextItemData.setScaleType("RIGHT");
            } else if ("3".equals(horAlign)) {
                watermarkTextItemData.setFontAlign("FILL");
                watermarkTextItemData.setScaleType("CENTER");
            }
        } else {
            // Builds vertical text. The height gains the Y frame offset as a fraction of
            // styleHeight, the size starts at the rect width / 1.8, and fitting measures the
            // resolved content as one column.
            watermarkTextItemData.setDirection(1);
            watermarkTextItemData.setHeight(relativeRect.height() + WatermarkTextItemData.getFrameOffset(watermarkTextItemData.getFrameOffsetY(), styleWidth, styleHeight) / styleHeight);
            watermarkTextItemData.setTextSize(relativeRect.width() / 1.8f);
            fitTextHeight(fontGuid, watermarkTextItemData.getTextSize(), relativeRect, styleWidth, styleHeight, watermarkTextItemData.getText(), watermarkTextItemData.getLineSpace(), watermarkTextItemData);
            // verAlign uses the same code-to-alignment mapping as horAlign above.
            if ("0".equals(verAlign)) {
                watermarkTextItemData.setFontAlign("LEFT");
                watermarkTextItemData.setScaleType("LEFT");
            } else if ("1".equals(verAlign)) {
                watermarkTextItemData.setFontAlign("CENTER");
                watermarkTextItemData.setScaleType("CENTER");
            } else if ("2".equals(verAlign)) {
                watermarkTextItemData.setFontAlign("RIGHT");
                watermarkTextItemData.setScaleType("RIGHT");
            } else if ("3".equals(verAlign)) {
                watermarkTextItemData.setFontAlign("FILL");
                watermarkTextItemData.setScaleType("CENTER");
            }
        }
        return watermarkTextItemData;
    }

    /**
     * Shrinks the text when one line is too wide. The measured width is the paint width of the
     * line plus (length − 1) column spaces, compared with the rect width times width. If 600 is
     * measured against 500 available, the ratio is 500 / 600 × 0.9 = 0.75. Both the text size and
     * the stored column space are multiplied by this ratio, so the line ends near 450, 10% under
     * the limit. With a null font guid nothing changes.
     */
    public static void fitTextWidth(String fontGuid, float textSize, RectF textRect, float width, float height, String text, int space, WatermarkTextItemData watermarkTextItemData) {
        if (fontGuid != null) {
            Typeface tpf = PGFontAPI.getInstance().getTypeface(fontGuid);
            Paint paint = new Paint();
            paint.setTypeface(tpf);
            paint.setTextSize(WatermarkTextItemData.getFontSize(textSize, width, height));
            float oriTextWidth = paint.measureText(text, 0, text.length()) + (text.length() - 1) * space;
            float realTextWidth = textRect.width() * width;
            if (oriTextWidth > realTextWidth) {
                float ratio = realTextWidth / oriTextWidth * 0.9f;
                watermarkTextItemData.setTextSize(textSize * ratio);
                watermarkTextItemData.setColumnSpace(Math.round(watermarkTextItemData.getColumnSpace() * ratio));
            }
        }
    }

    /**
     * Vertical counterpart of fitTextWidth. Every character is assumed to be as tall as the bounds
     * of the whole string, so the column height is bound height × length + (length − 1) × space,
     * compared with the rect height times height. When the column is too tall, the text size and
     * the stored line space are scaled by available / needed × 0.9. A null font guid leaves the
     * item as it is.
     */
    public static void fitTextHeight(String fontGuid, float textSize, RectF textRect, float width, float height, String text, int space, WatermarkTextItemData watermarkTextItemData) {
        if (fontGuid != null) {
            Typeface tpf = PGFontAPI.getInstance().getTypeface(fontGuid);
            Paint paint = new Paint();
            paint.setTypeface(tpf);
            paint.setTextSize(WatermarkTextItemData.getFontSize(textSize, width, height));
            Rect bound = new Rect();
            paint.getTextBounds(text, 0, text.length(), bound);
            float oriTextHeight = bound.height() * text.length() + (text.length() - 1) * space;
            float realTextHeight = textRect.height() * height;
            if (oriTextHeight > realTextHeight) {
                float ratio = realTextHeight / oriTextHeight * 0.9f;
                watermarkTextItemData.setTextSize(textSize * ratio);
                watermarkTextItemData.setLineSpace(Math.round(watermarkTextItemData.getLineSpace() * ratio));
            }
        }
    }

    /**
     * Fills a photo item in place and returns the same object. Any flip value other than "0", null
     * included, turns mirroring or turning on. The frame must hold four numbers.
     */
    public static PhotoItemData fillPhotoItem(PhotoItemData photoItemData, String frame, String filter, String horFlip, String verFlip) {
        photoItemData.setRectF(parseRect(frame));
        photoItemData.setFilter(filter);
        photoItemData.setMirror(!"0".equals(horFlip));
        photoItemData.setTurn(!"0".equals(verFlip));
        return photoItemData;
    }

    /**
     * Returns the first metro item, or null when there is none; indexOfMetroItem below gives its
     * position, or -1 when absent.
     */
    public static MetroItemData firstMetroItem(JigsawData data) {
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            if (item instanceof MetroItemData) {
                return (MetroItemData) item;
            }
        }
        return null;
    }

    public static int indexOfMetroItem(JigsawData data) {
        for (int i = 0; i < data.getJigsawItemDataList().size(); i++) {
            if (data.getJigsawItemDataList().get(i) instanceof MetroItemData) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a metro block from a resource item. The background must be valid hex, or the parse
     * throws out of this method. Each resource entry goes through createMetroItemData. Text items
     * are appended in order, an icon item replaces any earlier one so the last icon wins, and
     * photo items or null results are dropped.
     */
    public static MetroItemData createMetroBlock(PGMetroResItem metroResItem, float hRate, float vRate) {
        MetroItemData metroItemData = new MetroItemData();
        metroItemData.setBgColor(parseColor(metroResItem.background));
        List<TextItemData> textDataList = new ArrayList<>();
        metroItemData.setTextDataList(textDataList);
        for (PGMetroItem metroItem : metroResItem.items) {
            JigsawData.JigsawItemData jigsawItemData = createMetroItemData(metroItem);
            if (jigsawItemData instanceof IconItemData) {
                metroItemData.setIconItemData((IconItemData) jigsawItemData);
            } else if (jigsawItemData instanceof TextItemData) {
                textDataList.add((TextItemData) jigsawItemData);
            }
        }
        metroItemData.setGuid(metroResItem.guid);
        return metroItemData;
    }

    /**
     * Both translations are 10 ÷ device screen width × screenWidth + 0.5, so a device width of
     * 1080 and a screenWidth of 540 give 5.5. When a splice table view is given, its scroll offset
     * for that Y, divided by the table height, is subtracted from the Y value. Color -1 is opaque
     * white.
     */
    public static WatermarkTextItemData createDefaultTextItem(Context context, int screenWidth, JigsawSpliceTableView spliceTableView) {
        float defaultTranslateX = 10f / ViewFinder.getInstance().getScreenWidth() * screenWidth + 0.5f;
        float defaultTranslateY = screenWidth * (10f / ViewFinder.getInstance().getScreenWidth()) + 0.5f;
        float scrollY = defaultTranslateY;
        if (spliceTableView != null) {
            final Point scrollOffset = spliceTableView.getScrollOffset(defaultTranslateY);
            scrollY -= (float) scrollOffset.y / spliceTableView.getTableViewHeight();
        }
        WatermarkTextItemData watermarkTextItemData = new WatermarkTextItemData();
        watermarkTextItemData.setZoom(1);
        watermarkTextItemData.setTranslateX(defaultTranslateX);
        watermarkTextItemData.setTranslateY(scrollY);
        watermarkTextItemData.setTextSize(0.07f);
        watermarkTextItemData.setTextColor(-1);
        watermarkTextItemData.setText(context.getResources().getString(R.string.edit_modify_text));
        watermarkTextItemData.setFrameOffsetX(0.03f);
        watermarkTextItemData.setFrameOffsetY(0.03f);
        watermarkTextItemData.setDirection(0);
        return watermarkTextItemData;
    }

    /**
     * Maps one metro entry to item data by itemType; unknown types return null. For icons, a
     * "weather" dataType maps iconPath through the weather icon name lookup, a plain "icon" needs
     * a non-null path, and otherwise no icon is set. For text, "textModify" is marked clickable,
     * fontSize is in thousandths ("45" gives 0.045), and a bad color is printed and skipped.
     */
    public static JigsawData.JigsawItemData createMetroItemData(PGMetroItem srcItem) {
        if ("photo".equals(srcItem.itemType)) {
            return fillPhotoItem(new PhotoItemData(), srcItem.frame, srcItem.filter, srcItem.horFlip, srcItem.verFlip);
        } else if ("icon".equals(srcItem.itemType)) {
            IconItemData iconItemData = new IconItemData();
            RectF iconRect = parseRect(srcItem.frame);
            iconItemData.setRectF(iconRect);
            if ("weather".equals(srcItem.dataType)) {
                iconItemData.setIcon(PGMetroAPI.getInstance().getMetroIcon(WeatherIconUtils.getWeatherIconName(srcItem.iconPath)));
            } else if ("icon".equals(srcItem.dataType) && srcItem.iconPath != null) {
                iconItemData.setIcon(PGMetroAPI.getInstance().getMetroIcon(srcItem.iconPath));
            }
            return iconItemData;
        } else if ("text".equals(srcItem.itemType) || "textModify".equals(srcItem.itemType)) {
            TextItemData textItemData = new TextItemData();
            if ("textModify".equals(srcItem.itemType)) {
                textItemData.setClick(true);
            }
            try {
                textItemData.setTextColor(parseColor(srcItem.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (srcItem.fontSize != null) {
                textItemData.setSizeRate(Float.parseFloat(srcItem.fontSize) / 1000);
            }
            RectF textRect = parseRect(srcItem.frame);
            textItemData.setRectF(textRect);
            textItemData.setFontResItem(getFontResItem(srcItem.font));
            // Alignment codes become gravity. verAlign 0/1/2 gives top, center or bottom, horAlign
            // 0/1/2 gives left, center or right, and anything else falls back to top and left.
            // horAlign "3" also uses left but turns on justification. For example, verAlign "1"
            // with horAlign "2" gives CENTER_VERTICAL | RIGHT.
            int gravity = "0".equals(srcItem.verAlign) ? Gravity.TOP : "1".equals(srcItem.verAlign) ? Gravity.CENTER_VERTICAL : ("2".equals(srcItem.verAlign) ?
                    Gravity.BOTTOM : Gravity.TOP);
            gravity |= "0".equals(srcItem.horAlign) ? Gravity.LEFT : "1".equals(srcItem.horAlign) ? Gravity.CENTER_HORIZONTAL : ("2".equals(srcItem.horAlign) ?
                    Gravity.RIGHT : ("3".equals(srcItem.horAlign) ? Gravity.LEFT : Gravity.LEFT));
            textItemData.setGravity(gravity);
            if ("3".equals(srcItem.horAlign)) {
                textItemData.setTextJustify(true);
            }
            textItemData.setContent(resolveTextContent(srcItem.dataType, srcItem.text));
            return textItemData;
        }
        return null;
    }

    /**
     * Turns a data type and raw string into display text. Weather and location strings go through
     * their formatting helpers, and "date" formats the current time with raw. "text", null or any
     * other type returns raw unchanged.
     */
    public static String resolveTextContent(String type, String raw) {
        String result = raw;
        if ("weather".equals(type)) {
            result = DateFormatUtils.getDefaultRange(raw);
        } else if ("location".equals(type)) {
            result = DateFormatUtils.getCountryName(raw);
        } else if ("date".equals(type)) {
            result = DateFormatUtils.formatDate(new Date(), raw);
        } else if ("text".equals(type)) {
            result = raw;
        }
        return result;
    }

    /**
     * Sizes a sticker at 15% of the shorter screen side, divided by scale for the width and by
     * scaleFactor for the height, then centers it. With a shorter side of 1080 and a scale of
     * 1620, the width is 162 / 1620 = 0.1, giving left 0.45 and right 0.55. The top also moves up
     * by yOffset / scaleFactor. The item's own scale is always 1, and a random shift within ±60%
     * of each size is added.
     */
    public static PosterStickerItemData createStickerItem(String iconPath, float scale, float scaleFactor, int yOffset) {
        PosterStickerItemData stickerItemData = new PosterStickerItemData();
        stickerItemData.setScale(1f);
        stickerItemData.setIcon(iconPath);
        int screenWidth = ViewFinder.getInstance().getScreenWidth();
        int screenHeight = ViewFinder.getInstance().getScreenHeight();
        float wScale = (screenWidth < screenHeight ? screenWidth : screenHeight) * 0.15f / scale;
        float hScale = (screenWidth < screenHeight ? screenWidth : screenHeight) * 0.15f / scaleFactor;
        RectF rectF = new RectF();
        rectF.left = (1f - wScale) * 0.5f;
        rectF.right = rectF.left + wScale;
        rectF.top = (1f - hScale) * 0.5f - yOffset / scaleFactor;
        rectF.bottom = rectF.top + hScale;
        stickerItemData.setRectF(rectF);
        stickerItemData.setTranslateX(ViewFinder.getInstance().randomInRange(-wScale * 0.6f, wScale * 0.6f));
        stickerItemData.setTranslateY(ViewFinder.getInstance().randomInRange(-hScale * 0.6f, hScale * 0.6f));
        return stickerItemData;
    }

    /**
     * Converts poster resource data into a layout. Width, height and type are set before the
     * preview size is computed from the result, and each poster item is built at that pixel size.
     * Layout items go to the item list, watermark text goes to the watermark list, and null
     * results are dropped. An unknown type name makes valueOf throw.
     */
    public static JigsawData convertPosterData(PGPosterData pgPosterData, PGPosterResItem resItem) {
        JigsawData result = new JigsawData();
        result.setWidth(Float.parseFloat(pgPosterData.width));
        result.setHeight(Float.parseFloat(pgPosterData.height));
        try {
            // The background is hex without '#'; a missing or bad value falls back to white.
            result.setBgColor(new JigsawData.SolidBgColor(Color.parseColor("#" + pgPosterData.bg)));
        } catch (Exception e) {
            result.setBgColor(new JigsawData.SolidBgColor(Color.parseColor("#ffffff")));
        }
        result.setName(pgPosterData.guid);
        result.setLayoutType(JigsawData.JigsawLayoutType.valueOf(pgPosterData.type));
        int[] pixelSize = JigsawBitmapUtils.computePreviewSize(result);
        List<JigsawData.JigsawItemData> itemDataList = new ArrayList<>();
        for (int i = 0; i < pgPosterData.items.size(); i++) {
            Object item = createPosterItem(pgPosterData.items.get(i), result, resItem, pixelSize[0], pixelSize[1]);
            if (item != null) {
                if (item instanceof JigsawData.JigsawItemData) {
                    itemDataList.add((JigsawData.JigsawItemData) item);
                } else if (item instanceof WatermarkTextItemData) {
                    result.getJigsawWaterMarkItemDataList().add((WatermarkTextItemData) item);
                }
            }
        }
        result.setJigsawItemDataList(itemDataList);
        return result;
    }

    /**
     * Builds one poster item by itemType and returns layout item data or a watermark text item. It
     * returns null for unknown types and for an "icon" whose dataType is not "icon". File paths
     * for masks, fonts and icons are prefixed with the resource's install path.
     */
    public static Object createPosterItem(PGPosterItem pgPosterItem, JigsawData jigsawData, PGPosterResItem resItem, int pixelWidth, int pixelHeight) {
        if ("photo".equals(pgPosterItem.itemType)) {
            PhotoItemData photoItemData;
            if (pgPosterItem.shape != null && pgPosterItem.shape.startsWith(":")) {
                PosterTextPhotoItemData posterTextPhotoItemData = new PosterTextPhotoItemData();
                photoItemData = posterTextPhotoItemData;
                // A shape such as ":x&a.ttf&Hi" loses every ':' and splits on '&' into x, a.ttf
                // and Hi. The second part is the font and the third is the mask text. Missing
                // parts are printed and leave those fields unset.
                String[] maskAttr = pgPosterItem.shape.replaceAll(":", "").split("&");
                try {
                    posterTextPhotoItemData.setFont(maskAttr[1]);
                    posterTextPhotoItemData.setText(maskAttr[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                posterTextPhotoItemData.setFont(PGProductResMgr.instance().getPdtInstallPath(resItem) + posterTextPhotoItemData.getFont());
            } else {
                photoItemData = new PosterPhotoItemData();
                photoItemData.setMaskPath(PGProductResMgr.instance().getPdtInstallPath(resItem) + pgPosterItem.shape);
            }
            // Frames are measured against the poster's own width and height.
            photoItemData.setRectF(computeRelativeRect(photoItemData, jigsawData.getWidth(), jigsawData.getHeight(), pgPosterItem.frame));
            if (pgPosterItem.filter != null && !"".equals(pgPosterItem.filter)) {
                try {
                    // The filter string is "name,opacity", so "f1,80" sets filter f1 and opacity
                    // 80. When the opacity part is missing or not a number, the filter name is
                    // still kept.
                    String[] imageAttr = pgPosterItem.filter.split(",");
                    photoItemData.setFilter(imageAttr[0]);
                    photoItemData.setOpacity(Integer.parseInt(imageAttr[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            photoItemData.setMirror(!"0".equals(pgPosterItem.horFlip));
            photoItemData.setTurn(!"0".equals(pgPosterItem.verFlip));
            // Fixed layouts turn off all four borders; other layout types keep the item's
            // defaults.
            if (jigsawData.getLayoutType() == JigsawData.JigsawLayoutType.fixed) {
                photoItemData.setLeftBorder(false);
                photoItemData.setRightBorder(false);
                photoItemData.setTopBorder(false);
                photoItemData.setBottomBorder(false);
            }
            return photoItemData;
        } else if ("textModify".equals(pgPosterItem.itemType)) {
            String fontGuid = null;
            // Font keys map to guids through the resource's font list. The last matching entry
            // wins, and no match leaves the guid null, so no fitting is done.
            for (PGPosterFont font : resItem.fonts) {
                if (font.key.equals(pgPosterItem.font)) {
                    fontGuid = font.guid;
                }
            }
            // Poster text passes 3 as the spacing multiplier, textOri as the orientation, and the
            // preview pixel size as the style size.
            return createWatermarkText(jigsawData.getWidth(), jigsawData.getHeight(), pgPosterItem.frame, pgPosterItem.textColor, pgPosterItem.dataType, pgPosterItem.text, fontGuid,
                    pgPosterItem.charSpacing, pgPosterItem.lineSpacing, pixelWidth, pixelHeight, pgPosterItem.textOri, pgPosterItem.horAlign, pgPosterItem.verAlign, 3);
        } else if ("text".equals(pgPosterItem.itemType)) {
            // The text item is returned as a layout item.
            TextItemData textItemData = new TextItemData();
            // Content is set only for dataType "text"; other data types leave it unset.
            if ("text".equals(pgPosterItem.dataType)) {
                textItemData.setContent(resolveTextContent(pgPosterItem.dataType, pgPosterItem.text));
            }
            textItemData.setRectF(computeRelativeRect(textItemData, jigsawData.getWidth(), jigsawData.getHeight(), pgPosterItem.frame));
            try {
                textItemData.setTextColor(Color.parseColor("#" + pgPosterItem.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fontSize is required: a null or non-numeric value throws out of this method.
            textItemData.setSizeRate(Float.parseFloat(pgPosterItem.fontSize) / 1000);
            // Uses the same gravity mapping as createMetroItemData.
            int gravity = "0".equals(pgPosterItem.verAlign) ? Gravity.TOP : "1".equals(pgPosterItem.verAlign) ? Gravity.CENTER_VERTICAL : ("2".equals(pgPosterItem.verAlign) ?
                    Gravity.BOTTOM : Gravity.TOP);
            gravity |= "0".equals(pgPosterItem.horAlign) ? Gravity.LEFT : "1".equals(pgPosterItem.horAlign) ? Gravity.CENTER_HORIZONTAL : ("2".equals(pgPosterItem.horAlign) ?
                    Gravity.RIGHT : ("3".equals(pgPosterItem.horAlign) ? Gravity.LEFT : Gravity.LEFT));
            textItemData.setGravity(gravity);
            if ("3".equals(pgPosterItem.horAlign)) {
                textItemData.setTextJustify(true);
            }
            return textItemData;
        } else if ("iconModify".equals(pgPosterItem.itemType)) {
            PosterIconItemData iconItemData = new PosterIconItemData();
            iconItemData.setRectF(computeRelativeRect(iconItemData, jigsawData.getWidth(), jigsawData.getHeight(), pgPosterItem.frame));
            iconItemData.setIcon(PGProductResMgr.instance().getPdtInstallPath(resItem) + pgPosterItem.iconPath);
            iconItemData.setScale(1);
            return iconItemData;
        } else if ("icon".equals(pgPosterItem.itemType) && "icon".equals(pgPosterItem.dataType)) {
            IconItemData iconItemData = new IconItemData();
            iconItemData.setRectF(computeRelativeRect(iconItemData, jigsawData.getWidth(), jigsawData.getHeight(), pgPosterItem.frame));
            iconItemData.setIcon(PGProductResMgr.instance().getPdtInstallPath(resItem) + pgPosterItem.iconPath);
            return iconItemData;
        }
        return null;
    }

    /**
     * Parses "x,y,w,h" into left, top, right and bottom, so "0.1,0.2,0.5,0.3" gives (0.1, 0.2,
     * 0.6, 0.5). Fewer than four parts, or a part that is not a number, throws.
     */
    public static RectF parseRect(String frame) {
        String[] frameTmp = frame.split(",");
        RectF frameRect = new RectF();
        frameRect.left = Float.parseFloat(frameTmp[0]);
        frameRect.top = Float.parseFloat(frameTmp[1]);
        frameRect.right = frameRect.left + Float.parseFloat(frameTmp[2]);
        frameRect.bottom = frameRect.top + Float.parseFloat(frameTmp[3]);
        return frameRect;
    }

    /**
     * The rect is filled by the layout data maker from the frame string and style size. The item
     * may be null, as createWatermarkText passes.
     */
    public static RectF computeRelativeRect(JigsawData.JigsawItemData jigsawItemData, float styleWidth, float styleHeight, String rect) {
        RectF frameRect = new RectF();
        LayoutDataMaker.computeRect(frameRect, jigsawItemData, styleWidth, styleHeight, rect);
        return frameRect;
    }

    /**
     * Scales a frame about its center. The half width is frame width × rectWidth × 0.5, and the
     * half height is frame height × rectHeight ÷ (styleHeight ÷ styleWidth) × 0.5. With frame
     * "0,0,0.2,0.2", both factors 1 and a 1000 × 2000 style, the center is (0.1, 0.1) and the rect
     * is (0, 0.05, 0.2, 0.15). That rect is turned into pixels at the style size, adjusted, and
     * divided by the view size.
     */
    public static RectF computeIconRect(float viewWidth, float viewHeight, float styleWidth, float styleHeight, String frame, String rectWidth, String rectHeight) {
        float rectWidthFloat = Float.parseFloat(rectWidth);
        float rectHeightFloat = Float.parseFloat(rectHeight);
        float screenRatio = 1;
        float sizeRatio = styleHeight / styleWidth;
        RectF resultRelativeRect = new RectF();
        String[] rectStr = frame.split(",");
        float[] rectFloatArray = new float[rectStr.length];
        for (int i = 0; i < rectFloatArray.length; i++) {
            rectFloatArray[i] = Float.parseFloat(rectStr[i]);
        }
        RectF rectFrame = new RectF(rectFloatArray[0], rectFloatArray[1], rectFloatArray[2] + rectFloatArray[0], rectFloatArray[3] + rectFloatArray[1]);
        PointF textLocation = new PointF(rectFrame.centerX(), rectFrame.centerY());
        resultRelativeRect.left = textLocation.x - rectFrame.width() * (rectWidthFloat / screenRatio) * 0.5f;
        resultRelativeRect.top = textLocation.y - rectFrame.height() * (rectHeightFloat / sizeRatio) * 0.5f;
        resultRelativeRect.right = textLocation.x + rectFrame.width() * (rectWidthFloat / screenRatio) * 0.5f;
        resultRelativeRect.bottom = textLocation.y + rectFrame.height() * (rectHeightFloat / sizeRatio) * 0.5f;
        Rect styleRect = JigsawDataTools.toPixelRect(((int) styleWidth), (int) styleHeight, resultRelativeRect);
        ViewFinder.adjustRect(styleRect);
        return new RectF(styleRect.left / viewWidth, styleRect.top / viewHeight,
                styleRect.right / viewWidth, styleRect.bottom / viewHeight);
    }

    /**
     * Folds a layout id into an item id. Only the item id's last four decimal digits survive, so
     * zipId 3 with id 12345 gives 30000 + 2345 = 32345. A negative id keeps a negative remainder,
     * and a zipId of 214748 or more can overflow int and wrap.
     */
    public static int combineIdsWrapped(int zipId, int id) {
        return zipId * 10000 + (id % 10000);
    }

    /**
     * Prepends '#' to a hex string, so "ff0000" gives opaque red. An invalid string throws
     * IllegalArgumentException, which some callers catch and print.
     */
    public static int parseColor(String color) {
        return Color.parseColor("#" + color);
    }
}
