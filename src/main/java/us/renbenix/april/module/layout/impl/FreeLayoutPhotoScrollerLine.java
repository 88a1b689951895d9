/*
 * Builds draggable divider strips around each collage cell and limits how far each strip may move.
 * buildBorders walks the shared views list and makes four strips per view. It sizes them from the
 * view's fractional rect before layout, or from its pixel bounds after. Each strip is wrapped in a
 * ScrollLimiter through createBorderConstraints. Left and right strips, which move along x, come
 * first in the result, with top and bottom strips after it. ScrollLimiter.snapX and snapY return
 * the requested step or 0, judging the strip's cached center against the attached views and the
 * layout size; call setLayoutType before buildBorders so the limiters receive the type.
 */
package us.renbenix.april.module.layout.impl;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import log.Logger;
import scroller.NormalPhotoScroller;
import us.renbenix.april.module.jigsaw.data.JigsawData.JigsawLayoutType;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.layout.data.BorderConstraints;

public class FreeLayoutPhotoScrollerLine extends NormalPhotoScroller {
    /**
     * Copied into each ScrollLimiter when it is created, so a later change does not reach limiters
     * that were already built.
     */
    private JigsawLayoutType layoutType;

    /**
     * 向各组赋值数据源多组边界的数据
     * <p/>
     * 一组边的 间隔 大边条 小边条 多组边的数据 根据水平垂直 去分区保存边条
     * <p/>
     * 边条分组 ，一条大边 被四边的 JigsawEditableView 占用(left,top,right,bottom) 一条小边 被相邻的
     * JigsawEditableView两两占用(左上,右上,左下,右下)
     */
    @Override
    public List<BorderConstraints> buildBorders(float scrollerWidth) {
        // Stores the strip thickness on the instance; the loop below uses the parameter directly.
        this.scrollerWidth = scrollerWidth;
        // bigList gathers the strips on left and right edges (flagged horizontal, moved by snapX),
        // and smallList gathers top and bottom strips (moved by snapY).
        List<BorderConstraints> bigList = new ArrayList<BorderConstraints>();
        List<BorderConstraints> smallList = new ArrayList<BorderConstraints>();
        RectF rectF;
        /**
         * 计算边条长度 , 获取 JigsawEditableView.getJigsawItemData().getRectF()
         * 分割九块区域 4个角点的百分比 四边中点的百分比
         */
        for (JigsawEditableView jigsawEditableView : views) {
            // The rect holds fractions of the layout size; only the first branch uses it,
            // multiplying by layoutWidth and layoutHeight.
            rectF = jigsawEditableView.getJigsawItemData().getRectF();

            Logger.log("asyncTranlsationMargin:" + jigsawEditableView.getView().getLeft() + ":"
                    + jigsawEditableView.getView().getTop() + ":" + jigsawEditableView.getView().getRight() + ":"
                    + jigsawEditableView.getView().getBottom());

            // 第一次进入 走 getJigsawItemData().getRectF() 计算
            if (jigsawEditableView.getView().getWidth() == 0 && jigsawEditableView.getView().getHeight() == 0) {

                /**
                 * 根据九块的百分比划分区域(左边，右边，上边，下边)
                 */

                // 左边(左，左，上，下)
                FreeRectF left = new FreeRectF();
                left.left = rectF.left * layoutWidth - scrollerWidth / 2;
                left.right = rectF.left * layoutWidth + scrollerWidth / 2;
                left.top = rectF.top * layoutHeight;
                left.bottom = rectF.bottom * layoutHeight;

                // The center and far edges go into the FreeRectF extra fields because
                // ScrollLimiter reads getCenterX, getCenterY, getBottomEdge and getRightEdge, not
                // the plain RectF fields.
                left.setCenterY((left.top + left.bottom) * 0.5f);
                left.setCenterX((left.left + left.right) * 0.5f);
                left.setBottom(left.bottom);
                left.setRight(left.right);
                // Code 4 attaches the view as a right view of this strip, since the cell lies to
                // the right of its own left edge.
                addHorizontalBorder(bigList, left, jigsawEditableView, 4);

                // 上边(左，右，上，上)
                FreeRectF top = new FreeRectF();
                top.left = rectF.left * layoutWidth;
                top.right = rectF.right * layoutWidth;
                top.top = rectF.top * layoutHeight - scrollerWidth / 2;
                top.bottom = rectF.top * layoutHeight + scrollerWidth / 2;

                top.setCenterY((top.top + top.bottom) * 0.5f);
                top.setCenterX((top.left + top.right) * 0.5f);
                top.setBottom(top.bottom);
                top.setRight(top.right);
                // Code 2 attaches the view as a bottom view of its top-edge strip.
                addVerticalBorder(smallList, top, jigsawEditableView, 2);

                // 右边(右，右，上，下)
                FreeRectF right = new FreeRectF();
                right.left = rectF.right * layoutWidth - scrollerWidth / 2;
                right.right = rectF.right * layoutWidth + scrollerWidth / 2;
                right.top = rectF.top * layoutHeight;
                right.bottom = rectF.bottom * layoutHeight;

                right.setCenterY((right.top + right.bottom) * 0.5f);
                right.setCenterX((right.left + right.right) * 0.5f);
                right.setBottom(right.bottom);
                right.setRight(right.right);
                // Code 3 attaches the view as a left view of its right-edge strip.
                addHorizontalBorder(bigList, right, jigsawEditableView, 3);

                // 下边(左，右，下，下)
                FreeRectF bottom = new FreeRectF();
                bottom.left = rectF.left * layoutWidth;
                bottom.right = rectF.right * layoutWidth;
                bottom.top = rectF.bottom * layoutHeight - scrollerWidth / 2;
                bottom.bottom = rectF.bottom * layoutHeight + scrollerWidth / 2;

                bottom.setCenterY((bottom.top + bottom.bottom) * 0.5f);
                bottom.setCenterX((bottom.left + bottom.right) * 0.5f);
                bottom.setBottom(bottom.bottom);
                bottom.setRight(bottom.right);
                // Code 1 attaches the view as a top view of its bottom-edge strip.
                addVerticalBorder(smallList, bottom, jigsawEditableView, 1);
            } else {
                // 左边(左，左，上，下)
                FreeRectF left = new FreeRectF();
                // The laid-out branch uses pixel bounds from the view itself instead of the
                // fractional rect.
                left.left = jigsawEditableView.getView().getLeft() - scrollerWidth / 2;

                // The center is taken before the clamp below, so it stays on the true edge even
                // when the strip is shifted. Example: view left 0, scrollerWidth 20 gives
                // left.left -10 and centerX 0; the clamp then makes the strip 0 to 20.
                left.setCenterX((left.left + left.left + scrollerWidth) * 0.5f);

                if (left.left < 0) {
                    // 靠近边缘时 重新布局
                    left.left = 0;
                }
                // Right is derived from the clamped left, so the strip keeps its full thickness
                // inside the layout.
                left.right = left.left + scrollerWidth;
                left.top = jigsawEditableView.getView().getTop();
                left.bottom = jigsawEditableView.getView().getBottom();

                left.setCenterY((left.top + left.bottom) * 0.5f);
                left.setBottom(left.bottom);
                left.setRight(left.right);
                addHorizontalBorder(bigList, left, jigsawEditableView, 4);

                // 上边(左，右，上，上)
                FreeRectF top = new FreeRectF();
                top.left = jigsawEditableView.getView().getLeft();
                top.right = jigsawEditableView.getView().getRight();

                top.setCenterX((top.left + top.right) * 0.5f);

                top.top = jigsawEditableView.getView().getTop() - scrollerWidth / 2;
                // As with the left strip, centerY is fixed before top is clamped to 0.
                top.setCenterY((top.top + top.top + scrollerWidth) * 0.5f);

                if (top.top < 0) {
                    top.top = 0;
                }
                top.bottom = top.top + scrollerWidth;

                top.setBottom(top.bottom);
                top.setRight(top.right);

                addVerticalBorder(smallList, top, jigsawEditableView, 2);

                // 右边(右，右，上，下)
                FreeRectF right = new FreeRectF();

                right.left = jigsawEditableView.getView().getRight() - scrollerWidth / 2;

                // The inner assignment sets right.right before the center is taken. Example: view
                // right 1000, scrollerWidth 20 gives 990 to 1010 and centerX 1000; with
                // layoutWidth 1000 the clamp moves it to 980 to 1000.
                right.setCenterX((right.left + (right.right = right.left + scrollerWidth)) * 0.5f);

                if (right.right > layoutWidth) {
                    // 靠近边缘时 重新布局
                    right.right = layoutWidth;
                    right.left = right.right - scrollerWidth;
                }
                right.top = jigsawEditableView.getView().getTop();
                right.bottom = jigsawEditableView.getView().getBottom();

                right.setCenterY((right.top + right.bottom) * 0.5f);
                right.setBottom(right.bottom);
                // The rightEdge is taken from the unclamped position (1010 in the example above),
                // not from the clamped right.right.
                right.setRight(jigsawEditableView.getView().getRight() + scrollerWidth / 2);
                addHorizontalBorder(bigList, right, jigsawEditableView, 3);

                // 下边(左，右，下，下)
                FreeRectF bottom = new FreeRectF();
                bottom.left = jigsawEditableView.getView().getLeft();
                bottom.right = jigsawEditableView.getView().getRight();

                bottom.setCenterX((bottom.left + bottom.right) * 0.5f);
                bottom.setRight(bottom.right);
                bottom.top = jigsawEditableView.getView().getBottom() - scrollerWidth / 2;
                // The inner assignment sets bottom.bottom first, so centerY lands on the view's
                // bottom before any clamp.
                bottom.setCenterY((bottom.top + (bottom.bottom = bottom.top + scrollerWidth)) * 0.5f);

                if (bottom.bottom > layoutHeight) {
                    // 靠近边缘时 重新布局
                    bottom.bottom = layoutHeight;
                    bottom.top = bottom.bottom - scrollerWidth;
                }
                // The bottomEdge, like rightEdge above, keeps the unclamped value of view bottom
                // plus half the thickness.
                bottom.setBottom(jigsawEditableView.getView().getBottom() + scrollerWidth / 2);

                addVerticalBorder(smallList, bottom, jigsawEditableView, 1);

            }

        }
        // The x-moving strips stay ahead of the y-moving strips in the final list.
        bigList.addAll(smallList);
        // The same list object is kept in the borders field and returned.
        borders = bigList;
        return bigList;
    }

