/*
 * Loads images through GlideUtil with a cross-fade, from either a drawable resource or a URL. Each
 * loader first checks whether the view's context is an Activity that is already destroyed, and
 * returns without loading if so. The "circle" setters apply a RoundedCornersTransformation with
 * radius 4 instead of center-cropping. The setImageUrl variants add optional placeholder and
 * thumbnail settings. setImageResource is overridden to go through Glide, and
 * setOriginalImageResource is the direct path to the platform setter.
 */
package us.renbenix.april.view.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import imageloader.GlideUtil;

import device.DeviceInfo;

import app.image.RoundedCornersTransformation;

/**
 * 图片加载view
 */
public class ImageLoaderView extends AppCompatImageView {

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Activity.isDestroyed exists only from API 17, so the DeviceInfo flag is checked first. A
     * context that is not an Activity is never treated as destroyed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isContextDestroyed(Context context) {
        return DeviceInfo.isJellyBeanMr1 && context instanceof Activity && ((Activity) context).isDestroyed();
    }

    public void setCircleImageUrl(int resId) {
        Context context = getContext();
        if (isContextDestroyed(context))
            return;
        // The same resource is passed as both the image to load and its placeholder.
        GlideUtil.with(context)
                .loadResource(resId)
                .crossFade()
                .placeholder(resId)
                .transform(new RoundedCornersTransformation(context, 4))
                .into(this);
    }

    /**
     * thumbnail is passed to Glide's thumbnail size multiplier, which loads a lower-resolution
     * preview first.
     */
    public void setCircleImageUrl(String url, int defaultResId, float thumbnail) {
        Context context = getContext();
        if (isContextDestroyed(context))
            return;
        GlideUtil.with(context)
                .loadUrl(url)
                .crossFade()
                .thumbnail(thumbnail)
                .placeholder(defaultResId)
                .transform(new RoundedCornersTransformation(context, 4))
                .into(this);
    }

    /**
     * Overrides the platform setter, so code that calls setImageResource gets an asynchronous,
     * center-cropped Glide load. setOriginalImageResource sets the image directly.
     */
    @Override
    public void setImageResource(int resId) {
        Context context = getContext();
        if (isContextDestroyed(context))
            return;
        GlideUtil.with(context)
                .loadResource(resId)
                .centerCrop()
                .crossFade()
                .into(this);
    }

    public void setImageUrl(String url) {
        Context context = getContext();
        if (isContextDestroyed(context))
            return;
        GlideUtil.with(context)
                .loadUrl(url)
                .centerCrop()
                .crossFade()
                .into(this);
    }

    public void setImageUrl(String url, int defaultResId) {
        Context context = getContext();
        if (isContextDestroyed(context))
            return;
        GlideUtil.with(context)
                .loadUrl(url)
                .centerCrop()
                .crossFade()
                .placeholder(defaultResId)
                .into(this);
    }

    public void setImageUrl(String url, int defaultResId, float thumbnail) {
        Context context = getContext();
        if (isContextDestroyed(context))
            return;
        GlideUtil.with(context)
                .loadUrl(url)
                .centerCrop()
                .crossFade()
                .thumbnail(thumbnail)
                .placeholder(defaultResId)
                .into(this);
    }

    /**
     * Skips Glide and the destroyed-context check by calling the ImageView implementation
     * directly.
     */
    public void setOriginalImageResource(int resId){
        super.setImageResource(resId);
    }
}
