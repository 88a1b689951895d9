/*
 * Builds Android views for each kind of jigsaw item, converting the item's fractional rect into
 * pixel layout params against the maker's width and height, and picking bitmaps from a
 * BitmapCacheManager and an icon map. A factory creates each maker and calls setup, which fixes
 * context, size, scales and caches; the mode, preview and drag flags set there decide which cached
 * size is read and how views behave. Photo views whose item carries a filter may add a
 * PosterFilterTask to filterQueue. startPosterFilter then runs that queue one task at a time
 * through the edit core, and FilterEditCallback and PostBitmapRunnable call it again after each
 * success until the queue is empty. setEditCoreApi must be called before views are built for any
 * task to be queued.
 */
package us.renbenix.april.module.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.edit.util.BitmapUtils2;
import app.edit.util.JigsawBitmapUtils;

import app.bitmapcache.BitmapCacheManager;

import java.util.LinkedList;
import java.util.Map;

import imageloader.GlideUtil;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.FreePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterTextPhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.SplicePhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.view.JigsawFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawFreeFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawIconView;
import us.renbenix.april.module.jigsaw.view.JigsawImageItem;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawPosterIconFrame;
import us.renbenix.april.module.jigsaw.view.JigsawSpliceFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawTextFrameImageView;
import us.renbenix.april.module.jigsaw.view.JigsawTextView;
import us.renbenix.april.module.layout.data.BitmapCache;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.edit.sdk.core.utils.BitmapUtils;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.lib.model.PGResItem;

import log.Logger;

public class JigsawItemViewMaker {
    private Context context;
    private PGEditCoreAPI editCoreApi;
    /**
     * Icon and mask bitmaps keyed by path; the factories pass one of BitmapCache's shared maps or
     * a caller's map, and createIconItemView compares it by identity with the secondary map.
     */
    private Map<String, Bitmap> iconCache;
    /**
     * Source of photo bitmaps by item id and uri; only createSmallMakerWithTarget lets a caller
     * supply one other than the BitmapCacheManager singleton.
     */
    private BitmapCacheManager bitmapCache;
    /**
     * scaleX and scaleY come from setup and are only stored and returned here.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Pixel size that every fractional item rect is multiplied by; the view builders read these,
     * not the override values.
     */
    private int width;
    private int height;
    /**
     * Zero means no override; see getEffectiveWidth and getEffectiveHeight.
     */
    private int widthOverride = 0;
    private int heightOverride = 0;

    private boolean dragEnabled;
    /**
     * Chooses which cached size loadBitmap reads; it stays SMALL for createWithIcons, which does
     * not set it.
     */
    private MakeMode makeMode = MakeMode.SMALL;
    /**
     * previewMode and dragEnabled are only passed through to the photo views' setup calls.
     */
    private boolean previewMode;
    /**
     * When true, enqueueFilter queues a filter task even if a filtered bitmap is already cached.
     */
    private boolean reapplyFilter;

    /**
     * Pending filter jobs in the order their views were built; the head is the next job. It is
     * package-visible because FilterEditCallback walks it to clear the filters of waiting items
     * after a failure.
     */
    LinkedList<PosterFilterTask> filterQueue = new LinkedList<>();

    /**
     * One filter job: the item and target to update, the cache key (id and uri) of its source
     * bitmap, and the filter key and opacity passed to PGFilterEffect.
     */
    public static class PosterFilterTask {
        public PhotoItemData photoData;
        public BitmapTarget callback;
        public int id;
        public Uri uri;
        public String filter;
        public int opacity;
    }

    /**
     * Adapts a JigsawImageItem to BitmapTarget so a filtered bitmap lands in the view that queued
     * the job.
     */
    public static class ImageViewTarget implements BitmapTarget {
        private JigsawImageItem view;

