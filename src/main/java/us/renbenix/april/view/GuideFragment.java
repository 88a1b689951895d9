/*
 * A fragment that shows the guide pages and tells its host when the guide may close. A
 * CallbackList holds two conditions. Item 0 is removed once the install flags report everything
 * installed, either right away or from an InstallManager callback. Item 1 is removed by a page
 * click or by a 5-second timer. The onEmpty callback checks the install state again before calling
 * the host's GuideCompleteListener. setupGuide runs in onCreateView after bindViews, and the
 * install listener is dropped in onDestroy.
 */
package us.renbenix.april.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import util.ViewFinder;

import pgsdk.install.InstallFlags;
import pgsdk.install.InstallListener;
import pgsdk.install.InstallManager;

import app.util2.CallbackList;
import log.Logger;

import us.renbenix.april.adapter.GuideAdapter;
import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.widget.viewpager.CirclePageIndicator;
import us.renbenix.april_collage.R;

public class GuideFragment extends BaseFragment implements InstallListener {

    public interface GuideCompleteListener {

        public void onGuideComplete();
    }

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private Handler handler = new Handler();

    private GuideCompleteListener listener;

    /**
     * Created in setupGuide; the click listener and the timer task only use it after that, once a
     * click or the delay occurs.
     */
    private CallbackList conditionChecker;

    private void setupGuide() {
        GuideAdapter adapter = new GuideAdapter(getActivity());
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click cancels the pending timer and removes item 1 at once, so the user can
                // end the wait early.
                handler.removeCallbacks(autoAdvanceTask);
                conditionChecker.removeItem(1);
            }
        });

        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        pageIndicator.setViewPager(viewPager);
        adapter.getCount();
        // The indicator stays bound to the pager, but INVISIBLE hides it while keeping its layout
        // space.
        pageIndicator.setVisibility(View.INVISIBLE);

        // The application context is kept so the later onEmpty check does not depend on the
        // fragment still being attached.
        final Context appContext = getContext().getApplicationContext();
        conditionChecker = new CallbackList();
        conditionChecker.addItem(0); // 接口回调
        conditionChecker.addItem(1); // 定时和点击

        conditionChecker.setListener(new CallbackList.OnEmptyListener() {
            @Override
            public void onEmpty() {
                Logger.debug("GuideFragment :Condition: onComplete");
                // If installation is not complete at this moment, finishGuide is skipped, and
                // nothing in this fragment calls it again.
                if (InstallFlags.isAllInstalled(appContext)) {
                    finishGuide();
                }

            }
        });

        // When everything is already installed, condition 0 is cleared at once and no install
        // listener is registered.
        if (InstallFlags.isAllInstalled(appContext)) {
            conditionChecker.removeItem(0);
        } else {
            InstallManager.getInstance().addListener(this);
        }

        // After 5000 ms the timer clears condition 1, unless a click has already cancelled it.
        handler.postDelayed(autoAdvanceTask, 5000);
    }

    private void bindViews(View root) {
        viewPager = ViewFinder.find(root, R.id.guide_pager);
        pageIndicator = ViewFinder.find(root, R.id.guide_indicator);
    }

    private void finishGuide() {
        if (listener != null) {
            listener.onGuideComplete();
        }
    }

    private Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            conditionChecker.removeItem(1);
        }

    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener null, so finishGuide does
        // nothing.
        if (context instanceof GuideCompleteListener) {
            listener = (GuideCompleteListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        bindViews(view);
        setupGuide();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers the case where installation never finishes while the fragment is alive.
        InstallManager.getInstance().removeListener(this);
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onInstallStart(int flag) {

    }

    @Override
    public void onInstallFinish(int flag, boolean success) {
        if (success) {
            if (InstallFlags.isAllInstalled(getContext())) {
                InstallManager.getInstance().removeListener(this);

                // The removal is posted to the UI thread, so conditionChecker is changed on the
                // same thread as the click and timer tasks.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conditionChecker.removeItem(0);
                    }
                });
            }
        } else {
            // On failure only a toast is shown; condition 0 stays in the list, so the guide cannot
            // finish through this path.
            InstallManager.getInstance().removeListener(this);

            Toast.makeText(getContext(), R.string.guide_install_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
