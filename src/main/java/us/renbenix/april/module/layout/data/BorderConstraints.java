/*
 * Holds, for one constraint, a list of rectangles, the views listed on each of its four sides and
 * whether it moves along x. snapX and snapY take the current offset and a proposed step and return
 * the step, shortened when needed. The shortened step keeps the center of the first rectangle
 * maxMargin inside the nearest listed view edge, or inside the canvas when a side has no views.
 * Only the axis chosen by horizontal is adjusted; the other method passes its step back unchanged.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import us.renbenix.april.module.jigsaw.view.JigsawEditableView;

public class BorderConstraints {
    /**
     * The first rectangle is the reference point for snapping, so it must exist before the active
     * snap method is called.
     */
    protected List<RectF> rects = new ArrayList<>();
    /**
     * Each side list stays null until its first view is added; null makes the canvas edge the
     * limit for that side.
     */
    protected List<JigsawEditableView> topViews;
    protected List<JigsawEditableView> bottomViews;
    protected List<JigsawEditableView> leftViews;
    protected List<JigsawEditableView> rightViews;
    /**
     * True makes snapX active and snapY a pass-through; false does the reverse.
     */
    protected boolean horizontal;

    public BorderConstraints() {

    }

    public void addBottomView(JigsawEditableView view) {
        if (bottomViews == null) {
            bottomViews = new LinkedList<>();
        }
        bottomViews.add(view);
    }

    public void addLeftView(JigsawEditableView view) {
        if (leftViews == null) {
            leftViews = new LinkedList<>();
        }
        leftViews.add(view);
    }

    public void addRightView(JigsawEditableView view) {
        if (rightViews == null) {
            rightViews = new LinkedList<>();
        }
        rightViews.add(view);
    }

    public void addTopView(JigsawEditableView view) {
        if (topViews == null) {
            topViews = new LinkedList<>();
        }
        topViews.add(view);
    }

    /**
     * Example with no left views: centerX 50, x 10, dx -70, maxMargin 20 gives left -10, below 20,
     * so it returns round(20 - 50 - 10) = -40 and the center lands at 20. Views are checked in
     * list order and the first crossed one decides. The left limit is tested before the right, so
     * a right correction applies only when no left one did.
     */
    public int snapX(int x, int dx, float maxMargin, int width, int height) {
        if (!horizontal) {
            return dx;
        }
        float left = rects.get(0).centerX() + x + dx;
        if (leftViews != null) {
            for (JigsawEditableView view : leftViews) {
                // The limit is the listed view's own left coordinate plus maxMargin, not its right
                // edge.
                if (left < view.getView().getLeft() + maxMargin) {
                    return Math.round(view.getView().getLeft() + maxMargin - rects.get(0).centerX() - x);
                }
            }
        } else {
            if (left < maxMargin) {
                return Math.round(maxMargin - rects.get(0).centerX() - x);
            }
        }

        if (rightViews != null) {
            for (JigsawEditableView view : rightViews) {
                if (left > view.getView().getRight() - maxMargin) {
                    return Math.round(view.getView().getRight() - maxMargin - rects.get(0).centerX() - x);
                }
            }
        } else {
            if (left > width - maxMargin) {
                return Math.round(width - maxMargin - rects.get(0).centerX() - x);
            }
        }
        return dx;
    }

    /**
     * Mirrors snapX on y: top views or 0 first, then bottom views or height. Example with no top
     * views: centerY 30, y 0, dy -25, maxMargin 10 gives top 5, below 10, so it returns round(10 -
     * 30 - 0) = -20 and the center lands at 10.
     */
    public int snapY(int y, int dy, float maxMargin, int width, int height) {
        if (horizontal) {
            return dy;
        }
        float top = rects.get(0).centerY() + y + dy;

        if (topViews != null) {
            for (JigsawEditableView view : topViews) {
                if (top < view.getView().getTop() + maxMargin) {
                    return Math.round(view.getView().getTop() + maxMargin - rects.get(0).centerY() - y);
                }
            }
        } else {
            if (top < maxMargin) {
                return Math.round(maxMargin - rects.get(0).centerY() - y);
            }
        }

        if (bottomViews != null) {
            for (JigsawEditableView view : bottomViews) {
                if (top > view.getView().getBottom() - maxMargin) {
                    return Math.round(view.getView().getBottom() - maxMargin - rects.get(0).centerY() - y);
                }
            }
        } else {
            if (top > height - maxMargin) {
                return Math.round(height - maxMargin - rects.get(0).centerY() - y);
            }
        }
        return dy;
    }

    public void addRect(RectF rectF) {
        rects.add(rectF);
    }

    public Collection<JigsawEditableView> getBottomViews() {
        return bottomViews;
    }

    public Collection<JigsawEditableView> getLeftViews() {
        return leftViews;
    }

    public List<RectF> getRects() {
        return rects;
    }

    public Collection<JigsawEditableView> getRightViews() {
        return rightViews;
    }

    public Collection<JigsawEditableView> getTopViews() {
        return topViews;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
}
