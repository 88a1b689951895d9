/*
 * Base activity that fixes the lifecycle order for subclasses and mirrors slide animations for
 * right-to-left layouts. onCreate runs beforeCreate, then the framework onCreate, then the
 * abstract initContent; onDestroy calls releaseResources after the framework; both fragment
 * helpers commit synchronously.
 */
package us.renbenix.april.appbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import util.ConfigUtils;

import us.renbenix.april.bappbase.R;

public abstract class BaseActivity extends AppCompatActivity {

    protected void addFragment(int contentId, BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(contentId, fragment);
        // commitNowAllowingStateLoss applies the transaction before returning and does not throw
        // if state was already saved, though such a change can be lost on restore.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        // Closing slides the opposite way from opening in startActivityForResult, and both pairs
        // swap for right-to-left layouts.
        if (ConfigUtils.isRtl()) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    protected void replaceFragment(int contentId, BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(contentId, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // beforeCreate runs ahead of super.onCreate so subclasses can act before the framework
        // sets up the activity.
        beforeCreate();
        super.onCreate(savedInstanceState);
        initContent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void beforeCreate() {

    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (ConfigUtils.isRtl()) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    protected void releaseResources() {

    }

    protected abstract void initContent(Bundle savedInstanceState);

}
