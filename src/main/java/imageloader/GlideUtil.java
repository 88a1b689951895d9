/*
 * Thin wrapper over a Glide RequestManager. Each with(...) picks the lifecycle scope just as
 * Glide.with does and wraps the manager it returns. Every load method forwards to manager.load and
 * returns Glide's request for further chaining. Nothing is cached between calls, and each
 * with(...) creates a new wrapper.
 */
package imageloader;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Glide 3 request start for the app's image views: with(...) as Glide.with, plus loadResource
 * and loadUrl for the two kinds of model the views load.
 */
public class GlideUtil {
    /**
     * The request manager bound to the context, activity or fragment given to with.
     */
    private final RequestManager manager;

    private GlideUtil(RequestManager manager) {
        this.manager = manager;
    }

    public static GlideUtil with(Context context) {
        return new GlideUtil(Glide.with(context));
    }

    public static GlideUtil with(Activity activity) {
        return new GlideUtil(Glide.with(activity));
    }

    public static GlideUtil with(FragmentActivity activity) {
        return new GlideUtil(Glide.with(activity));
    }

    public static GlideUtil with(Fragment fragment) {
        return new GlideUtil(Glide.with(fragment));
    }

    /**
     * Takes the platform fragment, not the support library Fragment of the overload above.
     */
    public static GlideUtil with(android.app.Fragment fragment) {
        return new GlideUtil(Glide.with(fragment));
    }

    /**
     * Cancels the target's load and frees what it holds.
     */
    public static void clear(Target<?> target) {
        Glide.clear(target);
    }

    public DrawableTypeRequest<Integer> load(Integer resourceId) {
        return manager.load(resourceId);
    }

    public DrawableTypeRequest<String> load(String url) {
        return manager.load(url);
    }

    public DrawableTypeRequest<Uri> load(Uri uri) {
        return manager.load(uri);
    }

    public DrawableTypeRequest<File> load(File file) {
        return manager.load(file);
    }

    /**
     * Behaves as load(Integer) with an int id; loadUrl behaves as load(String).
     */
    public DrawableTypeRequest<Integer> loadResource(int resourceId) {
        return manager.load(resourceId);
    }

    public DrawableTypeRequest<String> loadUrl(String url) {
        return manager.load(url);
    }
}
