/*
 * Prepares and refreshes the jigsaw preview for one layout item taken from a LayoutItem. The
 * constructor copies the item's data, bounds, view and list, then computes the fitted content size
 * and a small-preview rectangle from screen and dimension values. applyJigsawData scales the
 * stored data into the edit table. updateData snapshots the table's current data; renderPreview
 * later rebuilds that data, draws a thumbnail into an ImageView and broadcasts whether it differs
 * from the snapshot. The context that the render and apply calls pass on comes only from
 * setContext.
 */
package app.jigsaw.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import sizing.SizeUtils;
import app.bitmapcache.BitmapCacheManager;
import app.edit.util.JigsawBitmapUtils;
import event.EventCenter;
import previewdata.ThumbnailRenderer;
import app.jigsaw.layout.LayoutItem;
import app.image.LoadOptions;
import util.ViewFinder;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.tableview.JigsawEditTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.model.PreviewState;

/**
 * Desc  拼图预览与拼图初始化界面的中间处理层
 */
public class JigsawPreviewPresenter {

    private JigsawData jigsawData;
    /**
     * Set only by updateData; while it is null, renderPreview reports the data as unchanged.
     */
    private JigsawData previousData;//缓存上一次的拼图数据

    private Context context;

    private int topOffset;                   //顶部偏移量
    /**
     * Holds the value of getScreenWidth; halved, it gives the horizontal centre of both
     * rectangles.
     */
    private int screenHeight;                //屏幕宽度
    private int actionBarHeight;             //TitleBar的高度

    private int contentWidth;                //适配后的宽度
    private int contentHeight;               //适配后的高度

    private int itemIndex;                   //编辑表格预览图索引
    private Rect smallRect;                  //小图所在的矩形
    private Rect containerRect;              //容器区域

    private List<JigsawData> dataList;
    private LayoutDataMaker.LayoutType layoutType;

    private View containerView;             //图片容器布局

    private LayoutItem dataSource;

    public JigsawPreviewPresenter(LayoutItem item) {
        dataSource = item;

        itemIndex = item.getIndex();
        jigsawData = item.getJigsawData();
        layoutType = item.getLayoutType();
        containerRect = item.getBounds();
        dataList = item.getJigsawDataList();
        containerView = item.getView();

        // Index 0 is the fitted width and index 1 the fitted height; buildSmallRect below needs
        // both.
        int[] sizes = JigsawBitmapUtils.computePreviewSize(jigsawData);
        contentWidth = sizes[0];
        contentHeight = sizes[1];

        // These three values must be set before buildSmallRect, which reads each of them to place
        // the small rectangle.
        topOffset = 0;
        actionBarHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.actionBarSize);
        screenHeight = ViewFinder.getInstance().getScreenWidth();

