/*
 * Shows the home screen: a paged carousel of recommended poster categories with one dot tab per
 * category, plus buttons that open the course dialog, the poster, layout and splice modules and
 * the about page. onCreateView calls bindViews and then setupViewPager, in that order, because the
 * pager setup uses the viewPager and tabLayout that bindViews finds. The carousel advances itself
 * every 5 seconds through AutoScrollHandler, which reads the position that onPageSelected stores
 * in pageTracker. onResume starts that timer and onPause stops it, and any page change restarts
 * it. Tapping a carousel item reaches bind, which opens the poster module at that category.
 */
package us.renbenix.april.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util2.ItemBinder;

import app.recommend.RecommendRepository;

import util.ViewFinder;

import pager.PageTracker;

import agreement.AgreementStore;

import router.ThirdPartyRouter;

import java.util.Locale;

import us.renbenix.april.AboutActivity;
import us.renbenix.april.MainActivity;
import us.renbenix.april.MainApplication;
import us.renbenix.april.adapter.HomeAdapter;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.course.CourseFragment;
import us.renbenix.april.view.widget.ZoomOutPageTransformer;
import us.renbenix.april_collage.R;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;

public class HomeFragment extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener, ItemBinder<Integer> {

    private View aboutView;

    ViewPager viewPager;
    TabLayout tabLayout;
    HomeAdapter adapter;
    PageTracker pageTracker;

    /**
     * Built with Handler's default constructor on the thread that creates the fragment, so its
     * delayed messages run there. Message 0 is the only one it sends or removes.
     */
    AutoScrollHandler autoScrollHandler = new AutoScrollHandler();

    private boolean resumedOnce = false;

    /**
     * Must run after bindViews has set viewPager and tabLayout. It adds one dot tab for each count
     * from getCategoryCount and registers this fragment as the adapter's item click listener, so
     * bind receives taps. It also registers the fragment as the pager's listener, so
     * onPageSelected sees every page change.
     */
    private void setupViewPager() {
        adapter = createAdapter();
        adapter.setItemClickListener(this);

        int loopedCount = adapter.getCategoryCount();
        pageTracker = new PageTracker(0, loopedCount);

        for (int i = 0; i < loopedCount; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.home_dot_layout, null);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }

        viewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one built instead of recreating them on
        // each swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);

        // Starts the pager at whatever position the new tracker reports as current.
        viewPager.setCurrentItem(pageTracker.getCurrentPosition());
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    private void openLayoutModule() {
        // A layout-mode request takes precedence over a layout-index request. With neither flag
        // set, the plain layout screen opens.
        if (IntentManager.getInstance().isLayoutModeRequest()) {
            ThirdPartyRouter.startLayoutWithMode(getActivity(), null, LayoutActivity.layoutWithModeRequestCode);
        } else {
            if (IntentManager.getInstance().isLayoutIndexRequest()) {
                ThirdPartyRouter.startLayoutWithIndex(getActivity(), null, 0);
            } else {
                ThirdPartyRouter.startLayout(getActivity());
            }
        }
    }

    private void openSpliceModule() {
        ThirdPartyRouter.startSplice(getActivity());
        RecommendRepository.getInstance().init(getContext().getApplicationContext());
    }

    protected HomeAdapter createAdapter() {
        // When no recommend category is available, the adapter is given a null list instead of
        // failing here.
        PGProductCategory category = PGPosterAPI.getInstance().getRecommendCategory(true);
        return new HomeAdapter(getActivity(), category == null ? null : category.productCategoryList);
    }

    protected void bindViews(View view) {
        view.findViewById(R.id.home_help).setOnClickListener(this);

        view.findViewById(R.id.home_poster).setOnClickListener(this);
        view.findViewById(R.id.home_layout).setOnClickListener(this);
        view.findViewById(R.id.home_splice).setOnClickListener(this);

        aboutView = view.findViewById(R.id.tv_about);
        aboutView.setOnClickListener(this);

        // show privacy at first time
        Locale locale = Locale.getDefault();
        // The dialog needs a Chinese default language plus either a pending agreement or a first
        // launch. For example, an en_US device never sees it here, while a zh_CN device on first
        // launch does.
        if ((AgreementStore.needShowAgreement(getContext()) || MainApplication.isFirstLaunch()) && "zh".equalsIgnoreCase(locale.getLanguage())) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showAgreementDialog();
                // Clearing the first-launch flag means a later bindViews can show the dialog again
                // only if AgreementStore still reports that the agreement is needed.
                MainApplication.setFirstLaunch(false);
                aboutView.setVisibility(View.VISIBLE);
            }
        }

        viewPager = ViewFinder.find(view, R.id.home_pager);
        tabLayout = ViewFinder.find(view, R.id.home_tab);
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_help) {
            openCourse();
        } else if (id == R.id.home_layout) {
            openLayoutModule();
        } else if (id == R.id.home_poster) {
            openPoster();
        } else if (id == R.id.home_splice) {
            openSpliceModule();
        } else if (id == R.id.tv_about) {
            openAbout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(root);
        setupViewPager();
        return root;
    }

    @Override
    public void onDestroyView() {
        IntentManager.release();
        super.onDestroyView();
    }

    @Override
    public void onPageSelected(int position) {
        // The tab strip is indexed by category while the pager position is not, so the dot is
        // moved to the mapped real index. The raw pager position is what gets stored for the
        // auto-scroll handler.
        int realPosition = pageTracker.getRealPosition(position);
        tabLayout.setScrollPosition(realPosition, 0, true);
        pageTracker.setCurrentPosition(position);
        // A manual swipe also lands here, so the next automatic advance comes a full 5 seconds
        // after any page change.
        autoScrollHandler.restartAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending advance so the carousel does not move while the fragment is paused.
        autoScrollHandler.stopAutoScroll();
        getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a fresh advance 5 seconds out, replacing any that is still
        // pending.
        autoScrollHandler.restartAutoScroll();
        if (resumedOnce) {
            getActivity();
        }
        resumedOnce = true;
    }

    private void openCourse() {
        new CourseFragment().show(getFragmentManager(), "Course");
    }

    private void openPoster() {
        ThirdPartyRouter.startPoster(getActivity(), PosterActivity.ProcessFlags.combineFlags(0, 0));
    }

    private void openPosterCategory(int position) {
        // Passes the tapped position combined with a fixed flag value, where openPoster combines
        // two zeros.
        ThirdPartyRouter.startPoster(getActivity(),
                PosterActivity.ProcessFlags.combineFlags(position, 1073741824));
    }

    private void openAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    @Override
    public void bind(View view, Integer position) {
        // Called with the position of the tapped carousel item and forwards it unchanged as the
        // poster category.
        openPosterCategory(position);
    }

    private class AutoScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Scheduling the next tick before moving keeps the loop running. The setCurrentItem
            // call below then fires onPageSelected, which removes this message and posts a new
            // one, so the gap stays 5 seconds.
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
            int currentPos = pageTracker.getCurrentPosition();
            // wrap around at the end of the looped range
            if (currentPos >= 1000000 - 1) {
                // The adapter's last position is 999999; from there the pager goes back to 0.
                currentPos = 0;
            } else {
                currentPos++;
            }
            // Scrolls with animation to the next position taken from pageTracker.
            viewPager.setCurrentItem(currentPos, true);
        }

        public void restartAutoScroll() {
            autoScrollHandler.removeMessages(0);
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        }

        public void stopAutoScroll() {
            autoScrollHandler.removeMessages(0);
        }
    }

}
