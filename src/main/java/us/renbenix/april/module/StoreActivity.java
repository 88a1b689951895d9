package us.renbenix.april.module;

import android.os.Bundle;
import android.os.Handler;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.BaseFragment;
import util.ViewFinder;
import log.Logger;

/**
 * Hosts the store screen by placing a StoreFragment in the activity's frame container.
 */
public class StoreActivity extends BaseActivity {
    private BaseFragment storeFragment;

    protected void initViews() {
    }

    @Override
    protected void initContent(Bundle saveInstanceState) {
        // The layout must supply R.id.frame before initFragment adds the fragment to it.
        setContentView(R.layout.activity_store);
        initFragment();
    }

    private void initFragment() {
        // The extras bundle becomes the fragment's arguments and is null when the intent lacks
        // "key_store_bundle".
        Bundle bundle = getIntent().getBundleExtra("key_store_bundle");
        storeFragment = new StoreFragment();
        storeFragment.setArguments(bundle);
        addFragment(R.id.frame, storeFragment);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; only if it does not consume it does the activity handle it
        boolean result = storeFragment.handleBackPressed();
        if (result) {
            Logger.debug("StoreActivity :onBackPressed:");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The real finish runs after the switch animation time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The qualified super is needed here because plain finish() would post this delay
                // again.
                StoreActivity.super.finish();
            }
        }, ViewFinder.getInstance().getInteger(R.integer.switch_animator_time));
    }
}