        public ImageViewTarget(JigsawImageItem view) {
            this.view = view;
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Receives a filter result; PostBitmapRunnable calls it on the handler thread.
     */
    public interface BitmapTarget {
        void setImageBitmap(Bitmap bitmap);
    }

    /**
     * Half of 0.04 times the sum of both widths, which is 0.04 times their average; widths 1000
     * and 2000 give 3000 * 0.04 / 2 = 60.
     */
    public static float computeSmallScale(int viewWidth, int outputWidth) {
        return (viewWidth + outputWidth) * 0.04f / 2.0f;
    }

    /**
     * Same average as computeSmallScale with a factor of 0.08, so always twice that value; widths
     * 1000 and 2000 give 120.
     */
    public static float computeLargeScale(int viewWidth, int outputWidth) {
        return (viewWidth + outputWidth) * 0.08f / 2.0f;
    }

    /**
     * Spacing of a metro picture at the table's edge: the table's edge spacing per unit of rate.
     */
    public static float getMetroEdgeRate(int viewWidth, int outputWidth) {
        // Uses the larger factor, so for the same widths the edge spacing is twice the inside
        // spacing.
        return computeLargeScale(viewWidth, outputWidth);
    }

    /**
     * Spacing of a metro picture towards the other cells: the inside spacing per unit of rate.
     */
    public static float getMetroInSideRate(int viewWidth, int outputWidth) {
        return computeSmallScale(viewWidth, outputWidth);
    }

    /**
     * BIG and SMALL decide which cache entry loadBitmap asks for first.
     */
    public static enum MakeMode {
        BIG,
        SMALL
    }

    /**
     * BIG maker whose icon map is BitmapCache's secondary map; drag stays off and the bitmap
     * source is the singleton cache.
     */
    public static JigsawItemViewMaker createBigMaker(Context context, int width, int height, boolean previewMode) {
        JigsawItemViewMaker viewMaker = new JigsawItemViewMaker();
        viewMaker.setMakeMode(MakeMode.BIG);
        viewMaker.setPreviewMode(previewMode);
        setup(viewMaker, context, width, height, BitmapCache.getInstance().getSecondaryBitmaps(), BitmapCacheManager.getInstance());
        return viewMaker;
    }

    /**
     * SMALL maker using BitmapCache's preview map for icons.
     */
    public static JigsawItemViewMaker createSmall(Context context, int width, int height, boolean previewMode) {
        JigsawItemViewMaker viewMaker = new JigsawItemViewMaker();
        viewMaker.setMakeMode(MakeMode.SMALL);
        viewMaker.setPreviewMode(previewMode);
        setup(viewMaker, context, width, height, BitmapCache.getInstance().getPreviewBitmaps(), BitmapCacheManager.getInstance());
        return viewMaker;
    }

    /**
     * SMALL maker with the secondary icon map, a drag flag and a caller-supplied bitmap cache.
     */
    public static JigsawItemViewMaker createSmallMakerWithTarget(Context context, int width, int height, boolean previewMode, boolean dragEnabled, BitmapCacheManager bitmapCache) {
        JigsawItemViewMaker viewMaker = new JigsawItemViewMaker();
        viewMaker.setMakeMode(MakeMode.SMALL);
        viewMaker.setPreviewMode(previewMode);
        viewMaker.setDragEnabled(dragEnabled);
        setup(viewMaker, context, width, height, BitmapCache.getInstance().getSecondaryBitmaps(), bitmapCache);
        return viewMaker;
    }

    /**
     * Uses the given icon map and leaves the mode at SMALL, with preview and drag off.
     */
    public static JigsawItemViewMaker createWithIcons(Context context, int width, int height, Map<String, Bitmap> icon) {
        JigsawItemViewMaker viewMaker = new JigsawItemViewMaker();
        setup(viewMaker, context, width, height, icon, BitmapCacheManager.getInstance());
        return viewMaker;
    }

    /**
     * A BIG maker with preview mode off.
     */
    public static JigsawItemViewMaker createDefaultMaker(Context context, int width, int height) {
        return createBigMaker(context, width, height, false);
    }

    /**
     * Shared by all factories; it must run before any view is built, because every builder reads
     * the size, context and caches it stores.
     */
    public static void setup(
            JigsawItemViewMaker viewMaker,
            Context context, int width, int height,
            Map<String, Bitmap> icons, BitmapCacheManager bitmapCache) {
        viewMaker.setContext(context);
        viewMaker.setWidth(width);
        viewMaker.setHeight(height);

        // Only the first two entries of the returned array are used, as scaleX and scaleY.
        float[] scales = JigsawBitmapUtils.computeScaledDimensions(width, height);

        viewMaker.setScaleX(scales[0]);
        viewMaker.setScaleY(scales[1]);

        viewMaker.setIconCache(icons);
        viewMaker.setBitmapCache(bitmapCache);
    }

    /**
     * Processes the head of filterQueue and relies on callbacks to return here, so one edit core
     * job runs at a time. An empty queue ends the chain by telling the listener, if one is set.
     */
    public void startPosterFilter(Handler handler, JigsawPhotoTableView.OnPosterFilterListener listener) {
        Logger.debug("onPosterFilterStart, count:%d", filterQueue.size());
        if (filterQueue.size() != 0) {
            PosterFilterTask task = filterQueue.getFirst();
            PGFilterEffect effect = new PGFilterEffect();
            effect.setEffectKey(task.filter);
            effect.setOpacity(task.opacity);
            // Clearing first leaves only this task's filter in the edit core, so effects from the
            // previous job do not stack.
            editCoreApi.clearEffect();
            editCoreApi.addEffect(effect);
            // The filter runs on the large bitmap from the repo. If it is missing, the task is
            // dropped and the next one is tried by recursion, so a queue of three tasks with no
            // source bitmaps recurses three times and then reports the end.
            Bitmap bitmap = bitmapCache.getLargeFromRepo(task.uri);
            if (bitmap != null) {
                // Completion arrives through FilterEditCallback, which on success posts
                // PostBitmapRunnable to call this method again for the next task.
                editCoreApi.preview(bitmap, 0, new FilterEditCallback(this, handler, task, listener));
                // The head is removed in both branches, so each task is tried at most once.
                filterQueue.removeFirst();
            } else {
                filterQueue.removeFirst();
                startPosterFilter(handler, listener);
            }
        } else {
            if (listener != null) {
                listener.onPosterFilterEnd();
            }
            Logger.debug("onPosterFilterStart, stop");
        }
    }

    /**
     * The metro view is initialised with this maker before sizing. Layout params are left
     * unchanged when the item has no rect.
     */
    public View createMetroItemView(MetroItemData metroItemData, ViewGroup.MarginLayoutParams layoutParams, boolean isEditMode, boolean isExport) {
        JigsawMetroView metroView = new JigsawMetroView(context);
        metroView.setInitLocationInfo(isEditMode);
        metroView.setJigsawItemData(metroItemData);
        metroView.initMetro(width, height, this, isExport);
        if (metroItemData.getRectF() != null) {
            // The rect's left and top become the margins, and its size becomes the view size.
            Rect rect = JigsawDataTools.toPixelRect(width, height, metroItemData.getRectF());
            layoutParams.width = rect.width();
            layoutParams.height = rect.height();
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
        }
        return metroView;
    }

    /**
     * Shows the icon from iconCache when it is present. On a miss, export decodes it synchronously
     * and fills both BitmapCache maps, while the normal path loads it through Glide in the
     * background. The rect, when present, is scaled by width and height and rounded: a rect 0.25
     * wide on a 1080-pixel table gives a width of 270.
     */
    public View createIconItemView(final IconItemData data, ViewGroup.MarginLayoutParams layoutParams, boolean export) {
        final JigsawIconView iconView = new JigsawIconView(context);
        iconView.setJigsawItemData(data);

        Logger.debug("icon view, width=%d, height=%d", width, height);

        if (data.getIcon() != null) {
            Bitmap iconBitmap = BitmapCache.getInstance().getBitmap(data.getIcon(), iconCache);
            if (iconBitmap == null) {
                if (export) {
                    // Export decodes at the secondary map's size, so the full-size map is filled
                    // even when this maker uses a different icon map.
                    int iconSize = BitmapCache.getInstance().getSizeFor(BitmapCache.getInstance().getSecondaryBitmaps());
                    iconBitmap = BitmapUtils2.decodeThumbnailFile(data.getIcon(), iconSize, iconSize);
                    // If decoding returns null, nothing is cached and the view gets no bitmap.
                    if (iconBitmap != null) {
                        BitmapCache.getInstance().putBitmap(data.getIcon(), iconBitmap, BitmapCache.getInstance().getSecondaryBitmaps());

                        final int previewSize = BitmapCache.getInstance().getSizeFor(BitmapCache.getInstance().getPreviewBitmaps());
                        // The copy is what gets scaled for the preview map, so the bitmap stored
                        // in the secondary map stays as decoded.
                        iconBitmap = iconBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        iconBitmap = BitmapUtils.scaleBitmap(iconBitmap, previewSize, 0);
                        BitmapCache.getInstance().putBitmap(data.getIcon(), iconBitmap, BitmapCache.getInstance().getPreviewBitmaps());

                        // The view's bitmap is read back from iconCache rather than taken from the
                        // local variable, so the view gets the entry stored for this maker's map.
                        iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(data.getIcon(), iconCache));
                    }
                } else {
                    // Glide loads at the size of this maker's icon map and caches the resized
                    // result on disk; the view is filled later, in setResource.
                    final int iconSize = BitmapCache.getInstance().getSizeFor(iconCache);
                    GlideUtil.with(iconView.getContext())
                            .load(data.getIcon())
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .override(iconSize, iconSize)
                            .into(new BitmapImageViewTarget(iconView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    iconView.setImageBitmap(resource);
                                    BitmapCache.getInstance().putBitmap(data.getIcon(), resource, iconCache);
                                    // Identity check: only a maker using the secondary map also
                                    // fills the preview map, mirroring the export path.
                                    if (iconCache == BitmapCache.getInstance().getSecondaryBitmaps()){
                                        final int previewSize = BitmapCache.getInstance().getSizeFor(BitmapCache.getInstance().getPreviewBitmaps());
                                        Bitmap newBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                                        newBitmap = BitmapUtils.scaleBitmap(newBitmap, previewSize, 0);
                                        BitmapCache.getInstance().putBitmap(data.getIcon(), newBitmap, BitmapCache.getInstance().getPreviewBitmaps());
                                        if (newBitmap != null){
                                            Logger.debug("preview icon bitmap, width=%d, height=%d", newBitmap.getWidth(), newBitmap.getHeight());
                                        }
                                    }
                                }
                            });
                }
            } else {
                iconView.setImageBitmap(iconBitmap);
            }
        }

