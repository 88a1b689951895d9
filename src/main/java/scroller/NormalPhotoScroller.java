/*
 * setLineSize or buildBorders measures the seams, onTouchDown picks one, scrollBy moves it, and
 * release resets the cells and measures again. These calls share the borders, the current seam,
 * the whole pixels it has moved since touch down and the fractional drag not yet applied. Every
 * cell view in views both gives strips and receives the edge calls.
 */
package scroller;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import touch.TouchInterceptor;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.layout.data.BorderConstraints;

/**
 * Drags the seams between the cells of a table. Each seam is one BorderConstraints: a strip of
 * scrollerWidth around the shared edge, the cells on its two sides, and the limit that keeps every
 * cell at least scrollerWidth wide. A "horizontal" seam moves along x (cells left and right of
 * it), the others move along y. A touch down on a strip takes the gesture; scrollBy moves the
 * seam and the cells' edges with it (LayoutScroller calls on each cell); release ends the drag and
 * measures the seams again.
 */
public class NormalPhotoScroller implements TouchInterceptor {
    /**
     * Strips whose centres lie within 2 pixels on their moving axis join one seam; for example,
     * centre x 300 and 301.
     */
    private static final float SAME_EDGE = 2f;

    protected Context context;
    /**
     * Every cell: used to build the strips and reset on release.
     */
    protected List<JigsawEditableView> views;
    protected int layoutWidth;
    protected int layoutHeight;
    /**
     * The strip width, also passed to snapX; buildBorders sets it.
     */
    protected float scrollerWidth;
    /**
     * Replaced as a whole by buildBorders, never edited in place here.
     */
    protected List<BorderConstraints> borders = new ArrayList<>();

    /**
     * The seam being dragged; null when no drag is in progress.
     */
    private BorderConstraints current;
    /**
     * Whole pixels the current seam has moved since touch down, given to snapX.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Parts of a pixel dragged but not yet applied.
     */
    private float restX;
    private float restY;

    public NormalPhotoScroller(Context context, List<JigsawEditableView> views, int layoutWidth, int layoutHeight) {
        this.context = context;
        this.views = views;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
    }

    @Override
    public void setLineSize(float lineSize) {
        // lineSize is used as the strip width.
        borders = buildBorders(lineSize);
    }

    /**
     * One strip per cell edge that is not on the table's border; strips of one seam are joined.
     */
    public List<BorderConstraints> buildBorders(float scrollerWidth) {
        this.scrollerWidth = scrollerWidth;
        List<BorderConstraints> list = new ArrayList<>();
        // Example: width 20 and a right edge at x 300 give a strip from 290 to 310.
        float half = scrollerWidth / 2;
        for (JigsawEditableView view : views) {
            JigsawData.JigsawItemData data = view.getJigsawItemData();
            RectF r = cellRect(view);
            // Edges on the layout border have no neighbour and get no strip.
            if (!data.isRightBorder()) {
                addHorizontalBorder(list, new RectF(r.right - half, r.top, r.right + half, r.bottom), view, 3);
            }
            if (!data.isLeftBorder()) {
                addHorizontalBorder(list, new RectF(r.left - half, r.top, r.left + half, r.bottom), view, 4);
            }
            if (!data.isBottomBorder()) {
                addVerticalBorder(list, new RectF(r.left, r.bottom - half, r.right, r.bottom + half), view, 1);
            }
            if (!data.isTopBorder()) {
                addVerticalBorder(list, new RectF(r.left, r.top - half, r.right, r.top + half), view, 2);
            }
        }
        // Also assigned here, so calling buildBorders alone updates the seams that touches use.
        borders = list;
        return list;
    }

