/*
 * Activity that hosts a poster editor fragment and, once storage permission is granted, loads the
 * photos (with thumbnails) passed in its intent. Unlike LayoutActivity, it builds its fragment
 * through the overridable createFragment and passes an int process key read from the extras.
 * ProcessFlags packs flag bits and a value into that key, and PosterFragment uses it to pick its
 * first page. Touch, back and cleanup work as in LayoutActivity.
 */
package us.renbenix.april.module;

import android.os.Bundle;
import android.view.MotionEvent;

import permissions.PermissionList;
import permission.PermissionListener;

import widget.TranslucentDialog;

import app.edit.LoadPhotosWithThumbTask;

import app.bitmapcache.BitmapCacheManager;


import log.Logger;

import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.permission.PermissionActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.layout.data.BitmapCache;

import event.EventCenter;

public class PosterActivity extends PermissionActivity {

    // The process key keeps its flags in the top two bits and its value in the lower 30 bits.
    public static class ProcessFlags {
        /**
         * As an int this mask is negative; its complement, 0x3FFFFFFF, keeps the value bits.
         */
        private static final int FLAG_KEY_MASK = 0xC0000000;

        /**
         * For example, stripFlags(0x40000005) gives 5.
         */
        public static int stripFlags(int key) {
            return key & ~FLAG_KEY_MASK;
        }

        /**
         * For example, extractFlags(0x40000005) gives 0x40000000. A key with no flag bits gives 0.
         */
        public static int extractFlags(int key) {
            return key & FLAG_KEY_MASK;
        }

        /**
         * Value bits come only from key and flag bits come only from flags; for example,
         * combineFlags(7, 0x80000000) gives 0x80000007, and combineFlags(0, 0) gives 0.
         */
        public static int combineFlags(int key, int flags) {
            return (key & ~FLAG_KEY_MASK) | (flags & FLAG_KEY_MASK);
        }
    }

    protected BaseFragment currentFragment;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_poster);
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
        // Only a non-empty "request_data" path array starts the load. No template is read here.
        String[] photoList = bundle.getStringArray("request_data");
        if (photoList == null || photoList.length == 0) { return; }
        new LoadPhotosWithThumbTask(new TranslucentDialog(this)).execute(photoList);
    }

    private int readProcessKey() {
        // Missing intent, extras or "process_key" all yield 0, a key with no flags, which makes
        // PosterFragment open its home page.
        if (getIntent() == null) { return ProcessFlags.combineFlags(0, 0); }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) { return ProcessFlags.combineFlags(0, 0); }
        return bundle.getInt("process_key", ProcessFlags.combineFlags(0, 0));
    }

    private void setupFragment() {
        // The poster host configures the module bitmap cache with true; LayoutActivity passes
        // false.
        BitmapCache.getInstance().configure(true);
        // Whether a fragment existed is recorded before createFragment overwrites currentFragment;
        // this decides between replace and add.
        boolean hadFragment = (currentFragment != null);
        createFragment();
        if (hadFragment) {
            replaceFragment(R.id.main_container, currentFragment);
        } else {
            addFragment(R.id.main_container, currentFragment);
        }
    }

    /**
     * Subclasses override this to install a different fragment; the poster version forwards the
     * process key.
     */
    protected void createFragment() {
        currentFragment = PosterFragment.newInstance(readProcessKey());
    }

    protected void reloadRequestData() {
        parseRequestData();
    }

    /**
     * Static, so the shared hubs and caches can be reset without an instance. Observers are
     * dropped from three hubs, and then three bitmap caches are emptied.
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
            // On success the extras are read and photo loading starts, and the app cache notifies
            // its observers; on denial nothing loads.
            if (isSuccess) {
                reloadRequestData();
                app.cache.BitmapCache.getInstance().notifyChanged();
            }
        }

        @Override
        public String[] getPermissions() {
            return PermissionList.STORAGE;
        }

        @Override
        public String getRationale() {
            return getString(R.string.permission_storage);
        }
    }
}