        // Unlike the photo builders, this rounds each edge separately instead of calling
        // toPixelRect.
        if (data.getRectF() != null) {
            layoutParams.width = Math.round(data.getRectF().width() * width);
            layoutParams.height = Math.round(data.getRectF().height() * height);
            layoutParams.leftMargin = Math.round(data.getRectF().left * width);
            layoutParams.topMargin = Math.round(data.getRectF().top * height);
        }

        return iconView;
    }

    /**
     * Sizes the view but, unlike createSpliceItemView, leaves the margins untouched and queues no
     * filter. The bitmap falls back from the mode's cache entry to the repo's large bitmap and
     * then to getLarge.
     */
    public View createSpliceViewFromCache(SplicePhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams) {
        JigsawSpliceFrameImageView frameLayout = new JigsawSpliceFrameImageView(context);
        frameLayout.setJigsawItemData(photoItemData);
        Rect rect = JigsawDataTools.toPixelRect(width, height, photoItemData.getRectF());
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();

        int id = photoItemData.getId();
        Uri uri = photoItemData.getUri();
        Bitmap originalBitmap = loadBitmap(id, uri, makeMode);

        if (originalBitmap == null) {
            originalBitmap = bitmapCache.getLargeFromRepo(uri);
            if (originalBitmap == null) {
                originalBitmap = bitmapCache.getLarge(id, uri);
            }
        }

        frameLayout.setSize(rect.width(), rect.height());
        frameLayout.setSpliceImage(rect, originalBitmap, previewMode, photoItemData.getMatrix(), dragEnabled);

        return frameLayout;
    }

