/*
 * Wraps a native image SDK, a mosaic renderer and a live-frame renderer behind one editing facade
 * for still photos, GL view rendering and camera frames. Callers add effects to a priority queue,
 * and each change snapshots the queue into a sorted array. Every preview, render, export or live
 * call turns that array, plus optional crop, mirror and background settings, into a filter list
 * and bundles for a fresh render strategy, and results come back asynchronously through
 * IPGEditCallback or the live callback. The static init stores the manifest key that getEffectKey
 * and the related lookups pass to the privilege checks. onPause and onResume release and rebuild
 * the image SDK, so most SDK-backed calls made in between return early or report failure.
 */
package us.renbenix.edit.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

import us.renbenix.androidsdk.PGGLListener;
import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.androidsdk.PGImageSDK;
import us.renbenix.androidsdk.PGMosaicRenderer;
import us.renbenix.androidsdk.PGRect;
import us.renbenix.androidsdk.PGShaderHolder;
import us.renbenix.edit.sdk.core.effect.PGAbsEffect;
import us.renbenix.edit.sdk.core.effect.PGAdjust;
import us.renbenix.edit.sdk.core.effect.PGNormalEffect;
import us.renbenix.edit.sdk.core.effect.face.PGFaceEffect;
import us.renbenix.edit.sdk.core.exception.UnsupportDataFormatException;
import us.renbenix.edit.sdk.core.image.PGEditImage;
import us.renbenix.edit.sdk.core.live.PGLiveEffectAPIImpl;
import us.renbenix.edit.sdk.core.strategy.PGRenderStrategy;
import us.renbenix.edit.sdk.core.strategy.RendererMethodImplV2;
import us.renbenix.edit.sdk.core.strategy.input.PGFaceBitmapInputStrategy;
import us.renbenix.edit.sdk.core.strategy.input.PGFacePathInputStrategy;
import us.renbenix.edit.sdk.core.strategy.output.PGFaceBitmapOutputStrategy;
import us.renbenix.edit.sdk.core.strategy.output.PGFacePathOutputStrategy;
import us.renbenix.edit.sdk.core.strategy.process.PGFaceBatchProcessStrategy;
import us.renbenix.edit.sdk.core.utils.ExifUtils;
import us.renbenix.edit.sdk.core.utils.SdkLog;
import us.renbenix.resource.filter.model.PGFilterResItem;

/**
 * 编辑使用到的api访问类
 */
public class PGEditCoreAPI implements PGLiveEffectAPIImpl.ILiveCallback {

    /**
     * Static, so it is shared by every instance; onDestroy resets it to false.
     */
    public static boolean isInit;

    /**
     * Compared with exact equals against the GL_VENDOR string, so a vendor reported with different
     * case or extra words falls through to the default result of 1 in needEnableHighPerformance.
     */
    private static final String GPU_VENDOR_ARM = "ARM";
    private static final String GPU_VENDOR_IT = "Imagination Technologies";
    private static final String GPU_VENDOR_QUALCOMM = "Qualcomm";
    private static final String GPU_VENDOR_HISILICON = "Hisilicon Technologies";

    /**
     * Manifest key shared across instances; filled by init or lazily by the first getEffectKey,
     * getPixel or getFunctionList call, and still null if the manifest entry is absent.
     */
    private static String mKey;

    private PGImageSDK mPGImageSDK;
    private PGMosaicRenderer mPGMosaicRenderer;
    /**
     * Sorted snapshot of mEffectQueue that the render, export and live paths read; null means no
     * effect has been added since construction or clearEffect, which makes createSdkEftList fall
     * back to the normal effect.
     */
    private Object[] mSortedEffectArray;
    /**
     * Shader precision applied to each effect in createSdkEftList; starts at 2, is overwritten
     * from preferences in the constructor and can drop to 1 in startPrefCheck.
     */
    private int mPrecision = 2;

    private IPGEditCallback mPenddingCallback;

    private Context mContext;
    private PGLiveEffectAPIImpl mLiveAPI;
    private PGGLSurfaceView mPGGLSurfaceView;
    private PGAdjust mAdjust;

    /**
     * Set by startRecord and cleared by stopRecord; passed to every live call together with
     * useReadPixel, which carries the isCaptureScreen choice.
     */
    private boolean readPixel;
    private boolean useReadPixel;
    private PGLiveEffectAPIImpl.ILiveCallback liveCallback;
    /**
     * True after onCreate binds a view and false after the first live result reaches onLiveFinish;
     * every live call passes it on to the live renderer.
     */
    private boolean resetEGLBind;

    /**
     * Integer.MAX_VALUE means no background colour, so a colour equal to that value cannot be
     * enabled: enableBackgroundColor with it acts like disableBackgroundColor and no
     * image_background key is sent.
     */
    private int mBackgroundColor = Integer.MAX_VALUE;

    /**
     * Ordered by ascending getPriority with an initial capacity of 11; iteration and toArray on a
     * PriorityBlockingQueue follow no particular order, which is why each change also rebuilds a
     * separately sorted array.
     */
    private PriorityBlockingQueue<PGAbsEffect> mEffectQueue = new PriorityBlockingQueue<PGAbsEffect>(
            11, new Comparator<PGAbsEffect>() {
        @Override
        public int compare(PGAbsEffect lhs, PGAbsEffect rhs) {
            // Equal priorities compare as 0, so effects sharing a priority have no defined order
            // relative to each other inside the queue.
            if (lhs.getPriority() < rhs.getPriority()) {
                return -1;
            } else if (lhs.getPriority() > rhs.getPriority()) {
                return 1;
            } else {
                return 0;
            }
        }
    });

