/*
 * Pager of posters with a toolbar menu for deleting the current one. A page selection reaches the
 * listener only while the view is shown, and any toolbar menu click asks the listener to delete
 * the current page's Uri, first calling onLastItem when only one page remains. refreshAdapter
 * redraws the pages and smoothly moves to the source's current index.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PosterPagerAdapter;
import us.renbenix.april.module.view.rtlviewpager.RtlViewPager;

import previewdata.PreviewSource;

public class PosterPagerView extends FrameLayout implements
        ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener
{
    private PosterPagerAdapter adapter;
    private Toolbar toolbar;
    private RtlViewPager viewPager;
    private PagerListener listener;

    public PosterPagerView(Context context)
    {
        this(context, null);
    }

    public PosterPagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
        // initViews must run first, since setupAdapter uses the toolbar and pager it finds.
        setupAdapter();
    }

    private void setupAdapter()
    {
        toolbar.inflateMenu(R.menu.poster_pager_menu);
        toolbar.setOnMenuItemClickListener(this);

        adapter = new PosterPagerAdapter(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.poster_pager_view, this);

        viewPager = ViewFinder.findView(this, R.id.poster_pager_view);
        toolbar = ViewFinder.findView(this, R.id.poster_pager_toolbar);
    }

    public void setCurrentPage(int index)
    {
        viewPager.setCurrentItem(index);
    }

    public void smoothScrollToPage(int index)
    {
        viewPager.setCurrentItem(index, true);
    }

    public void refreshAdapter()
    {
        // The change is signalled through the pager's reverse adapter rather than through the
        // adapter field.
        viewPager.getReverseAdapter().notifyDataSetChanged();

        PreviewSource source = adapter.getDataSource();
        // Without a source the pages are redrawn but the position is left as it is.
        if (source != null)
        {
            smoothScrollToPage(source.getCurrentIndex());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // nothing to do.
    }

    @Override
    public void onPageSelected(int position)
    {
        // isShown filters out selections made while this view or a parent is hidden, such as
        // setCurrentPage calls before it is displayed.
        if (listener != null && isShown())
        {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // nothing to do.
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        if (listener != null)
        {
            // The clicked item itself is not inspected. With a single page left, onLastItem is
            // called and onDelete still follows for that page.
            int count = adapter.getCount();
            if (count == 1)
            {
                listener.onLastItem();
            }

            int currentItem = viewPager.getCurrentItem();
            Uri uri = adapter.getUri(currentItem);

            listener.onDelete(uri);
        }

        // Returns false, reporting the click to the toolbar as not handled.
        return false;
    }

    public void setOnPageChangeListener(PagerListener listener)
    {
        this.listener = listener;
    }

    public void setPreviewSource(PreviewSource source)
    {
        adapter.setDataSource(source);
    }

    public interface PagerListener
    {
        void onLastItem();

        void onPageSelected(int position);

        void onDelete(Uri uri);
    }
}