    /**
     * Picks a bitmap by mode with getLarge as the fallback, then may queue a filter for this view.
     */
    public View createSpliceItemView(SplicePhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams) {
        JigsawSpliceFrameImageView frameLayout = new JigsawSpliceFrameImageView(context);
        frameLayout.setJigsawItemData(photoItemData);
        Rect rect = JigsawDataTools.toPixelRect(width, height, photoItemData.getRectF());
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;

        int id = photoItemData.getId();
        Uri uri = photoItemData.getUri();
        Bitmap originalBitmap = loadBitmap(id, uri, makeMode);

        if (originalBitmap == null) {
            originalBitmap = bitmapCache.getLarge(id, uri);
        }
        // A queued filter leaves the unfiltered bitmap in place until PostBitmapRunnable hands the
        // result to this view's target.
        boolean needReplace = enqueueFilter(photoItemData, frameLayout);

        // With no filter at all, the repo's large bitmap replaces the one loaded above; an item
        // whose filter is set but was not queued keeps the loaded bitmap.
        if (!needReplace && photoItemData.getFilter() == null) {
            originalBitmap = bitmapCache.getLargeFromRepo(uri);
        }

        frameLayout.setSize(rect.width(), rect.height());
        frameLayout.setSpliceImage(rect, originalBitmap, previewMode, photoItemData.getMatrix(), dragEnabled);

        return frameLayout;
    }