    private RectF cellRect(JigsawEditableView view) {
        ViewGroup.LayoutParams params = view.getView().getLayoutParams();
        // Live params are preferred, since a drag changes margins and sizes but not the item's
        // unit rectangle; without a pixel size the unit rectangle is scaled to the layout.
        if (params instanceof ViewGroup.MarginLayoutParams && params.width > 0 && params.height > 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
            return new RectF(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
        }
        RectF f = view.getJigsawItemData().getRectF();
        return new RectF(f.left * layoutWidth, f.top * layoutHeight, f.right * layoutWidth, f.bottom * layoutHeight);
    }

    /**
     * t: 3 the strip is on the cell's right edge, 4 on its left edge.
     */
    protected void addHorizontalBorder(List<BorderConstraints> list, RectF rectF, JigsawEditableView view, int t) {
        BorderConstraints border = null;
        for (BorderConstraints b : list) {
            // Matched by x alone, against the seam's first strip, so two unconnected edge pieces
            // on the same x line join one seam and move together.
            if (b.isHorizontal() && Math.abs(b.getRects().get(0).centerX() - rectF.centerX()) <= SAME_EDGE) {
                border = b;
                break;
            }
        }
        if (border == null) {
            // Made through createBorderConstraints, so a subclass can supply its own type.
            border = createBorderConstraints();
            border.setHorizontal(true);
            list.add(border);
        }
        border.addRect(rectF);
        if (t == 3) {
            // A strip on the cell's right edge means the cell lies left of the seam.
            border.addLeftView(view);
        } else if (t == 4) {
            border.addRightView(view);
        }
    }

    /**
     * t: 1 the strip is on the cell's bottom edge, 2 on its top edge.
     */
    protected void addVerticalBorder(List<BorderConstraints> list, RectF rectF, JigsawEditableView view, int t) {
        BorderConstraints border = null;
        for (BorderConstraints b : list) {
            if (!b.isHorizontal() && Math.abs(b.getRects().get(0).centerY() - rectF.centerY()) <= SAME_EDGE) {
                border = b;
                break;
            }
        }
        if (border == null) {
            border = createBorderConstraints();
            border.setHorizontal(false);
            list.add(border);
        }
        border.addRect(rectF);
        if (t == 1) {
            // A strip on the cell's bottom edge means the cell lies above the seam.
            border.addTopView(view);
        } else if (t == 2) {
            border.addBottomView(view);
        }
    }

    protected BorderConstraints createBorderConstraints() {
        return new BorderConstraints();
    }

    @Override
    public boolean intercept(MotionEvent event, Object target) {
        // target is ignored, and every strip is searched.
        return onTouchDown(event, null);
    }

    /**
     * As intercept, but with a cell given only that cell's strips are looked at.
     */
    @Override
    public boolean onTouchDown(MotionEvent event, JigsawEditableView view) {
        // Cleared first, so a touch down that hits no strip also ends any earlier selection.
        current = null;
        if (borders == null) {
            return false;
        }
        for (BorderConstraints border : borders) {
            if (view != null && !holds(border, view)) {
                continue;
            }
            // Seams are tried in build order and the first strip holding the point wins; this
            // decides crossings where strips overlap.
            for (RectF rect : border.getRects()) {
                if (rect.contains(event.getX(), event.getY())) {
                    current = border;
                    // Each drag starts from zero offset and no leftover fraction.
                    offsetX = 0;
                    offsetY = 0;
                    restX = 0;
                    restY = 0;
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holds(BorderConstraints border, JigsawEditableView view) {
        // Checks each side's view list for null before looking in it.
        return (border.getLeftViews() != null && border.getLeftViews().contains(view))
                || (border.getRightViews() != null && border.getRightViews().contains(view))
                || (border.getTopViews() != null && border.getTopViews().contains(view))
                || (border.getBottomViews() != null && border.getBottomViews().contains(view));
    }

    @Override
    public boolean isScrolling() {
        return current != null;
    }

    @Override
    public void scrollBy(float dx, float dy) {
        if (current == null) {
            return;
        }
        if (current.isHorizontal()) {
            // Only dx counts for a seam that moves along x; dy is dropped.
            restX += dx;
            // snapX gets the offset so far and the whole-pixel part of the drag; its result is the
            // step actually taken, and 0 means none.
            int step = current.snapX(offsetX, (int) restX, scrollerWidth, layoutWidth, layoutHeight);
            // The whole part is removed whether or not snapX allowed it, so a blocked move is not
            // stored up; rest 0.6 plus dx 1.7 asks for 2 and keeps 0.3, and -1.5 asks for -1 and
            // keeps -0.5.
            restX -= (int) restX;
            if (step != 0) {
                offsetX += step;
                if (current.getLeftViews() != null) {
                    for (JigsawEditableView view : current.getLeftViews()) {
                        // Cells left of the seam move their right edge and cells right of it their
                        // left edge, so the seam stays shared; step 3 widens the left cell by 3
                        // and moves the right cell's left edge 3 to the right.
                        view.onItemRemoved(step);
                    }
                }
                if (current.getRightViews() != null) {
                    for (JigsawEditableView view : current.getRightViews()) {
                        view.onItemSelected(step);
                    }
                }
            }
        } else {
            restY += dy;
            int step = current.snapY(offsetY, (int) restY, scrollerWidth, layoutWidth, layoutHeight);
            restY -= (int) restY;
            if (step != 0) {
                offsetY += step;
                // Cells above the seam move their bottom edge and cells below it their top edge,
                // by the same step.
                if (current.getTopViews() != null) {
                    for (JigsawEditableView view : current.getTopViews()) {
                        view.onItemChanged(step);
                    }
                }
                if (current.getBottomViews() != null) {
                    for (JigsawEditableView view : current.getBottomViews()) {
                        view.onItemMoved(step);
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        // A release with no drag leaves the seams as they are.
        if (current != null) {
            // Every cell is reset, not only the cells of this seam.
            for (JigsawEditableView view : views) {
                view.resetItem();
            }
            current = null;
            // The strips were measured at the old edges; rebuilding them from the changed params
            // puts them on the moved seam for the next touch.
            buildBorders(scrollerWidth);
        }
    }
}
