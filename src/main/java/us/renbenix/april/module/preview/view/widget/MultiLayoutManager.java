/*
 * Extends a gallery layout manager with an extra smooth scroll for gallery mode. Every
 * smoothScrollToPosition first runs the base behaviour. Then, only when setRecyclerType has set
 * TYPE_GALLERY, it aims the stored GallerySmoothScroller at the position and starts it. The type
 * starts as TYPE_NORMAL.
 */
package us.renbenix.april.module.preview.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import us.renbenix.april.appbase.widget.gallery.GalleryLayoutManager;

public class MultiLayoutManager extends GalleryLayoutManager {

    private MultiRecyclerView.RecyclerType recyclerType = MultiRecyclerView.RecyclerType.TYPE_NORMAL;

    private PreviewSmoothScroller smoothScroller;

    public MultiLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

        initSmoothScroller(context);
    }

    public void setRecyclerType(MultiRecyclerView.RecyclerType type) {
        recyclerType = type;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);

        if (recyclerType == MultiRecyclerView.RecyclerType.TYPE_GALLERY) {
            // The same scroller instance is reused on every call, so each call retargets it.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    private void initSmoothScroller(Context context) {
        smoothScroller = new GallerySmoothScroller(this, context);
    }
}
