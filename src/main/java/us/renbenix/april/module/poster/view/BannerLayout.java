/*
 * Shows a cross-fading banner image above a ViewPager while the user swipes between pages. Each
 * banner becomes a full-size BannerView child, and the code treats child index as page index. A
 * listener attached by setViewPager drives everything: on each scroll frame with a nonzero offset
 * it aligns the layout with the page scroll, fades the incoming banner over the outgoing one and
 * shows the layout. Once a frame reports offset zero, the layout goes GONE. Page views come from
 * the pager's CachePagerAdapter and are cast to DampRecyclerView.
 */
package us.renbenix.april.module.poster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import us.renbenix.april.appbase.common.CachePagerAdapter;
import d2.ViewUtil;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class BannerLayout extends FrameLayout {

    private ViewPager viewPager;
    private BannerLayoutOnPageChangeListener pageChangeListener;

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detach from the previous pager first so that it no longer drives this layout.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // A null pager leaves the old reference in place with its listener removed. The same
        // listener instance is reused for every new pager.
        if (viewPager != null) {
            this.viewPager = viewPager;
            if (pageChangeListener == null) {
                pageChangeListener = new BannerLayoutOnPageChangeListener(this);
            }
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void removeAllBanners() {
        removeAllViews();
    }

    public void addBanner(BannerItem banner) {
        BannerView bannerView = new BannerView(getContext());
        bannerView.setBanner(banner);
        addView(bannerView, createBannerLayoutParams());
    }

    public void setCurrentItem(int item) {
        int count = getChildCount();
        // An index outside the child range hides every banner.
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (item == i) {
                ViewUtil.setVisibility(view, VISIBLE);
                continue;
            }
            ViewUtil.setVisibility(view, INVISIBLE);
        }
    }

    private FrameLayout.LayoutParams createBannerLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    final void updateAlpha(int currentPager, float positionOffset) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (currentPager == i) {
                // For example, during a swipe from page 2 the listener passes 3 and offset 0.3.
                // Banner 3 shows at alpha 0.3 over banner 2 at full alpha, and all others are
                // hidden.
                view.setAlpha(positionOffset);
                ViewUtil.setVisibility(view, VISIBLE);
                continue;
            }
            // The outgoing banner stays opaque beneath the fading one until the swipe completes at
            // offset 1.
            if (i == currentPager - 1 && positionOffset != 1) {
                view.setAlpha(1);
                ViewUtil.setVisibility(view, VISIBLE);
                continue;
            }
            ViewUtil.setVisibility(view, INVISIBLE);
        }
    }

    // Runs while the layout is not yet visible: aligns it with the scroll of the nearer page
    // and scrolls the other page to the same position.
    final void syncScroll(int currentPager, float positionOffset) {
        // The listener makes the layout visible right after calling this, so the alignment runs
        // only on the first frame of a swipe that starts from the hidden state.
        if (positionOffset != 0 && getVisibility() != View.VISIBLE) {
            int count = getPagerCount();
            // Picks the page nearer the swipe. From position 1, offset 0.7 picks page 2 and offset
            // 0.2 picks page 1.
            int current = positionOffset > 0.5f ? currentPager + 1 : currentPager;
            if (current < count) {
                DampRecyclerView cv = (DampRecyclerView) getBannerView(current);
                if (cv != null) {
                    // The cast requires this layout to sit inside a RelativeLayout parent.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.topMargin = cv.getRealScrollY();
                    setLayoutParams(params);

                    // This is the other of the two pages involved in the swipe.
                    current = positionOffset > 0.5f ? currentPager : currentPager + 1;
                    if (current < count) {
                        DampRecyclerView other = (DampRecyclerView) getBannerView(current);
                        if (other != null) {
                            // The offset is kept no lower than minus this layout's measured
                            // height. Both the layout manager and the view are then moved to it.
                            final int scrollY = Math.max(cv.getRealScrollY(), -getMeasuredHeight());
                            ((LinearLayoutManager) other.getLayoutManager()).scrollToPositionWithOffset(0, scrollY);
                            other.scrollTo(0, scrollY);
                        }
                    }
                }
            }
        }
    }



    private int getPagerCount() {
        // viewPager is already set whenever the listener calls here, because the listener is
        // attached only in setViewPager.
        CachePagerAdapter adapter = (CachePagerAdapter) viewPager.getAdapter();
        if (adapter == null) return 0;

        return adapter.getCount();
    }

    private View getBannerView(int index) {
        CachePagerAdapter adapter = (CachePagerAdapter) viewPager.getAdapter();
        if (adapter == null || index >= adapter.getCount()) return null;

        return adapter.getCachedView(index);
    }


    public static class BannerView extends ImageView {

        BannerItem banner;

        public BannerView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_XY);
        }

        public void setBanner(BannerItem banner) {
            // The same item reference skips reloading, while a different item starts a new image
            // load.
            if (this.banner != banner) {
                this.banner = banner;
                loadImage();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Hidden banners skip drawing entirely.
            if (getVisibility() == View.VISIBLE) {
                super.onDraw(canvas);
            }
        }

        /**
         * Glide fills this view from the banner's image URL. It shows the placeholder until the
         * image loads and caches the transformed result on disk.
         */
        private final void loadImage() {
            Glide.with(getContext())
                    .load(banner.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.category_banner_place)
                    .into(this);
        }
    }

    public static class BannerLayoutOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        BannerLayout layout;

        public BannerLayoutOnPageChangeListener(BannerLayout layout) {
            this.layout = layout;
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Offset zero means the pager has settled on a page, so the overlay is hidden and the
            // page itself shows.
            if (positionOffset != 0) {
                layout.syncScroll(position, positionOffset);
                // position + 1 is the page being revealed as the offset grows.
                layout.updateAlpha(position + 1, positionOffset);
                ViewUtil.setVisibility(layout, VISIBLE);
            } else {
                ViewUtil.setVisibility(layout, GONE);
            }

        }
    }

}
