/*
 * Draws straight onto its own canvas and has no child views. setViewPager moves the page listener
 * from the old pager to the new one and reads the current page; after that, only onPageSelected
 * changes which dot is filled. The dot count is read from the adapter at each draw, so a change in
 * page count shows at the next invalidate.
 */
package us.renbenix.april.appbase.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.april_collage.R;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled, the others
 * are drawn lighter. It follows the pager once setViewPager is called.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(getResources().getColor(R.color.guide_indicator_page));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.guide_indicator_fill));
        radius = getResources().getDimension(R.dimen.guide_indicator_radius);
    }

    public void setViewPager(ViewPager pager) {
        // Passing the same pager again does nothing, so its listener is never added twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With no pager, no adapter or no pages, nothing is drawn.
        if (count == 0) {
            return;
        }
        // Dot centres are three radii apart and centred horizontally as a row. Example: radius 4,
        // 5 pages and width 200 give spacing 12, a first centre at (200 - 48) / 2 = 76 and a last
        // one at 124.
        float spacing = radius * 3;
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + spacing * i, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Dragging between pages does not move the dot, because onPageScrolled is left empty; the
        // dot changes only once a page is selected.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
