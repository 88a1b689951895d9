/*
 * Drives the share screen. init reads the ShareParams from the screen args and lays a scaled
 * preview of the edited bitmap over the table view's on-screen rect. It then adds a SiteLayout to
 * the container. When the entry animation from createAnimationListener ends, one of two tasks
 * runs. If the ShareRecordManager record still matches the table view, a CompressOriginTask runs
 * on that record's path. Otherwise a ShareImageTask renders the jigsaw on the main thread, writes
 * it as a JPEG (through MediaStore from Android Q on) and stores it as the record. Preview,
 * quality and site layouts are found and removed by exact class, and pause, resume and back drive
 * ShareAnimator and the fragment's lock count.
 */
package us.renbenix.april.module.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.base.args.Args;
import app.base.args.ScreenManager;
import app.image.GlideLoader;
import app.image.LoadOptions;
import app.navigation.PosterPreviewFragment;
import app.share.ShareTools;
import app.util2.AnimationEndListener;
import app.util2.BackgroundTask;

import util.ConfigUtils;
import util.ListUtils;
import util.ViewFinder;
import d2.ViewUtil;

import app.edit.util.BitmapUtils2;
import app.edit.util.JigsawBitmapUtils;
import app.edit.util.MediaStoreInserter;

import agreement.AgreementStore;

import app.bitmapcache.BigBitmapDataLoopImpl;
import app.bitmapcache.BitmapCacheManager;
import app.bitmapcache.CacheEntry;

import share.ShareParams;

import log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataTools;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.share.ShareRecordManager.ShareRecord;
import us.renbenix.april.module.share.widget.PreviewLayout;
import us.renbenix.april.module.share.widget.QualityLayout;
import us.renbenix.april.module.share.widget.SiteLayout;
import us.renbenix.edit.sdk.core.IPGEditCallback;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;
import us.renbenix.edit.sdk.core.effect.PGFilterEffect;
import us.renbenix.resource.lib.util.FileUtils;

public class ShareController implements View.OnClickListener, SiteLayout.OnSiteListener, PreviewLayout.OnPreviewListener, QualityLayout.OnQualityListener {
    /**
     * Owning screen; supplies the activity, the args, the ScreenManager and the lock that the
     * share animations hold.
     */
    protected ShareFragment fragment;
    private ShareAnimator animator;
    private FrameLayout container;
    /**
     * Preview image sized and placed to cover the table view's rect; clicking it opens the
     * PreviewLayout.
     */
    private AnimExtendImageView photoImage;
    private ImageView advImage;
    /**
     * Set from the "key_edit_to_share" arg in init; most methods dereference it, so they need init
     * to have run.
     */
    protected ShareParams editInfo;
    // 只执行一次: 重新显示原tableView
    private Runnable pendingTask = new Runnable() {
        @Override
        public void run() {
            // runPendingTask nulls the field after running it, so the origin view is made visible
            // again at most once, whichever of pause or exit comes first.
            ViewUtil.setVisibility(editInfo.getOriginView(), View.VISIBLE);
        }
    };

    /**
     * init must be called before any other method, since container, animator, photoImage and
     * editInfo are only set there.
     */
    public ShareController(ShareFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scans from the last child to the first, so the topmost visible overlay wins: with a site and
     * then a preview layout both visible, the preview is returned. Returns null for an empty
     * container or when every child is hidden.
     */
    private View findVisibleChild() {
        View child = null;
        final int count = container.getChildCount();
        if (count > 0) {
            for (int i = count - 1; i >= 0; --i) {
                final View view = container.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    child = view;
                    break;
                }
            }
        }
        return child;
    }

