/*
 * ImageView that loads a URI as a bitmap through Glide into a private target, so it can show
 * placeholders, cross-fade from the current drawable and report results to a LoadCallback. load
 * builds a LoadTarget, cancels the previous request, stores the new target in loadTarget and
 * starts Glide. The target clears that field when it succeeds or fails, so cancelLoad acts only on
 * a request still in flight.
 */
package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import log.Logger;

import app.image.DisplayOptions;
import app.image.LoadOptions;

public class GlideLoaderView extends ImageView {

    public interface LoadCallback {
        void onSuccess(Uri uri, Bitmap bitmap);
        void onError(String error);
    }

    /**
     * Holds only a weak reference to the view, so a finished load for a view that has been
     * collected skips drawing but still reports to the callback.
     */
    private static class LoadTarget extends SimpleTarget<Bitmap> {

        private Uri uri;
        private WeakReference<ImageView> targetView;
        private DisplayOptions options;
        private LoadCallback callback;

        /**
         * width and height go to SimpleTarget and set the size Glide decodes to.
         */
        public LoadTarget(ImageView target, int width, int height) {
            super(width, height);
            this.targetView = new WeakReference<>(target);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (callback != null) {
                // A null exception is reported as the text fail.
                String msg = e == null ? "fail" : e.getMessage();
                callback.onError(msg);
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            Logger.log("GlideLoaderView :onResourceReady: uri = " + uri + " image = " + resource);
            ImageView image = targetView.get();
            if (image != null) {
                // With crop display options and an existing drawable, the new bitmap cross-fades
                // over 300 ms from what is shown; otherwise it replaces it at once.
                if (options != null && options.isCrop()) {
                    Drawable target = image.getDrawable();
                    if (target != null) {
                        Drawable source = new BitmapDrawable(resource);
                        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{target, source});
                        drawable.setCrossFadeEnabled(true);
                        drawable.startTransition(300);
                        image.setImageDrawable(drawable);
                    } else {
                        image.setImageBitmap(resource);
                    }
                } else {
                    image.setImageBitmap(resource);
                }
            }

            if (callback != null) {
                callback.onSuccess(uri, resource);
            }
        }

        public void cancel() {
            // Glide.clear stops the request tied to this target.
            Glide.clear(this);
        }

        public void setOptions(DisplayOptions options) {
            this.options = options;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * The request in flight, or null when there is none; shared by load, cancelLoad and the target
     * callbacks.
     */
    private LoadTarget loadTarget;

    public GlideLoaderView(Context context) {
        super(context);
    }

    public GlideLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void cancelLoad() {
        if (loadTarget != null) {
            loadTarget.cancel();
        }
    }

    public void load(Uri uri, LoadOptions loadOptions, final DisplayOptions options, final LoadCallback callback) {

        Logger.log("GlideLoaderView :load: uri = " + uri);
        LoadTarget glideTarget = new LoadTarget(this, loadOptions.getWidth(), loadOptions.getHeight()) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadTarget = null;
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // A non-zero placeholder resource id is shown as the request starts.
                int placeholderId = options.getPlaceholderId();
                if (placeholderId != 0) {
                    setImageResource(placeholderId);
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                loadTarget = null;
            }
        };
        glideTarget.setUri(uri);
        glideTarget.setOptions(options);
        glideTarget.setCallback(callback);

        // options and loadOptions are dereferenced without checks, so both are required.
        Drawable placeholder = options.getPlaceholderDrawable();
        if (placeholder != null) {
            setImageDrawable(placeholder);
        }

        // Clearing the previous request first keeps its late result from overwriting this one.
        cancelLoad();

        // Set before the request, because a load from the memory cache finishes inside into().
        loadTarget = glideTarget;
        Glide.with(getContext()).load(uri).asBitmap().diskCacheStrategy(options.getCacheStrategy()).into(glideTarget);
    }

}
