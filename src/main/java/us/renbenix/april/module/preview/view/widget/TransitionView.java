/*
 * Subclass of GlideView that adds only the two-argument constructor used when inflating from
 * layout XML.
 */
package us.renbenix.april.module.preview.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import us.renbenix.april.appbase.glide.GlideView;

public class TransitionView extends GlideView {

    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
