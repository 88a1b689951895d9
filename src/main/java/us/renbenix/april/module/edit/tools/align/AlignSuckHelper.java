/*
 * Decides, for each drag delta, whether the dragged item moves freely, snaps to a reference line
 * or breaks away from one, and reports the choice through AlignListener2. setLayout turns each
 * reference rect into left, center and right X lines and top, center and bottom Y lines, adds the
 * bounds center on each axis, and resets the snap state. setMode must come before setLayout,
 * because each candidate computes its distances in its constructor. onDrag then handles the two
 * axes independently, and the caller must report the item's new rect through updateItemX and
 * updateItemY after every move so the distances stay current.
 */
package us.renbenix.april.module.edit.tools.align;

import android.content.Context;
import android.graphics.Rect;

import drag.AlignLayoutInfo;
import drag.AlignListener2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.tools.align.AlignSuckData.HitType;

/**
 * 吸住
 */
public class AlignSuckHelper {

    /**
     * 切换吸附模式
     */
    public static final int MODE_SLIDE_IMAGE = 1;
    /**
     * Poster mode compares only the item's center with each line; slide-image mode compares left,
     * center and right, or top, center and bottom.
     */
    public static final int MODE_POSTER = 0;

    private int mode = MODE_SLIDE_IMAGE;

    /**
     * 吸附的第一关，拖动的像素点距离,小于该值才会吸附
     */
    private int suckDistance = 8;
    /**
     * 放开吸附时移动的像素点距离
     */
    private int suckDistanceDouble = 16;
    /**
     * 吸附的第三关，拖动的像素点距离，需要拖动超过该距离才能继续脱离之前的拖动参考线，从而继续进行下一次的吸附
     */
    private int suckDistanceTriple = 24;

    /**
     * 吸附中累计拖动的距离
     */
    private float dragAccumX = 0;
    private float dragAccumY = 0;

    // X轴方向正在判断中的吸附参照线
    List<XCandidate> xCandidates = new ArrayList<XCandidate>();
    // Y轴方向正在判断中的吸附参照线
    List<YCandidate> yCandidates = new ArrayList<YCandidate>();

    /**
     * 是否处于吸附中，吸附中只累计拖动距离，超过suckDistanceTriple才放开
     */
    private boolean xSucking = false;
    private boolean ySucking = false;