    /**
     * 大边条数据 边条分组 ，一条大边 被四边的 JigsawEditableView 占用
     */
    @Override
    protected void addHorizontalBorder(List<BorderConstraints> list, RectF rectF,
            JigsawEditableView jigsawEditableView, int t) {

        // Each strip gets its own constraint holding one rect. Being flagged horizontal makes
        // snapX act on it and snapY pass its step through.
        BorderConstraints borderConstraints = createBorderConstraints();
        borderConstraints.setHorizontal(true);
        borderConstraints.addRect(rectF);
        list.add(borderConstraints);
        // Only codes 3 and 4 attach a view; any other code leaves the strip with no view attached.
        if (t == 3) {
            borderConstraints.addLeftView(jigsawEditableView);
        } else if (t == 4) {
            borderConstraints.addRightView(jigsawEditableView);
        }
    }

    /**
     * 小边条数据 边条分组 ，一条小边 被相邻的 JigsawEditableView两两占用(左上,右上,左下,右下)
     */
    @Override
    protected void addVerticalBorder(List<BorderConstraints> list, RectF rectF,
            JigsawEditableView jigsawEditableView, int t) {
        BorderConstraints borderConstraints = createBorderConstraints();
        // Flagged not horizontal, so only snapY limits this strip.
        borderConstraints.setHorizontal(false);
        borderConstraints.addRect(rectF);
        list.add(borderConstraints);
        // Only codes 1 and 2 attach a view here.
        if (t == 1) {
            borderConstraints.addTopView(jigsawEditableView);
        } else if (t == 2) {
            borderConstraints.addBottomView(jigsawEditableView);
        }
    }