    /**
     * Picks one of the four adv drawables uniformly on each call; any exception is printed and the
     * image is left as it was.
     */
    private void setRandomAdvImage() {
        try {
            int[] ids = new int[]{
                    R.drawable.share_adv_btn0,
                    R.drawable.share_adv_btn1,
                    R.drawable.share_adv_btn2,
                    R.drawable.share_adv_btn3,
            };
            int index = (new Random()).nextInt(ids.length);
            int btnId = ids[index];

            advImage.setImageResource(btnId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the source bitmap to the size getQualityPreviewSize gives for the stored quality. It
     * then copies the table view's rect into photoImage's top margin, start margin, width and
     * height, so the preview sits exactly over the table view.
     */
    private void updateSharePhoto() {
        if (editInfo == null) {
            return;
        }
        JigsawPhotoTableView tableView = editInfo.getTableView();
        Rect frame = ViewUtil.getViewRect(tableView);

        // UI更新
        try {
            Bitmap sourceBitmap = editInfo.getBitmap();
            Quality quality = AgreementStore.getQuality(fragment.getActivity());
            int[] realSize = quality.getQualityPreviewSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Bitmap previewBitmap = Bitmap.createScaledBitmap(sourceBitmap, realSize[0], realSize[1], false);
            FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) photoImage.getLayoutParams();
            params.topMargin = frame.top;
            ConfigUtils.setMarginStart(params, frame.left);
            params.width = frame.width();
            params.height = frame.height();
            photoImage.setImageBitmap(previewBitmap);
            photoImage.setLayoutParams(params);

            // for splice
            if (tableView instanceof JigsawSpliceTableView) {
                photoImage.setExtendMode(2);
                animator.setAnimMode(2);
                photoImage.setFullRectSize(tableView.getTableViewWidth(), tableView.getTableViewHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any preview or quality layout with a fresh PreviewLayout and turns photo clicks off
     * until onBack or onQualitySelected turn them on again. The site layout, if present, is hidden
     * with no end listener.
     */
    private void showPreview() {
        PreviewLayout layout = new PreviewLayout(fragment.getActivity());
        layout.setOnPreviewListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        removeLayouts(PreviewLayout.class, QualityLayout.class);
        container.addView(layout, params);
        photoImage.setClickable(false);
        animator.showPreview(layout);

        View view = findChild(SiteLayout.class);
        if (view != null) {
            animator.hideSite((SiteLayout) view, null);
        }
    }

    /**
     * Removing the site, preview and quality layouts first leaves at most one SiteLayout in the
     * container. If the stored record still matches the table view, the new layout shows its saved
     * state at once.
     */
    private void showSiteLayout() {
        SiteLayout layout = new SiteLayout(fragment.getActivity());
        layout.setOnSiteListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        removeLayouts(SiteLayout.class, PreviewLayout.class, QualityLayout.class);
        container.addView(layout, params);

        if (ShareRecordManager.getInstance().isRecordCurrent(editInfo.getTableView())) {
            layout.showSaved();
        }
    }

    /**
     * Matches by exact runtime class, so subclasses of the given classes stay. Views are collected
     * first and removed after the scan, because removing inside the index loop would shift later
     * children and skip some.
     */
    private void removeLayouts(Class... classes) {
        List<View> removeList = new ArrayList<View>();
        int count = container.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                View view = container.getChildAt(i);
                for (Class clazz : classes) {
                    if (view.getClass() == clazz) {
                        removeList.add(view);
                        break;
                    }
                }
            }
        }

        if (!ListUtils.isEmpty(removeList)) {
            for (View view : removeList) {
                container.removeView(view);
            }
        }
    }

    /**
     * Sets result 1 and turns the animator off before finishAll closes every screen.
     */
    @Override
    public void onShareAgain() {
        BaseActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(1);
        }
        animator.setAnimEnabled(false);
        ScreenManager screenManager = fragment.getManager();
        if (screenManager != null) {
            screenManager.finishAll();
        }

    }

    /**
     * Sets result 1, turns animations off, then replaces the whole screen stack with a single
     * PosterPreviewFragment.
     */
    @Override
    public void onFindMore() {
        if (fragment == null) {
            return;
        }
        BaseActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.setResult(1);
        }
        animator.setAnimEnabled(false);

        ScreenManager screenManager = fragment.getManager();
        screenManager.clearAll();
        PosterPreviewFragment poster = new PosterPreviewFragment();
        screenManager.push(poster, null);
    }

    /**
     * Hands the saved file back to the caller: the record's path goes into the result_path extra
     * with RESULT_OK before all screens finish. Without a record nothing is set and the screens
     * stay open.
     */
    @Override
    public void onOpenApp() {
        if (fragment == null) {
            return;
        }
        ShareRecord record = ShareRecordManager.getInstance().getRecord();
        if (record == null) {
            Logger.log("ShareController :onApp: record is not exist");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("result_path", record.path);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        fragment.getActivity().setResult(BaseActivity.RESULT_OK, intent);

        fragment.getManager().finishAll();
    }

    /**
     * Holds the layout and controller weakly, so a running task does not keep the screen alive;
     * each step checks the references and skips its own work once they are collected.
     */
    private static class CompressOriginTask extends BackgroundTask<String, String> {
        private WeakReference<SiteLayout> layoutRef;
        private WeakReference<ShareController> controllerRef;

        public CompressOriginTask(SiteLayout layout, ShareController controller) {
            this.layoutRef = new WeakReference<SiteLayout>(layout);
            this.controllerRef = new WeakReference<ShareController>(controller);
        }

        /**
         * Counts photo items by distinct URI string: three photo items where two share a URI give
         * 2. Items of other types are not counted.
         */
        private int countUniquePhotos(List<JigsawData.JigsawItemData> dataList) {
            Map<String, String> map = new HashMap<String, String>();
            for (JigsawData.JigsawItemData data : dataList) {
                if (data instanceof PhotoItemData) {
                    Uri uri = ((PhotoItemData) data).getUri();
                    map.put(uri.toString(), "");
                }
            }
            return map.size();
        }

        @Override
        protected void onPreExecute() {
            SiteLayout view = layoutRef.get();
            if (view != null) {
                view.showLoading();
            }
        }

        /**
         * Reads the size of the image at params[0], scales it with the stored quality's
         * getQualityRealSize and decodes a thumbnail at that size. The thumbnail is written as a
         * quality-95 JPEG under a new share file name. Returns params[0] unchanged, or null once
         * the layout is gone.
         */
        @Override
        protected String doInBackground(String... params) {
            String path = null;
            SiteLayout view = layoutRef.get();
            if (view != null) {
                Quality quality = AgreementStore.getQuality(view.context);
                int[] size = BitmapUtils2.getImageSize(params[0]);
                int[] realSize = quality.getQualityRealSize(size[0], size[1]);
                Bitmap bitmap = BitmapUtils2.decodeThumbnailFile(params[0], realSize[0], realSize[1]);
                JigsawBitmapUtils.saveBitmapAsJpeg(bitmap, 95, ShareTools.createShareFileName(view.context));
                path = params[0];
            }
            return path;
        }

        /**
         * Gives the path to the site layout and ends its loading state.
         */
        @Override
        protected void onResult(String result) {
            SiteLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setSitePath(result);
                layout.dismissLoading();
            }
            ShareController controller = controllerRef.get();
            if (controller != null) {
                // Any exception here, including missing args or table data, is swallowed, so the
                // end of the task is still logged.
                try {
                    final ShareParams editInfo = (ShareParams) controller.fragment.getArgs().get("key_edit_to_share");
                    editInfo.getAppName();
                    JigsawPhotoTableView tableView = controller.editInfo.getTableView();
                    JigsawData jigsawData = tableView.getJigsawData();
                    if (jigsawData.getJigsawItemDataList() != null) {
                        countUniquePhotos(jigsawData.getJigsawItemDataList());
                    }
                } catch (Exception ignored) {
                }
            }
            Logger.log("SiteLayout :OriginPictureTask: end");
        }
    }

    /**
     * Renders, saves and records the shared image. The constructor reads the jigsaw data on the
     * calling thread, before doInBackground, and needs the controller's editInfo to be set.
     */
    private static class ShareImageTask extends BackgroundTask<Void, ShareRecord> {
        private WeakReference<SiteLayout> layoutRef;
        private WeakReference<ShareController> controllerRef;
        private JigsawData jigsawData;

        public ShareImageTask(SiteLayout layout, ShareController controller) {
            JigsawPhotoTableView tableView = controller.editInfo.getTableView();
            jigsawData = tableView.getJigsawData();
            this.layoutRef = new WeakReference<SiteLayout>(layout);
            this.controllerRef = new WeakReference<ShareController>(controller);
        }

        /**
         * For each photo item whose URI has no large bitmap cached yet, loads one through Glide
         * within BigBitmapDataLoopImpl.sizeLimit on both sides and caches it. Items with a filter
         * also get the filtered result cached under their photo id. Cached items are skipped
         * entirely, filter included.
         */
        private void prepareBitmaps(JigsawData jigsawData, PGEditCoreAPI coreAPI) {
            List<JigsawData.JigsawItemData> photoList = jigsawData.getJigsawItemDataList();
            for (JigsawData.JigsawItemData itemData : photoList) {
                if (itemData instanceof PhotoItemData) {
                    final PhotoItemData item = (PhotoItemData) itemData;
                    Uri uri = item.getUri();
                    final int photoId = item.getId();
                    BitmapCacheManager cacheManager = BitmapCacheManager.getInstance();
                    if (cacheManager.getLargeFromRepo(uri) == null) {
                        LoadOptions options = new LoadOptions(BigBitmapDataLoopImpl.sizeLimit, BigBitmapDataLoopImpl.sizeLimit);
                        Bitmap bitmap = GlideLoader.getInstance().loadResultBitmap(uri, options);
                        CacheEntry cacheEntry = new CacheEntry(uri, null, bitmap);
                        cacheManager.updateEntry(cacheEntry);
                        // apply effect
                        if (item.getFilter() != null && coreAPI != null) {
                            PGFilterEffect effect = new PGFilterEffect();
                            effect.setEffectKey(item.getFilter());
                            effect.setOpacity(item.getOpacity());
                            coreAPI.clearEffect();
                            coreAPI.addEffect(effect);
                            Logger.log("share" + ",uri:" + uri + ",bitmap:" + bitmap);
                            final Object lock = new Object();
                            final boolean[] done = {false};
                            // preview answers through a callback, so this background thread blocks
                            // on lock until onEditFinish sets done. Photos are therefore filtered
                            // one at a time. The done flag covers a callback that fires before
                            // wait starts, and the while loop covers spurious wakeups.
                            coreAPI.preview(bitmap, 0, new IPGEditCallback() {
                                @Override
                                public void onEditFinish(int code, Object result) {
                                    // A non-zero code caches no filtered bitmap but still releases
                                    // the waiting thread below.
                                    if (code == 0) {
                                        Bitmap effectBitmap = (Bitmap) result;
                                        BitmapCacheManager cacheManager = BitmapCacheManager.getInstance();
                                        cacheManager.putBitmaps(photoId, uri, null, effectBitmap);
                                        Logger.log("share" + ",effect bitmap:" + effectBitmap);
                                    }
                                    // 唤醒等待滤镜结果的线程
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }
                                }
                            });
                            synchronized (lock) {
                                try {
                                    while (!done[0]) {
                                        lock.wait();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Logger.log("share bitmap is exit");
                    }
                }
            }
        }

        /**
         * Runs on the main thread, posted from doInBackground. Computes the output size from the
         * jigsaw data and builds a copy of the jigsaw bound to every large cached bitmap, passing
         * the same map as both source and effect bitmaps. It renders that copy with the core API
         * kept as the ScreenManager tag. Returns {bitmap, data}, or null once the controller is
         * gone.
         */
        private Object[] buildShareData() {
            Object[] results = null;
            ShareController controller = controllerRef.get();
            if (controller != null) {
                BaseActivity activity = controller.fragment.getActivity();
                ScreenManager screenManager = controller.fragment.getManager();
                PGEditCoreAPI coreAPI = (PGEditCoreAPI) screenManager.getTag();
                JigsawPhotoTableView tableView = controller.editInfo.getTableView();
                int[] size = JigsawBitmapUtils.computeBitmapSize(tableView.getJigsawData());
                Map<Uri, Bitmap> sourceBitmaps = BitmapCacheManager.getInstance().getAllLarge();
                Map<Uri, Bitmap> effectBitmaps = sourceBitmaps;
                JigsawData shareJigsawData = JigsawDataTools
                        .buildJigsawData(tableView, size[0], size[1], sourceBitmaps, effectBitmaps, true);
                Bitmap shareBitmap = JigsawBitmapUtils.renderJigsawBitmap(shareJigsawData, size[0], size[1], coreAPI, activity);
                results = new Object[]{shareBitmap, shareJigsawData};
            }
            return results;
        }

        /**
         * Below Android Q the JPEG is written straight to the public name and registered in
         * MediaStore under it. From Q on, it is first written to a share-folder file, a row is
         * inserted for the public name, the bytes are copied through the row's stream and the temp
         * file is deleted. Returns null when the bitmap is null or the layout is gone.
         */
        private ShareRecord saveShareImage(Bitmap shareBitmap, JigsawData jigsawData) {
            ShareRecord record = null;
            SiteLayout layout = layoutRef.get();
            OutputStream os = null;
            if (shareBitmap != null && layout != null) {
                Context ctx = layout.getContext();
                String path = IntentManager.getInstance().isDefaultPath() ? ShareTools.createDefaultFileName()
                        : ShareTools.createAprilFileName();

                ContentResolver resolver = layout.getContext().getContentResolver();

                String extraPath = path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    path = ShareTools.createShareFileName(ctx);
                    extraPath = IntentManager.getInstance().isDefaultPath() ? ShareTools.createDefaultFileName()
                            : ShareTools.createAprilFileName();
                }

                JigsawBitmapUtils.saveBitmapAsJpeg(shareBitmap, 95, path);

                // 通知系统MediaStore更新
                Uri uri = MediaStoreInserter.insertImageToMediaStore(resolver, extraPath, System
                                .currentTimeMillis(), null, 0,
                        new File(extraPath));

                // Without a row the temp file is kept and stays the record's file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
                    File file;
                    InputStream is = null;
                    try {
                        file = new File(path);
                        is = new BufferedInputStream(new FileInputStream(file));
                        os = resolver.openOutputStream(uri);
                        FileUtils.copyStream(is, os);
                        os.flush();
                        // The row was inserted before its file was written: its size now.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                        resolver.update(uri, values, null, null);
                        file.delete();
                        // Reached only after the copy, the size update and the delete have all
                        // run; an IOException before this leaves the record on the temp file.
                        path = extraPath;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) is.close();
                            if (os != null) os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                record = new ShareRecord(path, jigsawData);
            }
            return record;
        }

        @Override
        protected void onPreExecute() {
            SiteLayout view = layoutRef.get();
            if (view != null) {
                view.showLoading();
                view.showSaving();
            }
            Logger.log("SiteLayout :OriginPictureTask: start");
        }

        @Override
        protected ShareRecord doInBackground(Void... params) {
            ShareRecord record = null;
            try {
                // 1.初始化滤镜图片资源
                ShareController controller = controllerRef.get();
                if (controller != null) {
                    ShareParams editInfo = controller.editInfo;
                    // Step 1 runs on this background thread, so Glide loads and the blocking
                    // filter waits stay off the main thread.
                    prepareBitmaps(jigsawData, editInfo.getEditCoreApi());
                }
                // 2.在UI线程中使用渲染引擎生成图像
                FutureTask<Object[]> buildTask = new FutureTask<Object[]>(new Callable<Object[]>() {
                    @Override
                    public Object[] call() {
                        return buildShareData();
                    }
                });
                // If the layout has been collected, nothing is rendered or saved and the result is
                // null.
                SiteLayout layout = layoutRef.get();
                if (layout == null) {
                    return null;
                }
                new Handler(Looper.getMainLooper()).post(buildTask);
                // get() blocks this thread until the main thread has run buildShareData. An
                // exception thrown there comes back wrapped and is printed, leaving record null.
                try {
                    Object[] results = buildTask.get();
                    if (results == null) {
                        return null;
                    }
                    // 保存到本地
                    record = saveShareImage((Bitmap) results[0], (JigsawData) results[1]);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return record;
        }

        @Override
        protected void onResult(ShareRecord result) {
            if (result == null) {
                Logger.log("ShareController :onPostExecute: shareRecord is null");
            } else {
                ShareRecordManager.getInstance().setRecord(result);
                SiteLayout site = layoutRef.get();
                if (site != null) {
                    site.finishProgress();
                }
                new CompressOriginTask(site, controllerRef.get()).execute(new String[]{result.path});
            }
            Logger.log("SiteLayout :OriginPictureTask: end");
        }
    }

    @Override
    public void onQualitySelected(Quality quality) {
        photoImage.setClickable(true);

        View view = findChild(QualityLayout.class);
        if (view != null) {
            animator.hideQuality((QualityLayout) view);
        }

        view = findChild(SiteLayout.class);
        if (view != null) {
            SiteLayout siteLayout = (SiteLayout) view;
            animator.showSite(siteLayout);
            ShareRecord record = ShareRecordManager.getInstance().getRecord();
            if (record != null) {
                new CompressOriginTask(siteLayout, this).execute(new String[]{record.path});
            }
        }
    }

    @Override
    public void onBack() {
        photoImage.setClickable(true);

        View view = findChild(PreviewLayout.class);
        if (view != null) {
            animator.hidePreview((PreviewLayout) view);
        }

        view = findChild(SiteLayout.class);
        if (view != null) {
            animator.showSite((SiteLayout) view);
        }
    }

    /**
     * Returns the first child whose runtime class equals clazz exactly, cast to T without a check;
     * null when none matches or the container is empty.
     */
    protected <T> T findChild(Class clazz) {
        T target = null;
        int count = container.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                View view = container.getChildAt(i);
                if (view.getClass() == clazz) {
                    target = (T) view;
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Back goes to the topmost visible overlay: a preview dispatches its own back and a quality
     * layout applies its quality, both consuming the event. Any other visible child, or none,
     * returns false.
     */
    public boolean handleBack() {
        View view = findVisibleChild();
        if (view == null) {
            return false;
        }

        if (view instanceof PreviewLayout) {
            PreviewLayout layout = (PreviewLayout) view;
            layout.dispatchBack();
            return true;
        } else if (view instanceof QualityLayout) {
            QualityLayout layout = (QualityLayout) view;
            layout.applyQuality();
            return true;
        }
        return false;
    }

    /**
     * editInfo and the views must be set before the animator is initialised with the table view,
     * and before updateSharePhoto and showSiteLayout use them.
     */
    public void init(View root, Args args) {
        editInfo = (ShareParams) args.get("key_edit_to_share");
        advImage = (ImageView) root.findViewById(R.id.share_adv);
        photoImage = ViewFinder.findView(root, R.id.share_photo);
        container = ViewFinder.findView(root, R.id.share_container);
        photoImage.setOnClickListener(this);
        animator = new ShareAnimator();
        animator.init(root, editInfo.getTableView());
        setRandomAdvImage();
        updateSharePhoto();
        showSiteLayout();
    }

    /**
     * incrementLock is paired with the onShareAnimationEnd in the hide-site end listener, which
     * also shows the origin table view again. Without a site layout there is no animation and no
     * lock, and the origin view is shown at once.
     */
    public void onPause() {
        animator.hideBackground();
        View view = findChild(SiteLayout.class);
        if (view != null) {
            animator.hideSite((SiteLayout) view, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    runPendingTask();
                    fragment.onShareAnimationEnd();
                }
            });
            fragment.incrementLock();
        } else {
            Logger.log("ShareController :onPause: SiteLayout is null");
            runPendingTask();
        }
    }

    public void onResume() {
        // Takes a lock that the listener from createAnimationListener releases when the background
        // animation ends.
        fragment.incrementLock();
        animator.showBackground(createAnimationListener());
        View siteLayout = findChild(SiteLayout.class);
        if (siteLayout != null) {
            animator.showSite((SiteLayout) siteLayout);
        }
        // 隐藏原tableView
        View originView = editInfo.getOriginView();
        if (originView != null) {
            originView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_photo) {
            showPreview();
        }
    }

    /**
     * Runs the task once and clears it; later calls, from onPause or ShareFragment.onExit, only
     * log.
     */
    public void runPendingTask() {
        if (pendingTask == null) {
            Logger.log("ShareController :showTableViewOnlySingle: task is executed ");
        } else {
            pendingTask.run();
            pendingTask = null;
        }
    }

    @Override
    public void onClose() {
        fragment.dismiss();
    }

    /**
     * When the entry animation ends, releases the fragment's lock first. Then, if the record still
     * matches the table view, it re-compresses that record's file; otherwise it starts a full
     * ShareImageTask. Any exception while choosing or starting them dismisses the fragment.
     */
    public Animation.AnimationListener createAnimationListener() {
        return new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fragment.onShareAnimationEnd();
                try {
                    SiteLayout layout = findChild(SiteLayout.class);
                    if (ShareRecordManager.getInstance().isRecordCurrent(editInfo.getTableView())) {
                        ShareRecord record = ShareRecordManager.getInstance().getRecord();
                        CompressOriginTask task = new CompressOriginTask(layout, ShareController.this);
                        task.execute(new String[]{record.path});
                    } else {
                        ShareImageTask task = new ShareImageTask(layout, ShareController.this);
                        task.execute(new Void[0]);
                    }
                } catch (Exception e) {
                    fragment.dismiss();
                }
            }
        };
    }
}