        smallRect = buildSmallRect();
    }

    /**
     * 记录当前编辑表格的拼图数据，供之后判断是否有改动
     */
    public void updateData(JigsawEditTableView touchEditTableView) {
        // Built from the table's live state at container size with both bitmap caches, the same
        // way renderPreview builds its data, so the two can be compared with equals.
        previousData = JigsawDataTools.buildFullJigsawData(touchEditTableView.getJigsawTouchTableView(),
                containerRect.width(), containerRect.height(), BitmapCacheManager.getInstance().getAllLarge(),
                BitmapCacheManager.getInstance().getAllSmall());
    }

    public void renderPreview(ImageView imageView, JigsawEditTableView touchEditTableView) {
        JigsawData jigsawData1 = JigsawDataTools.buildFullJigsawData(touchEditTableView.getJigsawTouchTableView(),
                containerRect.width(), containerRect.height(), BitmapCacheManager.getInstance().getAllLarge(),
                BitmapCacheManager.getInstance().getAllSmall());
        // Working on a clone keeps the default inside rate off jigsawData1, which is the copy that
        // gets compared and sent to observers.
        JigsawData jigsawData2 = jigsawData1.clone();
        int[] size = SizeUtils.computeRenderSize(jigsawData2.getWidth(), jigsawData2.getHeight());

        // Only data without an inside rate gets a default derived from 0.1.
        if (!jigsawData2.hasInSideRate()) {
            jigsawData2.setInSideRate(PreviewState.toInSideRate(0.1F, jigsawData2));
        }
        ThumbnailRenderer renderer = new ThumbnailRenderer(context);
        // The photos are drawn into the bitmap off the main thread; the view is redrawn then.
        renderer.setOnRenderedListener(imageView::invalidate);
        Bitmap newBitmap = renderer.render(new LoadOptions(size[0], size[1]), jigsawData2);
        imageView.setImageBitmap(newBitmap);

        PreviewState.PreviewItem files = new PreviewState.PreviewItem();
        // changed is true only when a snapshot exists and differs; no snapshot and equal data both
        // give false.
        files.changed = (previousData == null || previousData.equals(jigsawData1)) ? false : true;
        files.index = this.itemIndex;
        files.data = jigsawData1;
        // The center is marked changed before the item is broadcast to observers.
        EventCenter.getInstance().setChanged();
        EventCenter.getInstance().notifyObservers(files);
    }

    /**
     * Shows the item's container view and removes the given view from the layout.
     */
    public void swapVisibility(View imageView) {
        containerView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void applyJigsawData(JigsawEditTableView jigsawEditTableView) {
        // Scales the stored data from the container size to the fitted content size using both
        // bitmap caches. The table is built from it first and then filled with views sized to the
        // content.
        JigsawData fullJigsawData = JigsawDataTools.scaleJigsawData(jigsawData, containerRect.width(), containerRect.height(),
                contentWidth, contentHeight, BitmapCacheManager.getInstance().getAllSmall(),
                BitmapCacheManager.getInstance().getAllLarge());
        jigsawEditTableView.createNormalTable(fullJigsawData);
        jigsawEditTableView.setData(fullJigsawData, JigsawItemViewMaker.createBigMaker(context, contentWidth, contentHeight, false));
    }

    private Rect buildSmallRect() {
        int smallHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_table_small_content_height);
        // Keeps the content aspect ratio at the fixed small height, using integer division: height
        // 200 with content 600 by 400 gives width 300. A content height of zero would throw
        // ArithmeticException.
        int smallWidth = smallHeight * contentWidth / contentHeight;
        int containerHeight = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_table_small_container_height);
        // Centres horizontally on the screen width; with width 1080 and smallWidth 300, left is
        // 540 - 150 = 390.
        int centerX = screenHeight / 2;
        // The vertical centre sits in the middle of the small container, below the action bar and
        // topOffset.
        int centerY = topOffset + actionBarHeight + (containerHeight) / 2;
        int left = centerX - smallWidth / 2;
        int top = centerY - smallHeight / 2;
        return new Rect(left, top, left + smallWidth, top + smallHeight);
    }

    /**
     * 拼图内容居中垂直位置
     */
    private Rect buildCenterRect() {
        int centerX = screenHeight / 2;
        // top ends up exactly equal to computeTopMargin(contentHeight), since the same half height
        // is added here and subtracted below; bottom is top + contentHeight.
        int centerY = JigsawBitmapUtils.computeTopMargin(contentHeight) + contentHeight / 2;
        int left = centerX - contentWidth / 2;
        int top = centerY - contentHeight / 2;
        return new Rect(left, top, left + contentWidth, top + contentHeight);
    }

    /**
     * A new Rect is built on each call.
     */
    public Rect getCenterRect() {
        return buildCenterRect();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    public Bitmap getSourceBitmap() {
        return dataSource.getBitmap();
    }

    public Rect getContainerRect() {
        return containerRect;
    }

    public View getContainerView() {
        return containerView;
    }

    public List<JigsawData> getDataList() {
        return dataList;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * This context is passed to ThumbnailRenderer and the item view maker; it stays null until
     * this is called.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