    @Override
    protected BorderConstraints createBorderConstraints() {

        // Each call creates a new limiter carrying the current layoutType, which may be null if
        // setLayoutType was never called.
        ScrollLimiter scrollLimiters = new ScrollLimiter();
        scrollLimiters.setLayoutType(layoutType);

        return scrollLimiters;
    }

    /**
     * layoutType stays null until setLayoutType is called, and then no apectresizable check in the
     * limiters can match.
     */
    public FreeLayoutPhotoScrollerLine(Context context, List<JigsawEditableView> views, int layoutWidth, int layoutHeight) {
        super(context, views, layoutWidth, layoutHeight);
    }

    public void setLayoutType(JigsawLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Decides whether a proposed drag step for one strip is allowed, using the views attached on
     * each side.
     */
    public static class ScrollLimiter extends BorderConstraints {

        private JigsawLayoutType layoutType;

        /**
         * x is the offset already applied and dx the proposed step. The tested position is centerX
         * + x + dx, and the whole step is either returned or replaced by 0. Example: centerX 500,
         * x 30, dx -5, a left view with left 400, scrollerWidth 20: 525 is not below 420, so -5 is
         * returned.
         */
        @Override
        public int snapX(int x, int dx, float scrollerWidth, int layoutWidth, int layoutHeight) {
            // Only horizontal strips move along x; any other strip passes dx through unchanged.
            // The first rect must be a FreeRectF, which buildBorders always adds.
            if (horizontal) {
                FreeRectF targetRectF = (FreeRectF) this.rects.get(0);
                float centerX = targetRectF.getCenterX();

                if (leftViews != null) {
                    for (JigsawEditableView jigsawEditableView : leftViews) {
                        // 保证两边都关联的子View必须保留 limit
                        if ((centerX + x + dx) < (jigsawEditableView.getView().getLeft() + scrollerWidth)) {
                            return 0;
                        }
                    }

                    // For the apectresizable type, an x move is also tied to height: the cached
                    // bottom edge plus the offset must stay within layoutHeight.
                    if ((JigsawLayoutType.apectresizable == layoutType)) {
                        if ((targetRectF.getBottomEdge() + x + dx) > layoutHeight) {
                            return 0;
                        }
                    }
                } else {
                    // 保证自身滚动条滑动时 不超过边界 limit
                    if ((centerX + x + dx) < 0) {
                        return 0;
                    }
                }

                if (rightViews != null) {
                    for (JigsawEditableView jigsawEditableView : rightViews) {
                        // Keeps the strip center at least one strip width short of each right
                        // view's right edge.
                        if ((centerX + x + dx) > (jigsawEditableView.getView().getRight() - scrollerWidth)) {
                            // 保证两边都关联的子View必须保留 limit
                            return 0;
                        }
                    }

                    if ((JigsawLayoutType.apectresizable == layoutType)) {
                        if ((x + dx) <= 0) {
                            // Only a net leftward or zero offset is checked; its size is added to
                            // the bottom edge. Example: bottomEdge 990, x + dx -20, layoutHeight
                            // 1000 gives 1010, so the step is blocked.
                            if ((targetRectF.getBottomEdge() + Math.abs(x + dx)) > layoutHeight) {
                                return 0;
                            }

                        }
                    }
                } else {
                    // 保证自身滚动条滑动时 不超过边界 limit
                    if ((centerX + x + dx) > layoutWidth) {
                        return 0;
                    }
                }
            }
            return dx;
        }

        @Override
        public int snapY(int y, int dy, float scrollerWidth, int layoutWidth, int layoutHeight) {
            // Mirrors snapX along y for strips not flagged horizontal; horizontal strips return dy
            // unchanged.
            if (!horizontal) {
                FreeRectF targetRectF = (FreeRectF) this.rects.get(0);
                float centerY = targetRectF.getCenterY();

                if (topViews != null) {

                    for (JigsawEditableView jigsawEditableView : topViews) {
                        // Keeps the center at least one strip width below each top view's top
                        // edge.
                        if ((centerY + y + dy) < (jigsawEditableView.getView().getTop() + scrollerWidth)) {
                            return 0;
                        }
                    }

                    if ((JigsawLayoutType.apectresizable == layoutType)) {
                        // The comparison here is >=, so reaching layoutWidth exactly is already
                        // blocked.
                        if ((targetRectF.getRightEdge() + y + dy) >= layoutWidth) {
                            return 0;
                        }
                    }

                    // The upper bound on layoutHeight is applied only when top views are present.
                    if ((centerY + y + dy) > layoutHeight) {
                        return 0;
                    }
                }

                if (bottomViews != null) {

                    for (JigsawEditableView jigsawEditableView : bottomViews) {
                        // Keeps the center at least one strip width above each bottom view's
                        // bottom edge.
                        if ((centerY + y + dy) > (jigsawEditableView.getView().getBottom() - scrollerWidth)) {
                            return 0;
                        }
                    }
                    // The lower bound of 0 is applied only when bottom views are present.
                    if ((centerY + y + dy) < 0) {
                        return 0;
                    }

                    // A negative dy (upward step) enlarges the tested right edge of each bottom
                    // view.
                    if (JigsawLayoutType.apectresizable == layoutType) {

                        for (JigsawEditableView jigsawEditableView : bottomViews) {

                            // This check uses only the current step dy, not y.
                            if (-dy + jigsawEditableView.getView().getRight() > layoutWidth) {
                                return 0;
                            }
                        }

                    }
                }

            }
            return dy;
        }

        /**
         * Called by createBorderConstraints on every new limiter.
         */
        public void setLayoutType(JigsawLayoutType layoutType) {
            this.layoutType = layoutType;
        }
    }

    /**
     * @ClassName: FreeRectF
     * @Description: 添加扩展属性
     */
    public static class FreeRectF extends RectF {

        /**
         * The extra fields are separate from the inherited left, top, right and bottom, and only
         * the setters below write them.
         */
        private float bottomEdge;
        private float rightEdge;
        private float centerX;
        private float centerY;

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public float getBottomEdge() {
            return bottomEdge;
        }

        public float getRightEdge() {
            return rightEdge;
        }

        public void setCenterX(float centerX) {
            this.centerX = centerX;
        }

        public void setCenterY(float centerY) {
            this.centerY = centerY;
        }

        /**
         * Writes bottomEdge only; the inherited bottom field is unchanged.
         */
        public void setBottom(float bottom) {
            this.bottomEdge = bottom;
        }

        /**
         * Writes rightEdge only; the inherited right field is unchanged.
         */
        public void setRight(float right) {
            this.rightEdge = right;
        }

        /**
         * createFromParcel builds a plain RectF, so the four extra fields are not restored from a
         * parcel.
         */
        public static final Parcelable.Creator<RectF> CREATOR = new Parcelable.Creator<RectF>() {
            @Override
            public RectF createFromParcel(Parcel in) {
                RectF rectF = new RectF();
                rectF.readFromParcel(in);
                return rectF;
            }

            @Override
            public RectF[] newArray(int size) {
                return new RectF[size];
            }
        };
    }
}