    /**
     * Orders candidates by their current minimum distance, nearest first; Collections.sort is
     * stable, so ties keep their insertion order.
     */
    private Comparator<XCandidate> xComparator = new Comparator<XCandidate>() {
        @Override
        public int compare(XCandidate x1, XCandidate x2) {
            if (x1.getMinDistance() > x2.getMinDistance()) {
                return 1;
            } else if (x1.getMinDistance() < x2.getMinDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    private Comparator<YCandidate> yComparator = new Comparator<YCandidate>() {
        @Override
        public int compare(YCandidate y1, YCandidate y2) {
            if (y1.getMinDistance() > y2.getMinDistance()) {
                return 1;
            } else if (y1.getMinDistance() < y2.getMinDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    // 拖动矩形块的数据
    private Rect itemRect;
    /**
     * Item edges and centers in table coordinates, set by setLayout and then refreshed by
     * updateItemX and updateItemY after each move.
     */
    private float itemLeft;
    private float itemRight;
    private float itemTop;
    private float itemBottom;
    private float itemCenterX;
    private float itemCenterY;

    // 拼版view的宽高
    private float anchorX;
    private float anchorY;

    private int offsetX;
    private int offsetY;

    private AlignListener2 listener;

    public AlignSuckHelper(Context context) {
        // Every threshold scales from one dimension resource: with a snap distance of 8, the
        // release jump is 16 and the break-away drag is 24.
        suckDistance = (int) context.getResources().getDimension(R.dimen.free_align_suck_distance);
        suckDistanceDouble = suckDistance * 2;
        suckDistanceTriple = suckDistance * 3;
    }

    /**
     * 当手指滑动时，尝试去吸附
     *
     * @param pixel 拖拽移动的像素点
     */
    private void suckX(float pixel) {
        // If the list is empty, as after clearCandidates, no callback fires and the item does not
        // move on this axis.
        if (xCandidates.size() > 0) {
            XCandidate x = xCandidates.get(0);
            // Distances were computed with this delta already added, so the test is on where the
            // item would sit after the move.
            if (x.getMinDistance() > suckDistance) {
                // 最近参照线的距离大于suckDistance, 执行普通的拖移
                listener.onMove(pixel, true);
            } else {
                // 吸附
                AlignSuckData data = new AlignSuckData();
                // The guide runs from (position, 0) to (position, table height), a vertical line
                // at the snap position.
                int targetPos = x.position;
                data.setStartX(targetPos);
                data.setStartY(0);
                data.setLineX(targetPos);
                data.setLineY(anchorY);
                data.setHorizontal(true);
                data.setTargetPosition(x.position);
                data.setHitType(x.getHitType());
                listener.onSuck(data);

                // From now on X deltas only accumulate until releaseX lets go, and the item stays
                // on the line meanwhile.
                xSucking = true;
            }
        }
    }

    /**
     * 当手指滑动时，尝试去吸附
     *
     * @param pixel 拖拽移动的像素点
     */
    private void suckY(float pixel) {
        if (yCandidates.size() > 0) {
            YCandidate y = yCandidates.get(0);
            if (y.getMinDistance() > suckDistance) {
                // 最近参照线的距离大于suckDistance, 执行普通的拖移
                listener.onMove(pixel, false);
            } else {
                // 吸附
                AlignSuckData data = new AlignSuckData();
                // Mirror of suckX: the guide runs horizontally from (0, position) to (table width,
                // position).
                int targetPos = y.position;
                data.setStartX(0);
                data.setStartY(targetPos);
                data.setLineX(anchorX);
                data.setLineY(targetPos);
                data.setHorizontal(false);
                data.setTargetPosition(y.position);
                data.setHitType(y.getHitType());
                listener.onSuck(data);

                ySucking = true;
            }
        }
    }

    /**
     * 吸附时X轴累计拖动超过suckDistanceTriple则放开
     */
    private void releaseX() {
        // Example with a snap distance of 8: deltas of 10, 10 and 10 while snapped sum to 30,
        // which is over 24, so the item jumps 16 in the drag direction and, if it sat on the line,
        // ends outside the 8 snap range.
        if (Math.abs(dragAccumX) > suckDistanceTriple) {
            final int adjustPixel = dragAccumX > 0 ? suckDistanceDouble : -suckDistanceDouble;
            // The accumulator is reset on release and when a new drag starts.
            dragAccumX = 0;
            listener.onRelease(true, adjustPixel);
            xSucking = false;
        }
    }

    /**
     * 吸附时Y轴累计拖动超过suckDistanceTriple则放开
     */
    private void releaseY() {
        if (Math.abs(dragAccumY) > suckDistanceTriple) {
            final int adjustPixel = dragAccumY > 0 ? suckDistanceDouble : -suckDistanceDouble;
            dragAccumY = 0;
            listener.onRelease(false, adjustPixel);
            ySucking = false;
        }
    }

    /**
     * Called at drag end; the candidates stay empty until the next setLayout.
     */
    public void clearCandidates() {
        xCandidates.clear();
        yCandidates.clear();
    }

    /**
     * 手指第一下落下时初始化四周的参照线
     */
    public void setLayout(AlignLayoutInfo info, int width, int height) {

        // Resets the snap state so a new drag never starts held on a line from the last one.
        xCandidates.clear();
        yCandidates.clear();
        xSucking = false;
        ySucking = false;
        dragAccumX = 0;
        dragAccumY = 0;

        itemRect = info.getItemRect();
        itemLeft = itemRect.left;
        itemRight = itemRect.right;
        itemTop = itemRect.top;
        itemBottom = itemRect.bottom;
        itemCenterX = itemRect.centerX();
        itemCenterY = itemRect.centerY();

        offsetX = info.getOffsetX();
        offsetY = info.getOffsetY();

        // Each reference rect adds three candidates per axis; the rect centers are ints, rounded
        // down by Rect.centerX and centerY.
        for (Rect rect : info.getOtherRects()) {
            xCandidates.add(new XCandidate(rect.left, itemLeft, itemCenterX, itemRight));
            xCandidates.add(new XCandidate(rect.centerX(), itemLeft, itemCenterX, itemRight));
            xCandidates.add(new XCandidate(rect.right, itemLeft, itemCenterX, itemRight));
            yCandidates.add(new YCandidate(rect.top, itemTop, itemCenterY, itemBottom));
            yCandidates.add(new YCandidate(rect.centerY(), itemTop, itemCenterY, itemBottom));
            yCandidates.add(new YCandidate(rect.bottom, itemTop, itemCenterY, itemBottom));
        }

        // 目标参照线
        Rect rect = info.getBoundsRect();
        // The bounds center is the only line taken from the bounds; the bounds edges are not
        // candidates.
        xCandidates.add(new XCandidate(rect.centerX(), itemLeft, itemCenterX, itemRight));
        yCandidates.add(new YCandidate(rect.centerY(), itemTop, itemCenterY, itemBottom));

        // Table size, used as the far end of each drawn guide line.
        anchorX = width;
        anchorY = height;
    }

    /**
     * 吸附
     *
     * @param dx X轴的偏移
     * @param dy Y轴的偏移
     */
    public void onDrag(float dx, float dy) {

        //  x轴
        if (dx != 0f) {
            // Free state: every candidate is measured again against the item plus this delta and
            // sorted, and the nearest one decides between a snap and a plain move.
            if (!xSucking) {
                for (XCandidate x : xCandidates) {
                    x.updateDistances(itemLeft, itemCenterX, itemRight, dx);
                }
                Collections.sort(xCandidates, xComparator);
                suckX(dx);
            } else {
                // Snapped state: the delta is only accumulated, not applied, until it passes the
                // break-away distance.
                dragAccumX += dx;
                releaseX();
            }
        }

        // y 轴
        if (dy != 0f) {
            if (!ySucking) {
                for (YCandidate y : yCandidates) {
                    y.updateDistances(itemTop, itemCenterY, itemBottom, dy);
                }
                Collections.sort(yCandidates, yComparator);
                suckY(dy);
            } else {
                dragAccumY += dy;
                releaseY();
            }
        }
    }

    /**
     * 更新拖动矩形块X轴的位置，浮层中的矩形先加上偏移
     */
    public void updateItemX(Rect rect, boolean fromFloat) {
        // The rect is shifted in place on both axes before its edges are read.
        if (fromFloat) {
            rect.offset(offsetX, offsetY);
        }
        itemLeft = rect.left;
        itemCenterX = rect.centerX();
        itemRight = rect.right;

    }

    public void updateItemY(Rect rect, boolean fromFloat) {
        if (fromFloat) {
            rect.offset(offsetX, offsetY);
        }
        itemTop = rect.top;
        itemCenterY = rect.centerY();
        itemBottom = rect.bottom;
    }


    public void setListener(AlignListener2 listener) {
        this.listener = listener;
    }

    private class XCandidate {
        /**
         * 参照线的位置
         */
        public int position;

        /**
         * 到item左边的距离
         */
        public float distToStart;
        /**
         * 到item中心的距离
         */
        public float distToCenter;
        /**
         * 到item右边的距离
         */
        public float distToEnd;

        public float minDistance;

        /**
         * 命中的类型
         */
        public HitType hitType;

        /**
         * Distances are computed at once with no delta, so the mode must already be set.
         */
        public XCandidate(int position, float itemLeft, float itemCenterX, float itemRight) {
            this.position = position;
            updateDistances(itemLeft, itemCenterX, itemRight, 0);
        }

        public void updateDistances(float itemLeft, float itemCenterX, float itemRight, float dx) {
            if (mode == MODE_SLIDE_IMAGE) {
                distToStart = Math.abs(position - (itemLeft + dx));
                distToCenter = Math.abs(position - (itemCenterX + dx));
                distToEnd = Math.abs(position - (itemRight + dx));

                // Ties favor the left edge, then the center.
                if (distToStart <= distToCenter && distToStart <= distToEnd) {
                    minDistance = distToStart;
                    hitType = HitType.Left;
                } else if (distToCenter <= distToStart && distToCenter <= distToEnd) {
                    minDistance = distToCenter;
                    hitType = HitType.CenterX;
                } else {
                    minDistance = distToEnd;
                    hitType = HitType.Right;
                }
            } else if (mode == MODE_POSTER) {
                // Poster mode measures to the center only and always reports a CenterX hit.
                minDistance = Math.abs(position - (itemCenterX + dx));
                hitType = HitType.CenterX;
            }
        }

        public HitType getHitType() {
            return hitType;
        }

        public float getMinDistance() {
            return minDistance;
        }

    }

    private class YCandidate {
        /**
         * 参照线的位置
         */
        public int position;

        /**
         * 到item上边的距离
         */
        public float distToStart;
        /**
         * 到item中心的距离
         */
        public float distToCenter;
        /**
         * 到item下边的距离
         */
        public float distToEnd;

        public float minDistance;

        /**
         * 命中的类型
         */
        private HitType hitType;

        public YCandidate(int position, float itemTop, float itemCenterY, float itemBottom) {
            this.position = position;
            updateDistances(itemTop, itemCenterY, itemBottom, 0);
        }

        /**
         * Same rules as XCandidate.updateDistances on the vertical axis, with Top, CenterY and
         * Bottom hits and ties favoring the top.
         */
        public void updateDistances(float itemTop, float itemCenterY, float itemBottom, float dy) {

            if (mode == MODE_SLIDE_IMAGE) {
                distToStart = Math.abs(position - (itemTop + dy));
                distToCenter = Math.abs(position - (itemCenterY + dy));
                distToEnd = Math.abs(position - (itemBottom + dy));

                if (distToStart <= distToCenter && distToStart <= distToEnd) {
                    minDistance = distToStart;
                    hitType = HitType.Top;
                } else if (distToCenter <= distToStart && distToCenter <= distToEnd) {
                    minDistance = distToCenter;
                    hitType = HitType.CenterY;
                } else {
                    minDistance = distToEnd;
                    hitType = HitType.Bottom;
                }
            } else if (mode == MODE_POSTER) {
                minDistance = Math.abs(position - (itemCenterY + dy));
                hitType = HitType.CenterY;
            }
        }

        public HitType getHitType() {
            return hitType;
        }

        public float getMinDistance() {
            return minDistance;
        }
    }

    /**
     * Takes effect the next time distances are computed; set it before setLayout so the candidates
     * are built in the right mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
