/*
 * Pairs a scrollable TabLayout with a ViewPager whose PosterPagerAdapter turns each poster group
 * into a card page. setSource swaps the groups. refreshTabs rebuilds the tabs and then applies the
 * store assist once. Subclasses choose the adapter type and how the assist picks the first page.
 */
package us.renbenix.april.module.store.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.store.adapter.OnCardListener;
import us.renbenix.april.module.store.adapter.PosterPagerAdapter;
import us.renbenix.april.module.store.model.PosterAssist;
import us.renbenix.april.module.store.model.PosterSource;
import us.renbenix.april.module.store.model.StoreAssist;
import log.Logger;

public class PosterPagerView extends FrameLayout {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected PosterPagerAdapter pagerAdapter;
    protected StoreAssist storeAssist;
    /**
     * Set once the assist has been applied, so later refreshTabs calls leave the current page
     * alone.
     */
    protected boolean initialized;

    public PosterPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAdapter();
    }

    public void setOnCardListener(OnCardListener listener) {
        pagerAdapter.setCardListener(listener);
    }

    public void setSource(PosterSource source) {
        pagerAdapter.updateSource(source);
    }

    public void setStoreAssist(StoreAssist storeAssist) {
        this.storeAssist = storeAssist;
        // Kept here for applyInitAssist and passed to the adapter, which copies it only into cards
        // created afterwards.
        pagerAdapter.setStoreAssist(storeAssist);
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void removePageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.removeOnPageChangeListener(listener);
    }

    public void refreshTabs() {
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // The ViewPager is told the new page count before applyInitAssist may call setCurrentItem
        // on it.
        pagerAdapter.notifyDataSetChanged();

        applyInitAssist();
    }

    public void refreshCurrentPage() {
        int current = viewPager.getCurrentItem();
        // Clears the current card's adapter and then notifies it of a change.
        pagerAdapter.recycleCard(current);
        pagerAdapter.refreshCard(current);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Runs from the constructor through initAdapter, before subclass fields exist.
     */
    protected PosterPagerAdapter createAdapter() {
        return new PosterPagerAdapter(getContext());
    }

    private void initViews() {
        inflate(getContext(), R.layout.card_pager_view, this);
        tabLayout = ViewFinder.findView(this, R.id.cpv_tab);
        viewPager = ViewFinder.findView(this, R.id.cpv_pager);
    }

    private void initAdapter() {
        pagerAdapter = createAdapter();
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The adapter is attached first so setupWithViewPager builds the tabs from it.
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void applyInitAssist() {
        if (!initialized && null != storeAssist && storeAssist instanceof PosterAssist) {
            initialized = true;
            int initPosition = ((PosterAssist) storeAssist).getInitPosition();
            // Out-of-range positions fall back to page 0; e.g. with 4 groups, initPosition 4
            // selects page 0 while 2 selects page 2.
            if (initPosition >= pagerAdapter.getCount()) {
                Logger.warn("PosterPagerView :checkInitAssist: initPosition is over");
                setCurrentItem(0);
            } else {
                setCurrentItem(initPosition);
            }
        }
    }

}