    /**
     * Builds a splice view from a caller-given rect and bitmap without touching layout params,
     * caches or the filter queue.
     */
    public View createSpliceViewWithBitmap(SplicePhotoItemData data, Rect rect, Bitmap bitmap) {
        JigsawSpliceFrameImageView frameImageView = new JigsawSpliceFrameImageView(context);
        frameImageView.setJigsawItemData(data);
        frameImageView.setSize(rect.width(), rect.height());
        frameImageView.setSpliceImage(rect, bitmap, previewMode, data.getMatrix(), dragEnabled);
        return frameImageView;
    }

    /**
     * Free-layout photo view: same sizing and bitmap fallback as the splice builder, with no
     * filter step; the layout type and table are handed to the view.
     */
    public View createFreePhotoItemView(FreePhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams, JigsawData.JigsawLayoutType layoutType, JigsawPhotoTableView table) {
        JigsawFreeFrameImageView frameLayout = new JigsawFreeFrameImageView(context);
        frameLayout.setJigsawItemData(photoItemData);
        frameLayout.setLayoutScroll(layoutType);
        frameLayout.setJigsawPhotoTableView(table);
        Rect rect = JigsawDataTools.toPixelRect(width, height, photoItemData.getRectF());
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;

        int id = photoItemData.getId();
        Uri uri = photoItemData.getUri();
        Bitmap originalBitmap = loadBitmap(id, uri, makeMode);

        if (originalBitmap == null) {
            originalBitmap = bitmapCache.getLarge(id, uri);
        }

        frameLayout.setDrawParams(rect, originalBitmap, previewMode, photoItemData.getMatrix(), dragEnabled);
        return frameLayout;
    }

    /**
     * Plain photo view. For items flagged small, it either applies the big bitmap now or, when
     * nothing was loaded, registers the view's observer.
     */
    public View createPhotoItemView(PhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams) {
        JigsawFrameImageView frameLayout = new JigsawFrameImageView(context);
        frameLayout.setJigsawItemData(photoItemData);
        Rect rect = JigsawDataTools.toPixelRect(width, height, photoItemData.getRectF());
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;

        int id = photoItemData.getId();
        Uri uri = photoItemData.getUri();

        Bitmap originalBitmap = loadBitmap(id, uri, makeMode);

        if (photoItemData.isSmall() && originalBitmap != null) {
            // A second read in SMALL mode, which is getLarge, and in SMALL mode it repeats the
            // first read; the matrix is clamped to that bitmap and the view's size before it is
            // applied.
            Bitmap bitmap = loadBitmap(id, uri, MakeMode.SMALL);
            photoItemData.useBigBitmap(JigsawDataTools.clampMatrixToView(bitmap, photoItemData.getMatrix(), rect.width(), rect.height()));
            frameLayout.applyBigBitmap(photoItemData, rect.width(), rect.height(), bitmapCache);
        } else if (photoItemData.isSmall()) {
            frameLayout.registerBigBitmapObserver();
        }

        // This fallback comes after the small-item step, so a view that registered its observer
        // still gets whatever getLarge returns.
        if (originalBitmap == null) {
            originalBitmap = bitmapCache.getLarge(id, uri);
        }

        frameLayout.setSize(rect.width(), rect.height());
        frameLayout.setFrameImage(rect, originalBitmap, previewMode, photoItemData.getMatrix(), dragEnabled);
        return frameLayout;
    }

    /**
     * BIG mode asks the cache for the small entry and SMALL mode for the large one; callers treat
     * null as a miss and fall back.
     */
    private Bitmap loadBitmap(int id, Uri uri, MakeMode makeMode) {
        return makeMode == MakeMode.BIG ? bitmapCache.getSmall(id, uri) : bitmapCache.getLarge(id, uri);
    }

