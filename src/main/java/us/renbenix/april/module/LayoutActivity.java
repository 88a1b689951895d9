/*
 * Activity that hosts a LayoutFragment and loads the photos passed in through its intent once
 * storage permission is granted. Touch and back events go to the current fragment first, and the
 * activity handles them only when the fragment declines. Shared event hubs and bitmap caches are
 * emptied when the activity releases its resources.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.MotionEvent;

import widget.TranslucentDialog;

import app.edit.LoadPhotosTask;

import app.bitmapcache.BitmapCacheManager;

import permissions.PermissionList;
import permission.PermissionListener;


import log.Logger;

import pgsdk.install.ResourceInstaller;

import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.permission.PermissionActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.layout.data.BitmapCache;

import event.EventCenter;

public class LayoutActivity extends PermissionActivity {

    public static int layoutRequestCode;
    /**
     * layoutRequestCode is 0 by default; layoutWithModeRequestCode is 1.
     */
    public static int layoutWithModeRequestCode = 1;

    protected BaseFragment currentFragment;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout);
        // The layout templates load (behind a dialog) once the built-in database is in place.
        ResourceInstaller.getInstance().install(this);
        // The permission callback is registered before the fragment is set up; request data is
        // parsed only from its success path.
        setPermissionListener(new PermissionCallback());
        setupFragment();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        clearObservers();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A fragment that claims the event stops it from reaching the activity's views.
        if (currentFragment != null && currentFragment.interceptTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The default back action runs when there is no fragment, or when the fragment's screen
        // stack did not consume back.
        if (currentFragment == null) {
            super.onBackPressed();
        } else if (currentFragment.handleBackPressed()) {
            Logger.log("MainActivity :onBackPressed:");
        } else {
            super.onBackPressed();
        }
    }

    private void parseRequestData() {
        if (getIntent() == null) { return; }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) { return; }
        // "request_template" may be absent and is then passed to the task as null. Only a
        // non-empty "request_data" path array starts the load.
        String templateValue = bundle.getString("request_template");
        String[] photoList = bundle.getStringArray("request_data");
        if (photoList == null || photoList.length == 0) { return; }
        // The photos load in a task with a translucent dialog built on this activity.
        new LoadPhotosTask(templateValue, new TranslucentDialog(this)).execute(photoList);
    }

    private void setupFragment() {
        // This host configures the module bitmap cache with false; PosterActivity passes true.
        BitmapCache.getInstance().configure(false);
        // Either branch installs a new LayoutFragment in main_container, replacing an existing
        // fragment or adding a first one.
        if (currentFragment != null) {
            currentFragment = new LayoutFragment();
            replaceFragment(R.id.main_container, (LayoutFragment) currentFragment);
        } else {
            currentFragment = new LayoutFragment();
            addFragment(R.id.main_container, (LayoutFragment) currentFragment);
        }
    }

    protected void reloadRequestData() {
        parseRequestData();
    }

    /**
     * Static, so the shared hubs and caches can be reset without an instance. Observers are
     * dropped from three hubs, and then three bitmap caches are emptied, including both the
     * app.cache and the module BitmapCache classes.
     */
    public static void clearObservers() {
        IntentManager.getInstance().deleteObservers();//清理Intent
        BitmapCacheManager.getInstance().deleteObservers();//清理监听
        EventCenter.getInstance().deleteObservers();
        BitmapCacheManager.getInstance().clearAll();
        app.cache.BitmapCache.getInstance().clearCache();
        BitmapCache.getInstance().clear();
    }

    protected class PermissionCallback implements PermissionListener {
        @Override
        public void onResult(boolean isSuccess) {
            Logger.log("LayoutActivity :permissionResult: isSuccess = " + isSuccess);
            // On denial nothing loads; on success the extras are read, and the app cache is told
            // to notify its observers.
            if (isSuccess) {
                reloadRequestData();
                app.cache.BitmapCache.getInstance().notifyChanged();
            }
        }

        @Override
        public String[] getPermissions() {
            // Storage permission is needed to read the photo paths passed in the extras.
            return PermissionList.STORAGE;
        }

        @Override
        public String getRationale() {
            return getString(R.string.permission_storage);
        }
    }
}
