/*
 * ImageView that starts a Glide load of a URI into itself, applying display options through
 * GlideLoader.applyOptions and an optional fixed size from LoadOptions.
 */
package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import app.image.DisplayOptions;
import app.image.GlideLoader;
import app.image.LoadOptions;

public class GlideView extends ImageView {
    public GlideView(Context context) {
        super(context);
    }

    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(Uri uri, LoadOptions loadOptions, DisplayOptions options) {
        DrawableTypeRequest<Uri> builder = Glide.with(getContext()).load(uri);
        GlideLoader.applyOptions(builder, options);
        // Without load options Glide sizes the image to this view.
        if (loadOptions != null) {
            builder.override(loadOptions.getWidth(), loadOptions.getHeight());
        }
        builder.into(this);
    }

    public void loadUrl(String url, LoadOptions loadOptions) {
        // A string URL is parsed and loaded with null display options.
        load(Uri.parse(url), loadOptions, null);
    }
}