    /**
     * Poster photo view with a mask shape. The mask comes from iconCache or is decoded at the
     * secondary size and stored in the secondary map. A filter task is queued before the bitmap is
     * chosen, and a miss on the mode's entry marks the item small before falling back to getLarge.
     */
    public View createPosterPhotoItemView(PosterPhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams, JigsawData.JigsawLayoutType layoutType, JigsawPhotoTableView table, boolean isViewFixed) {
        JigsawPosterFrameImageView imageView = new JigsawPosterFrameImageView(context);
        imageView.setJigsawItemData(photoItemData);
        imageView.setLayoutScroll(layoutType);
        imageView.setJigsawPhotoTableView(table);
        imageView.setIsViewFixed(isViewFixed);
        String maskPath = photoItemData.getMaskPath();
        Bitmap bitmap = BitmapCache.getInstance().getBitmap(maskPath, iconCache);
        int iconSize;
        if (bitmap == null) {
            iconSize = BitmapCache.getInstance().getSizeFor(BitmapCache.getInstance().getSecondaryBitmaps());
            bitmap = BitmapUtils2.decodeImage(context, maskPath, iconSize);
            BitmapCache.getInstance().putBitmap(maskPath, bitmap, BitmapCache.getInstance().getSecondaryBitmaps());
        }

        imageView.setShapeImageSource(bitmap);

        Rect rect = JigsawDataTools.toPixelRect(width, height, photoItemData.getRectF());
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;

        int id = photoItemData.getId();
        Uri uri = photoItemData.getUri();

        enqueueFilter(photoItemData, imageView);

        Bitmap originalBitmap = loadBitmap(id, uri, makeMode);

        if (originalBitmap == null) {
            // The flag records that the mode's cache entry was missing for this item.
            photoItemData.setSmall(true);
            originalBitmap = bitmapCache.getLarge(id, uri);
        }
        imageView.setPosterImage(rect, originalBitmap, previewMode, photoItemData.getMatrix(), dragEnabled);
        return imageView;
    }

