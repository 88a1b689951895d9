/*
 * Shows poster categories as tabs above a paging list. onCreateView binds the views, wires the
 * adapter and tabs, then creates and attaches a presenter through the overridable createPresenter.
 * The presenter pushes categories back through showCategories, which rebuilds the tabs and the
 * adapter content. Picking an item arrives via bind, which returns the item as a result and
 * dismisses the screen. The toolbar navigation button goes back, onExit detaches the presenter,
 * and entry and removal are animated.
 */
package app.navigation;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.args.Args;
import app.base.args.BaseScreen;
import app.poster.download.PrimaryProductHolder;
import app.util2.ItemBinder;

import app.edit.util.AnimUtils;
import util.ViewFinder;
import share.ShareParams;
import poster.category.PosterCategoryContract;
import poster.category.PosterCategoryPresenter;
import log.Logger;

import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.poster.adapter.PosterPagerAdapter;
import us.renbenix.april.module.view.TabView;
import us.renbenix.april.module.view.rtlviewpager.RtlViewPager;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGCategoryTag;

public class PosterFragment extends BaseScreen implements PosterView, View.OnClickListener, ItemBinder<PGProductItem> {
    TabLayout tabLayout;
    PosterPagerAdapter pagerAdapter;
    Toolbar toolbar;
    RtlViewPager viewPager;
    PosterCategoryContract presenter;

    private void bindViews(View view) {
        toolbar = (Toolbar) ViewFinder.findView(view, R.id.poster_toolbar);
        viewPager = (RtlViewPager) ViewFinder.findView(view, R.id.poster_rtl_view_pager);
        tabLayout = (TabLayout) ViewFinder.findView(view, R.id.poster_indicator);
    }

    private void addCategoryTabs(List<PGProductCategory> categories) {

        // A null list leaves the existing tabs in place, but showCategories still passes null to
        // the adapter.
        if (categories == null) return;
        tabLayout.removeAllTabs();
        for (PGProductCategory category : categories) {
            PGCategoryTag tag = PGPosterAPI.getInstance().getCategoryTag(category.pid);
            TabView view = new TabView(getActivity());
            // Resources are found by name from the category tag's jsonKey: a key k maps to
            // drawable poster_k_selector and string poster_k.
            view.setIcon(ViewFinder.getResourceHelper().getIdentifier("poster_" + tag.jsonKey + "_selector", "drawable"));
            view.setText(ViewFinder.getResourceHelper().getIdentifier("poster_" + tag.jsonKey, "string"));
            view.setTextColor(ViewFinder.getResourceHelper().getColor(R.color.colorControlNormal));
            view.setTextSize(10);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        AnimUtils.animateIn(getActivity(), getView());
    }

    @Override
    public void showCategories(List<PGProductCategory> categories) {
        addCategoryTabs(categories);
        pagerAdapter.setCategories(categories);
        // The pager exposes a reverse adapter; that is the one notified, so the change reaches
        // what the pager displays.
        viewPager.getReverseAdapter().notifyDataSetChanged();
    }

    @Override
    public void onExit() {
        super.onExit();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Args args) {
        View view = inflater.inflate(R.layout.poster_layout, container, false);
        bindViews(view);
        initView(view, args);
        return view;
    }

    protected void initView(View view, Args args) {
        toolbar.setNavigationOnClickListener(this);
        pagerAdapter = new PosterPagerAdapter(getActivity());
        pagerAdapter.setItemListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 3 pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager creates tabs from the adapter; addCategoryTabs later replaces them
        // with custom views.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // Subclasses swap the presenter here. It is attached before the args are read and before
        // any categories arrive.
        presenter = createPresenter();
        presenter.attachView(this);
        if (args == null) {
            return;
        }
        // The value must be a ShareParams; its position selects the page to open on.
        if (args.contains("key_edit_to_poster")) {
            ShareParams info = (ShareParams) args.get("key_edit_to_poster");
            viewPager.setCurrentItem(info.position);
        }
        // The value must be an Integer item id. Scrolling is handed to the adapter as a pending
        // target, not done now.
        if (args.contains("key_home_to_recommend")) {
            int itemId = (Integer) args.get("key_home_to_recommend");
            pagerAdapter.setPendingScroll(new PosterPagerAdapter.ScrollTarget(itemId));
        }
    }

    /**
     * Called by the adapter on item click. Wraps the item in a PrimaryProductHolder under
     * key_poster_to_edit for the caller, then closes this screen.
     */
    @Override
    public void bind(View view, PGProductItem item) {
        Logger.debug("PosterModule :onItemClick: item = " + item.itemGuid);
        PrimaryProductHolder holder = new PrimaryProductHolder();
        holder.item = item;
        Args args = new Args();
        args.put("key_poster_to_edit", holder);
        setResultArgs(args);
        dismiss();
    }

    /**
     * The only click source registered here is the toolbar navigation icon; it goes back only when
     * a manager exists.
     */
    @Override
    public void onClick(View v) {
        if (getManager() != null) getManager().back();
    }

    @Override
    public void onPreRemove() {
        super.onPreRemove();
        AnimUtils.animateOut(getActivity(), getView());
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    public PosterCategoryContract createPresenter() {
        return new PosterCategoryPresenter(getActivity());
    }
}