    /**
     * Builds the image SDK at once from the effect key and shader bytes, so a new instance can
     * process images without a separate onResume call.
     */
    public PGEditCoreAPI(Context context) {
        mContext = context;
        String key = getEffectKey(context);
        byte[] shaderFile = PGShaderHolder.getShaderFile(context);
        // A precision saved by an earlier startPrefCheck replaces the default of 2.
        mPrecision = PGEditSdkPref.instance().loadPrecision();
        mPGImageSDK = new PGImageSDK(context, key, shaderFile);
    }

    /**
     * Only stores the listener and flags; the next live call passes the flags on, and results
     * reach the listener through onLiveFinish.
     */
    public void startRecord(PGLiveEffectAPIImpl.ILiveCallback callback, boolean isCaptureScreen) {
        liveCallback = callback;
        useReadPixel = isCaptureScreen;
        readPixel = true;
    }

    /**
     * After this, live results still arrive in onLiveFinish but are no longer forwarded.
     */
    public void stopRecord() {
        liveCallback = null;
        readPixel = false;
    }

    /**
     * 设置参数
     */
    public void addAdjust(PGAdjust adjust) {
        // The adjust object is read again at each preview, render, make and live call, so later
        // changes to it take effect without calling this again.
        mAdjust = adjust;
    }

    /**
     * 移除设置的参数
     */
    public void removeAdjust() {
        mAdjust = null;
    }

    /**
     * 取消留白颜色设置
     */
    public void disableBackgroundColor() {
        mBackgroundColor = Integer.MAX_VALUE;
    }

