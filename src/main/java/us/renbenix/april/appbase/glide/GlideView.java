package us.renbenix.april.appbase.glide;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import p.d_2;
import p.g_2;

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

    /**
     * Display options are applied first; an explicit size is set only when loadOptions is given.
     */
    public void load(Uri uri, LoadOptions loadOptions, DisplayOptions options) {
        d_2<Uri> builder = g_2.w(getContext()).u(uri);
        GlideLoader.applyOptions(builder, options);
        if (loadOptions != null) {
            builder.t(loadOptions.getWidth(), loadOptions.getHeight());
        }
        builder.p(this);
    }

    /**
     * Passes no display options to GlideLoader.applyOptions.
     */
    public void loadUrl(String url, LoadOptions loadOptions) {
        load(Uri.parse(url), loadOptions, null);
    }
}