    // Queues a filter job when no filtered bitmap is cached yet (or refiltering is forced); returns true if queued.
    private boolean enqueueFilter(PhotoItemData photoItemData, JigsawImageItem imageView) {
        // Items without a filter are never queued.
        if (photoItemData.getFilter() != null) {
            Bitmap filterBitmap = bitmapCache.getCachedSmall(photoItemData.getId(), photoItemData.getUri());
            if (filterBitmap == null || reapplyFilter) {
                // Without an edit core no task is queued and false is returned, even when
                // filtering is due.
                if (editCoreApi != null) {
                    PosterFilterTask task = new PosterFilterTask();
                    task.filter = photoItemData.getFilter();
                    task.opacity = photoItemData.getOpacity();
                    task.uri = photoItemData.getUri();
                    task.id = photoItemData.getId();
                    task.photoData = photoItemData;
                    task.callback = new ImageViewTarget(imageView);
                    // Queueing the same item twice adds two tasks; nothing here removes
                    // duplicates.
                    filterQueue.add(task);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Text view. Content, colour, justification and font are always applied; size, position,
     * gravity and background only when the item has a rect.
     */
    public View createTextItemView(final TextItemData textItemData, ViewGroup.MarginLayoutParams layoutParams) {
        final JigsawTextView textView = new JigsawTextView(context);
        textView.setJigsawItemData(textItemData);
        textView.setShowFillText(textItemData.isTextJustify());
        textView.setText(textItemData.getContent());
        textView.setTextColor(textItemData.getTextColor());
        if (textItemData.getFontResItem() != null) {
            PGResItem resItem = textItemData.getFontResItem();
            // The font is looked up by the resource item's guid.
            Typeface typeface = PGFontAPI.getInstance().getTypeface(resItem.guid);
            textView.setTypeface(typeface);
        }

        if (textItemData.getRectF() != null) {
            layoutParams.width = Math.round(textItemData.getRectF().width() * width);
            layoutParams.height = Math.round(textItemData.getRectF().height() * height);
            layoutParams.leftMargin = Math.round(textItemData.getRectF().left * width);
            layoutParams.topMargin = Math.round(textItemData.getRectF().top * height);

            if (textItemData.isTextJustify()) {
                // Justified text is sized directly as sizeRate times the shorter table side in
                // pixels, so 0.05 on 1080 by 1920 gives 54 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textItemData.getSizeRate() * Math.min(width, height));
            } else {
                // Other text is fitted by the view to the layout height and width just computed.
                textView.adjustTextSize(width, height, textItemData, layoutParams.height, layoutParams.width);
            }
            textView.setFontWidth(layoutParams.width);
            textView.setGravity(textItemData.getGravity());

            if (textItemData.getBackGroundPhoto() != null) {
                // The background loads asynchronously through the secondary map and is set when
                // the callback fires.
                BitmapCache.loadBitmap(textItemData.getBackGroundPhoto(),
                        BitmapCache.getInstance().getSecondaryBitmaps(),
                        new BitmapCache.BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                textView.setBackgroundDrawable(new BitmapDrawable(textView.getResources(), bitmap));
                            }
                        });
            }
        }
        return textView;
    }

    /**
     * Poster icon: no layout params are set; position, scale, rotation and translation are set on
     * the frame from the item. A missing icon is decoded at the secondary size and stored in the
     * secondary map.
     */
    public View createPosterIconItemView(PosterIconItemData iconItemData) {
        JigsawPosterIconFrame iconFrame = new JigsawPosterIconFrame(context);
        iconFrame.setJigsawItemData(iconItemData);
        Bitmap icon = BitmapCache.getInstance().getBitmap(iconItemData.getIcon(), iconCache);
        int iconSize;
        if (icon == null) {
            iconSize = BitmapCache.getInstance().getSizeFor(BitmapCache.getInstance().getSecondaryBitmaps());
            icon = BitmapUtils2.decodeImage(context, iconItemData.getIcon(), iconSize);
            BitmapCache.getInstance().putBitmap(iconItemData.getIcon(), icon, BitmapCache.getInstance().getSecondaryBitmaps());
        }
        iconFrame.setIconImage(icon);
        iconFrame.setIconRect(iconItemData.getRectF());
        iconFrame.setIconScale(iconItemData.getScale());
        iconFrame.setIconRotation(iconItemData.getRotation());
        iconFrame.setIconTranslation(iconItemData.getTranslateX(), iconItemData.getTranslateY());

        return iconFrame;
    }

    /**
     * Text-shaped photo view whose font is created from the file path in the item. It is sized
     * like the other photo builders, and a miss on the mode's entry falls back to getLarge without
     * marking the item small.
     */
    public View createPosterTextPhotoItemView(PosterTextPhotoItemData photoItemData, FrameLayout.LayoutParams layoutParams, JigsawData.JigsawLayoutType layoutType) {
        JigsawTextFrameImageView imageView = new JigsawTextFrameImageView(context);
        imageView.setJigsawItemData(photoItemData);
        imageView.setLayoutScroll(layoutType);
        imageView.setShapeText(photoItemData.getText());
        imageView.setShapeTextFont(Typeface.createFromFile(photoItemData.getFont()));

        Rect rect = JigsawDataTools.toPixelRect(width, height, photoItemData.getRectF());
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;

        int id = photoItemData.getId();
        Uri uri = photoItemData.getUri();

        // Queued before the bitmap is chosen, as in createPosterPhotoItemView.
        enqueueFilter(photoItemData, imageView);

        Bitmap originalBitmap = loadBitmap(id, uri, makeMode);

        if (originalBitmap == null) {
            originalBitmap = bitmapCache.getLarge(id, uri);
        }

        imageView.setTextFrameImage(rect, originalBitmap, previewMode, photoItemData.getMatrix(), dragEnabled);
        return imageView;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must be set before views are built for filters to be queued, and so before startPosterFilter
     * has any work.
     */
    public void setEditCoreApi(PGEditCoreAPI editCoreApi) {
        this.editCoreApi = editCoreApi;
    }

    /**
     * Takes effect for views built afterwards, forcing filter tasks even when a cached result
     * exists.
     */
    public void setReapplyFilter(boolean reapplyFilter) {
        this.reapplyFilter = reapplyFilter;
    }

    public void setIconCache(Map<String, Bitmap> iconCache) {
        this.iconCache = iconCache;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setMakeMode(MakeMode makeMode) {
        this.makeMode = makeMode;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setBitmapCache(BitmapCacheManager bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, Bitmap> getIconCache() {
        return iconCache;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Zero clears the override.
     */
    public void setWidthOverride(int widthOverride) {
        this.widthOverride = widthOverride;
    }

    public void setHeightOverride(int heightOverride) {
        this.heightOverride = heightOverride;
    }

    /**
     * Returns the override when it is non-zero, else width: width 1080 with override 0 gives 1080,
     * and with override 720 gives 720.
     */
    public int getEffectiveWidth() {
        return widthOverride == 0 ? width : widthOverride;
    }

    public int getEffectiveHeight() {
        return heightOverride == 0 ? height : heightOverride;
    }
}