    /**
     * 如果图片存在留白,设置留白颜色
     *
     * @param color 留白颜色
     */
    public void enableBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * 初始化
     *
     * @param context 应用程序环境
     */
    public static void init(Context context) {
        // Only an Application context is accepted; an Activity or any other Context throws before
        // the key or preferences are touched.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Require application context!");
        }
        // Reads the manifest key eagerly and initialises the preference store that precision and
        // GPU info are saved in.
        mKey = getKey(context);
        PGEditSdkPref.instance().init(context);
    }

    /**
     * 添加一个功能效果，可添加多种效果，不可重复添加一种
     */
    public void addEffect(PGAbsEffect effect) {
        // Removing first keeps one entry per effect: adding an equal effect again replaces it
        // instead of duplicating it, and offer re-places it by its current priority.
        if (mEffectQueue.contains(effect)) {
            mEffectQueue.remove(effect);
        }
        mEffectQueue.offer(effect);
        mSortedEffectArray = mEffectQueue.toArray();
        // Arrays.sort on an Object array uses the elements' natural ordering, not the queue's
        // comparator, so the effect type must be Comparable for this call to succeed.
        Arrays.sort(mSortedEffectArray);
    }

    /**
     * 移除一个功能效果
     */
    public void removeEffect(PGAbsEffect effect) {
        // An effect not in the queue leaves both queue and snapshot untouched; removing the last
        // effect leaves an empty array rather than null, so createSdkEftList then returns an empty
        // list instead of the normal effect.
        if (mEffectQueue.contains(effect)) {
            mEffectQueue.remove(effect);
            mSortedEffectArray = mEffectQueue.toArray();
            Arrays.sort(mSortedEffectArray);
        }
    }

    /**
     * Returns the live queue itself; adding or removing through it does not refresh
     * mSortedEffectArray, so rendering keeps using the old snapshot.
     */
    public Queue<PGAbsEffect> getCurEffectQueue() {
        return mEffectQueue;
    }

    /**
     * 清空所有效果，回到原始图片
     */
    public void clearEffect() {
        // Nulling the snapshot, not just emptying it, is what makes createSdkEftList fall back to
        // the normal effect.
        mEffectQueue.clear();
        mSortedEffectArray = null;
    }

    /**
     * 获取渲染精度
     */
    public int getPrecision() {
        return mPrecision;
    }

    /**
     * 检测硬件是否支持高精度shader
     */
    public boolean isSupportHighPrecision() {
        // While the SDK is released by onPause this reports true instead of querying the hardware.
        if (mPGImageSDK == null) {
            return true;
        }
        return mPGImageSDK.isSupportHighPrecision();
    }

    /**
     * 硬件预检测,通过opengl获取gpu型号等信息,必要时调整渲染精度
     */
    public void startPrefCheck(final Activity activity, final ViewGroup viewGroup,
                               IGLPrefCheckCallback callback) {
        // A 1×1 GL view is attached only so a GL context gets created; the work happens in
        // glCreated, and the view is removed from the layout afterwards.
        final PGGLSurfaceView glSurfaceView = new PGGLSurfaceView(activity);
        glSurfaceView.setKey(getEffectKey(mContext));
        glSurfaceView.setListener(new PGGLListener() {
            @Override
            public void glCreated(GL10 gl) {
                // Removal is posted to the UI thread because view hierarchy changes belong there;
                // it is skipped if the activity is null or finishing, while the GPU checks below
                // still run.
                if ((activity != null) && (!activity.isFinishing())) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewGroup.removeView(glSurfaceView);
                        }
                    });
                }
                String render = gl.glGetString(GL10.GL_RENDERER);
                // One renderer string paired with one driver version, the text after the first @
                // in GL_VERSION, lowers precision to 1 both in preferences and in this instance;
                // any other combination leaves precision unchanged.
                if ("Adreno (TM) 320".equals(render)) {
                    String version = gl.glGetString(GL10.GL_VERSION);
                    String splits[] = version.split("@");
                    if (splits.length > 1) {
                        String driverVersion = splits[1];
                        if ("4.1 AU".equals(driverVersion)) {
                            PGEditSdkPref.instance().savePrecision(1);
                            mPrecision = 1;
                        }
                    }
                }
                String vendor = gl.glGetString(GL10.GL_VENDOR);
                String renderer = gl.glGetString(GL10.GL_RENDERER);

                // Persisted so getGPUVendor and getGPURenderer can answer later without a GL
                // context.
                PGEditSdkPref.instance().saveGPUVendor(vendor);
                PGEditSdkPref.instance().saveGPURenderer(renderer);

                // 0 means the GPU meets its vendor threshold, 1 that it does not or that the
                // vendor is unrecognised; the callback receives this value.
                int needEnableHighPerformance = needEnableHighPerformance(vendor, renderer);

                if (null != callback) {
                    callback.onCheckFinish(needEnableHighPerformance);
                }
            }

            @Override
            public void glDestroyed() {

            }
        });

        // The 1×1 size keeps the probe view from taking visible room in the caller's layout.
        glSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        viewGroup.addView(glSurfaceView);
    }

    /**
     * Picks a digit count and threshold per vendor: for the first vendor constant, a renderer
     * string such as "GPU 760" yields 760, which is at least 400, so 0 is returned, while "GPU
     * 320" returns 1. The last vendor uses two digits and a strict greater-than, so 16 returns 1
     * and 17 returns 0.
     */
    private int needEnableHighPerformance(String vendor, String render) {
        if (GPU_VENDOR_ARM.equals(vendor)) {
            return getGPUVersion(render, 3) >= 400 ? 0 : 1;
        } else if (GPU_VENDOR_IT.equals(vendor)) {
            return getGPUVersion(render, 3) >= 544 ? 0 : 1;
        } else if (GPU_VENDOR_QUALCOMM.equals(vendor)) {
            return getGPUVersion(render, 3) >= 300 ? 0 : 1;
        } else if (GPU_VENDOR_HISILICON.equals(vendor)) {
            return getGPUVersion(render, 2) > 16 ? 0 : 1;
        }
        return 1;
    }

    private static int getGPUVersion(String render, int count) {
        SdkLog.i("", "get gpu check result render:" + render);

        // Matches exactly count consecutive digits and takes the first match anywhere in the
        // string, so with count 3 "ab1234" yields 123 and "x 12" finds nothing.
        Pattern pattern = Pattern.compile("\\d{" + count + "}");
        Matcher matcher = pattern.matcher(render);

        if (matcher.find()) {
            String version = matcher.group();
            SdkLog.i("", "get gpu check result version:" + version);
            try {
                return Integer.valueOf(version);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // No match gives 0, which is below every threshold, so a renderer string without a usable
        // number counts as needing high performance.
        return 0;
    }

    /**
     * 只读取并记录gpu版本,不改变任何设置
     */
    public void checkEnableHighPerformance(String vendor, String render) {
        // Computes the version with the vendor's digit count only for the log lines inside
        // getGPUVersion; the results are discarded and no state changes.
        if (GPU_VENDOR_ARM.equals(vendor)) {
            getGPUVersion(render, 3);
        } else if (GPU_VENDOR_IT.equals(vendor)) {
            getGPUVersion(render, 3);
        } else if (GPU_VENDOR_QUALCOMM.equals(vendor)) {
            getGPUVersion(render, 3);
        } else if (GPU_VENDOR_HISILICON.equals(vendor)) {
            getGPUVersion(render, 2);
        }
    }


    /**
     * 生成相应的shader预览效果
     *
     * @param path        要预览的图片路径
     * @param orientation 图片的旋转角度
     */
    public void preview(String path, int orientation, final IPGEditCallback callback) {
        SdkLog.i("PGEditCoreApi", "Prepare effect for preview");
        // The filter list is built now, so effects added after this call do not change this
        // preview.
        final List<PGFilterResItem> effectList = createSdkEftList();
        PGRenderStrategy renderMethodImpl = new PGRenderStrategy();
        renderMethodImpl.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {
            @Override
            public void onRenderStrategyFinish(int returnCode, Object obj) {
                // The caller's callback receives the strategy's return code and result object
                // unchanged; mPenddingCallback is cleared afterwards.
                if (callback != null) {
                    callback.onEditFinish(returnCode, obj);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle extraInfo = new Bundle();
        extraInfo.putString("image_format", "input_format_file_path");
        extraInfo.putInt("orientation", orientation);
        // The background colour is sent only when enabled; otherwise the bundle carries no
        // image_background key.
        if (mBackgroundColor != Integer.MAX_VALUE) {
            extraInfo.putInt("image_background", mBackgroundColor);

        }
        // Crop is sent only when a crop rectangle exists, and mirror flags only when mirroring is
        // enabled.
        if (null != mAdjust) {
            PGRect rect = mAdjust.getCropRect();
            if (null != rect) {
                extraInfo.putSerializable("input_adjust_rect", rect);
            }

            if (mAdjust.isEnableMirror()) {
                extraInfo.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                extraInfo.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        // If the strategy rejects the input or output, the method returns without ever invoking
        // the callback, so callers get no completion for that request.
        try {
            renderMethodImpl.setInputImage(path, extraInfo);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        Bundle extra = new Bundle();
        extra.putInt("orientation", orientation);
        // inJustDecodeBounds reads only the header, so the size is known without allocating
        // pixels; when decoding fails the sizes stay non-positive and the size keys are left out.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            extra.putInt("output_bitmap_width", options.outWidth);
            extra.putInt("output_bitmap_height", options.outHeight);
        }
        // The output bitmap is 1×1 ARGB_8888, while the intended output dimensions travel in the
        // extra bundle.
        Bitmap renderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        try {
            renderMethodImpl.setOutputImage(renderBitmap, extra);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        // Unlike make and faceBeauty there is no SDK null check here; the strategy receives
        // whatever SDK instance is current, including null between onPause and onResume.
        renderMethodImpl.processImage(mPGImageSDK, effectList);
    }

    /**
     * 生成相应的shader预览效果
     *
     * @param bitmap      要预览的bitmap
     * @param orientation bitmap的旋转角度
     */
    public void preview(Bitmap bitmap, int orientation, final IPGEditCallback callback) {
        SdkLog.i("PGEditCoreApi", "Prepare effect for preview");
        // Same flow as the path overload, except the output size comes straight from the bitmap
        // instead of a header decode.
        final List<PGFilterResItem> effectList = createSdkEftList();

        PGRenderStrategy renderMethodImpl = new PGRenderStrategy();
        renderMethodImpl.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {
            @Override
            public void onRenderStrategyFinish(int returnCode, Object obj) {
                if (callback != null) {
                    callback.onEditFinish(returnCode, obj);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle extraInfo = new Bundle();
        extraInfo.putString("image_format", "input_format_file_path");
        extraInfo.putInt("orientation", orientation);
        if (mBackgroundColor != Integer.MAX_VALUE) {
            extraInfo.putInt("image_background", mBackgroundColor);

        }
        if (null != mAdjust) {
            PGRect rect = mAdjust.getCropRect();
            if (null != rect) {
                extraInfo.putSerializable("input_adjust_rect", rect);
            }

            if (mAdjust.isEnableMirror()) {
                extraInfo.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                extraInfo.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        try {
            renderMethodImpl.setInputImage(bitmap, extraInfo);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        Bundle extra = new Bundle();
        extra.putInt("orientation", orientation);
        // Width and height are read from the bitmap itself, so a null bitmap throws here, after
        // setInputImage has already run.
        extra.putInt("output_bitmap_width", bitmap.getWidth());
        extra.putInt("output_bitmap_height", bitmap.getHeight());
        Bitmap renderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        try {
            renderMethodImpl.setOutputImage(renderBitmap, extra);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        renderMethodImpl.processImage(mPGImageSDK, effectList);
    }

    /**
     * 渲染到GL视图,绘图初始位置支持偏移
     *
     * @param bitmap        渲染的bitmap
     * @param offsetTop     渲染时相对起始位置的上方偏移
     * @param previewWidth  最终显示的bitmap的宽
     * @param previewHeight 最终显示的bitmap的高
     * @param viewWidth     渲染view的宽
     * @param viewHeight    渲染view的高
     * @param callback      渲染完成回调;
     */
    public void render(Bitmap bitmap, int offsetTop, int previewWidth, int previewHeight,
                       int viewWidth, int viewHeight, final IPGEditCallback callback) {
        // Draws into mPGGLSurfaceView, which only onCreate or onResume set; the preview size goes
        // into the input bundle, and the output is a screen rectangle.
        SdkLog.i("PGEditCoreApi", "Prepare effect for render");
        final List<PGFilterResItem> effectList = createSdkEftList();

        PGRenderStrategy renderMethodImpl = new PGRenderStrategy();
        renderMethodImpl.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {
            @Override
            public void onRenderStrategyFinish(int returnCode, Object obj) {
                if (callback != null) {
                    callback.onEditFinish(returnCode, obj);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle extraInfo = new Bundle();
        extraInfo.putInt("preview_width", previewWidth);
        extraInfo.putInt("preview_height", previewHeight);
        if (mBackgroundColor != Integer.MAX_VALUE) {
            extraInfo.putInt("image_background", mBackgroundColor);

        }
        // Unlike the other paths, the crop rectangle is put in even when null, and mirror settings
        // are not sent.
        if (null != mAdjust) {
            extraInfo.putSerializable("input_adjust_rect", mAdjust.getCropRect());
        }

        try {
            renderMethodImpl.setInputImage(bitmap, extraInfo);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        Bundle renderExtra = new Bundle();
        // Mirroring is fixed to 0 for this GL output.
        renderExtra.putInt("mirror", 0);
        Rect rect = new Rect();
        // Centres the target horizontally: with viewWidth 1080 and previewWidth 720, left is 180
        // and right 900; an odd difference such as 361 becomes 180 by integer division, and a
        // preview wider than the view gives a negative left.
        rect.left = (viewWidth - previewWidth) / 2;
        // Vertical placement is not centred: the top edge is offsetTop and the bottom is offsetTop
        // plus previewHeight.
        rect.top = offsetTop;
        rect.right = rect.left + previewWidth;
        rect.bottom = rect.top + previewHeight;
        try {
            renderMethodImpl.setOutputImage(rect, renderExtra);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        // renderImage targets the bound GL view instead of the image SDK, so the result is drawn
        // on screen rather than into a bitmap or file.
        renderMethodImpl.renderImage(mPGGLSurfaceView, effectList);
    }

    /**
     * 渲染到GL视图指定区域
     */
    public void render(Bitmap bitmap, Rect rect, final IPGEditCallback callback) {
        // Same pattern as the offset overload, but the caller supplies the target rectangle, crop
        // is skipped when null and mirror flags are forwarded.
        SdkLog.i("PGEditCoreApi", "Prepare effect for render");
        final List<PGFilterResItem> effectList = createSdkEftList();

        PGRenderStrategy renderMethodImpl = new PGRenderStrategy();
        renderMethodImpl.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {
            @Override
            public void onRenderStrategyFinish(int returnCode, Object obj) {
                if (callback != null) {
                    callback.onEditFinish(returnCode, obj);
                }

                if (mPenddingCallback != null) {
                    mPenddingCallback = null;
                }
            }
        });

        Bundle extraInfo = new Bundle();
        if (mBackgroundColor != Integer.MAX_VALUE) {
            extraInfo.putInt("image_background", mBackgroundColor);
        }
        if (null != mAdjust) {
            PGRect cropRect = mAdjust.getCropRect();
            if (null != cropRect) {
                extraInfo.putSerializable("input_adjust_rect", cropRect);
            }

            if (mAdjust.isEnableMirror()) {
                extraInfo.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                extraInfo.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        try {
            renderMethodImpl.setInputImage(bitmap, extraInfo);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        Bundle renderExtra = new Bundle();
        renderExtra.putInt("mirror", 0);
        // The source bitmap's size is passed alongside the rectangle in the render bundle.
        renderExtra.putInt("output_bitmap_width", bitmap.getWidth());
        renderExtra.putInt("output_bitmap_height", bitmap.getHeight());
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        try {
            renderMethodImpl.setOutputImage(rect, renderExtra);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        renderMethodImpl.renderImage(mPGGLSurfaceView, effectList);
    }

    /**
     * Loads the manifest key lazily when init was not called, then asks a new privilege checker to
     * derive the effect key that the SDK and GL views are built with.
     */
    public static String getEffectKey(Context context) {
        if (mKey == null) {
            mKey = getKey(context);
        }
        return new PGPrivilege().getEffectKey(mKey, context);
    }

    /**
     * Same lazy key loading as getEffectKey; the pixel value comes from the privilege checker.
     */
    public static int getPixel(Context context) {
        if (mKey == null) {
            mKey = getKey(context);
        }
        return new PGPrivilege().getPixel(mKey, context);
    }

    /**
     * 获取key值
     */
    private static String getKey(Context context) {
        // Returns null when the package lookup fails or the manifest has no meta-data bundle,
        // which surfaces as the caught NullPointerException.
        String key = null;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            // Reads the EDIT_SDK_KEY application meta-data entry; a missing entry also yields
            // null.
            key = metaData.getString("EDIT_SDK_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * Returns the function list the privilege checker grants for the manifest key, using the same
     * lazy key loading.
     */
    public static List<String> getFunctionList(Context context) {
        if (mKey == null) {
            mKey = getKey(context);
        }
        return new PGPrivilege().getFunctionList(mKey, context);
    }

    /**
     * 绑定实时渲染使用的GL视图
     */
    public void onCreate(PGGLSurfaceView view) {
        // A null view still clears the binding and sets resetEGLBind, but creates no live
        // renderer.
        mPGGLSurfaceView = view;
        if (view != null) {
            // The live renderer is created once and keeps the first view it was given; later
            // onCreate calls update mPGGLSurfaceView and its key but not the live renderer's view.
            if (mLiveAPI == null) {
                mLiveAPI = new PGLiveEffectAPIImpl();
                mLiveAPI.setPGGLSurfaceView(mPGGLSurfaceView);
            }
            mPGGLSurfaceView.setKey(getEffectKey(mContext));
        }
        // Set on every bind; onLiveFinish clears it when the next live result arrives, and each
        // live call passes its current value on.
        resetEGLBind = true;
    }

    /**
     * 如果sdk在生命周期中被主动或者被动执行了destroy方法,都需要调用该方法重新建立sdk
     */
    public void onResume(Context context, PGGLSurfaceView view) {
        // Creates a new image SDK on every call without destroying an existing one, so it is meant
        // to follow onPause, which releases the previous instance.
        String key = getEffectKey(context);
        byte[] shaderFile = PGShaderHolder.getShaderFile(context);

        mPGImageSDK = new PGImageSDK(context, key, shaderFile);

        mPGGLSurfaceView = view;
        if (mPGGLSurfaceView != null) {
            // The view gets the same key the new SDK was built with.
            mPGGLSurfaceView.setKey(key);
        }
    }

    /**
     * 如果sdk在生命周期中被主动或者被动执行了destroy方法,建议调用该方法释放sdk资源
     */
    public void onPause() {
        // Destroys the native resources, then nulls the field so SDK-backed methods return early
        // until onResume; live textures are reset as well.
        if (mPGImageSDK != null) {
            mPGImageSDK.destroySDK();
        }
        mPGImageSDK = null;
        resetTexture();
    }

    /**
     * Activity ondestroy方法时调用onDestroy
     */
    public void onDestroy() {
        // Only drops references and the static flag; the image SDK is not destroyed here, so
        // onPause should come first, and make reads mContext, so it needs a context this clears.
        mContext = null;
        mLiveAPI = null;
        mPGMosaicRenderer = null;
        isInit = false;
    }

    /**
     * 创建效果filter
     */
    public List<PGFilterResItem> createSdkEftList() {
        // Each effect gets the current precision before building its resource item, so a precision
        // change from startPrefCheck applies at the next render.
        List<PGFilterResItem> list = new ArrayList<PGFilterResItem>();
        // 当效果集合为空时，使用默认的方式处理
        if (mSortedEffectArray == null) {
            list.add(new PGNormalEffect().buildResItem());
            SdkLog.i("PGEditCoreApi", "No effect added use normal effect!");
            return list;
        }
        // Walks the sorted snapshot, so filters are listed in effect order rather than queue
        // order.
        for (Object ef : mSortedEffectArray) {
            PGAbsEffect item = (PGAbsEffect) ef;
            item.setPrecision(mPrecision);
            list.add(item.buildResItem());
            SdkLog.i("PGEditCoreApi", "Add effect:" + item.getEffectKey());
        }
        return list;
    }

    /**
     * Returns 0 when the mosaic renderer has not been created by initMosaic.
     */
    public int getMosaicImageWidth() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return 0;
        }
        return mPGMosaicRenderer.getMosaicImageWidth();
    }

    public int getMosaicImageHeight() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return 0;
        }
        return mPGMosaicRenderer.getMosaicImageHeight();
    }

    /**
     * Creates the mosaic renderer once; later calls return true without checking the key again,
     * and false comes back only when no effect key can be derived.
     */
    public boolean initMosaic(Context context) {

        if (mPGMosaicRenderer == null) {
            String key = getEffectKey(context);
            if (key == null) {
                return false;
            }
            mPGMosaicRenderer = new PGMosaicRenderer(key, context);
        }
        return true;
    }

    /**
     * The mosaic methods from here on share one guard: without initMosaic they log a warning and
     * return false, 0 or null instead of throwing.
     */
    public boolean setMosicImage(String filePath) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.setMosicImage(filePath);
    }

    public boolean saveMosaicResult(String filePath, int quality) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.saveMosaicResult(filePath, quality);
    }

    public boolean saveMosaicResultAsPNG(String filePath, int quality) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.saveMosaicResultAsPNG(filePath, quality);
    }

    public byte[] getMosaicResult() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return null;
        }
        return mPGMosaicRenderer.getMosaicResult();
    }

    public boolean setMosaicImageByPNG(String PNGfilePath) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.setMosaicImageByPNG(PNGfilePath);
    }

    public boolean setMosaicType(PGMosaicRenderer.MosaicType type, List<String> shaderFilePath,
                                 AssetManager assetManager) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.setMosaicType(type, shaderFilePath, assetManager);
    }

    public boolean setBrushThickness(int radius) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.setBrushThickness(radius);
    }

    /**
     * Step list, step limit and forward or backward moves are passed unchanged to the renderer,
     * which keeps the step state.
     */
    public boolean saveMosaicImageToStepList() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.saveMosaicImageToStepList();
    }

    public boolean updatePreviewImageWithSize(Bitmap previewImage) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.updatePreviewImageWithSize(previewImage);
    }

    public boolean setMaxMosaicStep(int step) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.setMaxMosaicStep(step);
    }

    /**
     * drawMosaicStart, drawMosaicAtPoints and drawMosaicStop are forwarded as separate calls, so
     * the start, points and stop order of a stroke is left to the caller and the renderer.
     */
    public boolean drawMosaicStart() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.drawMosaicStart();
    }

    public boolean drawMosaicAtPoints(List<PGMosaicRenderer.PGMosaicPoint> points) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.drawMosaicAtPoints(points);
    }

    public boolean drawMosaicStop() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.drawMosaicStop();
    }

    public boolean forwardMosaicStep() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.forwardMosaicStep();
    }

    public boolean backwardMosaicStep() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.backwardMosaicStep();
    }

    public void cleanMosaicImage() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return;
        }
        mPGMosaicRenderer.cleanMosaicImage();
    }

    /**
     * Arguments pass through in the order x, y, height, width, with height before width, matching
     * the renderer call.
     */
    public boolean getDetailsRect(int x, int y, int height, int width, Bitmap roi) {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return false;
        }
        return mPGMosaicRenderer.getDetailsRect(x, y, height, width, roi);
    }

    public int getCurrentStepNum() {

        if (mPGMosaicRenderer == null) {
            SdkLog.w("", "Sdk is null!");
            return 0;
        }
        return mPGMosaicRenderer.getCurrentStepNum();
    }

    /**
     * enableHighPref is the value from needEnableHighPerformance: 0 when the GPU meets its
     * threshold, 1 otherwise.
     */
    public interface IGLPrefCheckCallback {
        public void onCheckFinish(int enableHighPref);
    }

    /**
     * Logs one line per queued effect, each built from peek, which returns the head element.
     */
    public void printCurEffectQueue() {

        for (int i = 0; i < mEffectQueue.size(); i++) {
            SdkLog.i("", "Index:" + i + ", Effect:" + mEffectQueue.peek().getClass().getSimpleName());
        }
    }

    /**
     * Returns null while the SDK is released; mirrorImage is inverted to an int, true passing 0
     * and false passing 1.
     */
    public double[] getBenchmarkSkinColor(byte[] imageData, int recW, int recH,
                                          int imageWidth, int imageHeight, int pixStride, int rowStride,
                                          int format, boolean mirrorImage) {
        if (mPGImageSDK == null) {
            return null;
        }
        return mPGImageSDK.getBenchmarkSkinColor(imageData, recW, recH, imageWidth,
                imageHeight, pixStride, rowStride, format, mirrorImage ? 0 : 1);
    }

    /**
     * Returns 0 while the SDK is released, with the same inverted mirror flag.
     */
    public float getSkinAverageBrightness(byte[] imageData, int recW, int recH,
                                          int imageWidth, int imageHeight, int pixStride, int rowStride,
                                          int format, boolean mirrorImage) {
        if (mPGImageSDK == null) {
            return 0;
        }
        return mPGImageSDK.getSkinAverageBrightness(imageData, recW, recH, imageWidth,
                imageHeight, pixStride, rowStride, format, mirrorImage ? 0 : 1);
    }

    public void destroySkinSoftenEngine() {
        // Does nothing while the SDK is released.
        if (mPGImageSDK == null) {
            return;
        }
        mPGImageSDK.destroyCpuSkinSoftenEngine();
    }

    @Override
    public void onLiveFinish(int returnCode, Object obj) {
        // Called by the live renderer; the first result clears the resetEGLBind flag set by
        // onCreate, then the result is forwarded only if startRecord set a listener.
        resetEGLBind = false;
        if (liveCallback != null) {
            liveCallback.onLiveFinish(returnCode, obj);
        }
    }

    /**
     * 视频录制渲染
     *
     * @param frame      解码数据
     * @param w          解码帧的宽
     * @param h          解码帧的高
     * @param mirror     解码帧是否需要镜像处理
     * @param angle      解码后数据需要旋转的角度
     * @param dataFormat 解码器的颜色格式
     * @param frameId    当前解码的帧的序号
     */
    public void live(SurfaceTexture frame, int w, int h, int mirror, int angle, int dataFormat,
                     int format, int frameId, boolean isFront) {
        try {
            // Registers this object as the live callback before each frame so results route
            // through onLiveFinish; requires a prior onCreate with a non-null view, otherwise
            // mLiveAPI is null and the call throws.
            mLiveAPI.setLiveCallback(this);
            // Passes the sorted snapshot, which is null after clearEffect, plus the adjust object,
            // the record flags and the rebind flag; both live overloads pass the same fixed 0
            // argument.
            mLiveAPI.live(frame, w, h, mirror, angle, dataFormat, format, frameId, isFront, 0,
                    mSortedEffectArray, mAdjust, readPixel, useReadPixel, resetEGLBind);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频录制渲染
     *
     * @param data 预览帧数据
     */
    public void live(byte[] data, int w, int h, int mirror, int angle, int dataFormat,
                     int frameId, final boolean isFront) {
        try {
            // Unlike the SurfaceTexture overload, this one does not register the live callback
            // itself before rendering.
            mLiveAPI.live(data, w, h, mirror, angle, dataFormat, frameId, isFront,
                    0, mSortedEffectArray, mAdjust, readPixel, useReadPixel, resetEGLBind);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getLiveFrame(int left, int top, int width, int height, int surfaceWidth,
                               int surfaceHeight, int orientation) {
        // Delegates directly, so like the live calls it needs onCreate to have created the live
        // renderer.
        return mLiveAPI.getLiveFrame(left, top, width, height, surfaceWidth, surfaceHeight, orientation);
    }

    public void resetTexture() {
        // Does nothing when no live renderer exists, which lets onPause call it before any
        // onCreate.
        if (mLiveAPI != null) {
            mLiveAPI.resetTexture();
        }
    }

    /**
     * 图片导出
     *
     * @param select             输入图片路径或者bitmap
     * @param outPutPath         输出图片路径
     * @param rotation           输入图片旋转角度
     * @param maxLength          文件最大尺寸
     * @param onEditSaveFinished 执行完成回调
     */
    public void make(final Object select, final String outPutPath, int rotation, int maxLength,
                     IPGEditCallback onEditSaveFinished) {

        // Returns without a callback while the SDK is released.
        if (mPGImageSDK == null) {
            return;
        }

        // The render writes to a temporary JPEG in the app's files directory named after the
        // current time in milliseconds, and the completion callback deletes it.
        final String tmpFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator + System
                .currentTimeMillis() + ".jpg";

        PGRenderStrategy renderMethodImpl = new PGRenderStrategy();
        renderMethodImpl.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {

            @Override
            public void onRenderStrategyFinish(int returnCode, Object obj) {

                // The strategy's result object is cast to a path string, so any other result type
                // throws ClassCastException here.
                String outputPath = (String) obj;
                // 写入exif信息
                ExifUtils.writeExifInfoWithOutOrientation(select, outPutPath, outputPath);
                // The callback receives the caller's outPutPath, not the strategy's path, and runs
                // before the temporary file is removed.
                if (onEditSaveFinished != null) {
                    onEditSaveFinished.onEditFinish(returnCode, outPutPath);
                }

                // The temporary file is deleted once the callback returns, whatever the return
                // code.
                File file = new File(tmpFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
        SdkLog.i("PGEditCoreApi", "Prepare effect for make");
        final List<PGFilterResItem> effectList = createSdkEftList();

        Bundle extraInfo = new Bundle();
        extraInfo.putString("image_format", "input_format_file_path");
        extraInfo.putInt("orientation", rotation);
        // max_length goes into both the input and the output bundle, so both stages receive the
        // size limit.
        extraInfo.putInt("max_length", maxLength);
        if (mBackgroundColor != Integer.MAX_VALUE) {
            extraInfo.putInt("image_background", mBackgroundColor);
        }

        if (null != mAdjust) {
            PGRect rect = mAdjust.getCropRect();
            if (null != rect) {
                extraInfo.putSerializable("input_adjust_rect", rect);
            }
            if (mAdjust.isEnableMirror()) {
                extraInfo.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                extraInfo.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        try {
            renderMethodImpl.setInputImage(select, extraInfo);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        Bundle extra = new Bundle();
        extra.putInt("orientation", rotation);
        extra.putInt("max_length", maxLength);
        try {
            renderMethodImpl.setOutputImage(tmpFilePath, extra);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        renderMethodImpl.processImage(mPGImageSDK, effectList);
    }

    /**
     * 图片导出
     *
     * @param select             输入图片路径或者bitmap
     * @param outPutPath         输出图片路径
     * @param rotation           输入图片旋转角度
     * @param onEditSaveFinished 执行完成回调
     */
    public void make(final Object select, final String outPutPath, int rotation,
                     IPGEditCallback onEditSaveFinished) {

        // Same flow as the overload above without the max_length keys; it also returns without a
        // callback while the SDK is released.
        if (mPGImageSDK == null) {
            return;
        }

        final String tmpFilePath = mContext.getFilesDir().getAbsolutePath() + File.separator + System
                .currentTimeMillis() + ".jpg";

        PGRenderStrategy renderMethodImpl = new PGRenderStrategy();
        renderMethodImpl.setRenderStrategyCallback(new PGRenderStrategy.IPGRenderStrategyCallback() {

            @Override
            public void onRenderStrategyFinish(int returnCode, Object obj) {

                String outputPath = (String) obj;
                // 写入exif信息
                ExifUtils.writeExifInfoWithOutOrientation(select, outPutPath, outputPath);
                if (onEditSaveFinished != null) {
                    onEditSaveFinished.onEditFinish(returnCode, outPutPath);
                }

                File file = new File(tmpFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
        SdkLog.i("PGEditCoreApi", "Prepare effect for make");
        final List<PGFilterResItem> effectList = createSdkEftList();

        Bundle extraInfo = new Bundle();
        extraInfo.putString("image_format", "input_format_file_path");
        extraInfo.putInt("orientation", rotation);
        if (mBackgroundColor != Integer.MAX_VALUE) {
            extraInfo.putInt("image_background", mBackgroundColor);
        }

        if (null != mAdjust) {
            PGRect rect = mAdjust.getCropRect();
            if (null != rect) {
                extraInfo.putSerializable("input_adjust_rect", rect);
            }
            if (mAdjust.isEnableMirror()) {
                extraInfo.putSerializable("input_mirror_x", mAdjust.isMirrorX());
                extraInfo.putSerializable("input_mirror_y", mAdjust.isMirrorY());
            }
        }

        try {
            renderMethodImpl.setInputImage(select, extraInfo);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        Bundle extra = new Bundle();
        extra.putInt("orientation", rotation);
        try {
            renderMethodImpl.setOutputImage(tmpFilePath, extra);
        } catch (UnsupportDataFormatException e) {
            e.printStackTrace();
            return;
        }

        renderMethodImpl.processImage(mPGImageSDK, effectList);
    }

    /**
     * 返回gpu vendor
     */
    public static String getGPUVendor() {
        // Returns what startPrefCheck last saved; before any check it is whatever the preference
        // store holds.
        return PGEditSdkPref.instance().getGPUVendor();
    }

    /**
     * 返回gpu render
     */
    public static String getGPURenderer() {
        return PGEditSdkPref.instance().getGPURenderer();
    }

    /**
     * 磨皮抠脸效果
     */
    public void faceBeauty(final String inPutPath, final String target, final int quality, PGFaceEffect effect, IPGEditCallback callback) {
        // Assembles a path-to-path pipeline, with a path input strategy, batch face processing and
        // a path output strategy wired into a V2 renderer method that reports to callback.
        PGFacePathInputStrategy imageReader = new PGFacePathInputStrategy();
        PGFaceBatchProcessStrategy imageProcess = new PGFaceBatchProcessStrategy();
        PGFacePathOutputStrategy imageWriter = new PGFacePathOutputStrategy();
        RendererMethodImplV2 rendererMethod = new RendererMethodImplV2();
        PGEditImage image = new PGEditImage();
        image.setImage(inPutPath);
        rendererMethod.setInputImage(image);
        rendererMethod.setEffect(effect);
        PGEditImage imageOut = new PGEditImage();
        imageOut.setImage(target);
        // Quality and the effect's isDestroy flag travel as string parameters on the output image.
        imageOut.addParam("out_put_quality", String.valueOf(quality));
        imageOut.addParam("isDestroy", String.valueOf(effect.isDestroy()));
        rendererMethod.setOutputImage(imageOut);
        rendererMethod.setInputStrategy(imageReader);
        rendererMethod.setProcessStrategy(imageProcess);
        rendererMethod.setOutputStrategy(imageWriter);
        rendererMethod.setCallback(callback);
        // The pipeline is built before the SDK check; a released SDK is reported as return code -1
        // with a null result, unlike the preview and make paths, which return without any
        // callback.
        if (mPGImageSDK == null) {
            if (callback != null) {
                callback.onEditFinish(-1, null);
            }
            return;
        }
        mPGImageSDK.renderAction(rendererMethod);
    }

    /**
     * 磨皮抠脸效果
     */
    public void faceBeauty(Bitmap inPutBitmap, PGFaceEffect effect, IPGEditCallback callback) {
        // Bitmap variant: the same bitmap is set as both input and output image, and no quality
        // parameter is added.
        PGFaceBitmapInputStrategy imageReader = new PGFaceBitmapInputStrategy();
        PGFaceBatchProcessStrategy imageProcess = new PGFaceBatchProcessStrategy();
        PGFaceBitmapOutputStrategy imageWriter = new PGFaceBitmapOutputStrategy();
        RendererMethodImplV2 rendererMethod = new RendererMethodImplV2();
        PGEditImage image = new PGEditImage();
        image.setImage(inPutBitmap);
        rendererMethod.setInputImage(image);
        rendererMethod.setEffect(effect);
        PGEditImage imageOut = new PGEditImage();
        imageOut.setImage(inPutBitmap);
        imageOut.addParam("isDestroy", String.valueOf(effect.isDestroy()));
        rendererMethod.setOutputImage(imageOut);
        rendererMethod.setInputStrategy(imageReader);
        rendererMethod.setProcessStrategy(imageProcess);
        rendererMethod.setOutputStrategy(imageWriter);
        rendererMethod.setCallback(callback);
        if (mPGImageSDK == null) {
            if (callback != null) {
                callback.onEditFinish(-1, null);
            }
            return;
        }
        mPGImageSDK.renderAction(rendererMethod);
    }

    public void portraitEditorClean() {
        // Does nothing while the SDK is released.
        if (mPGImageSDK == null) {
            return;
        }
       mPGImageSDK.PortraitEditorClean();
    }
}
