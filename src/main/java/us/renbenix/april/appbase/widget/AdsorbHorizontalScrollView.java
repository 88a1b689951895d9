/*
 * Horizontal scroll view that, while attached to a window, gives each child of its first child a
 * click listener; a click scrolls the tapped item so its horizontal center meets this view's
 * center, then passes the item to the OnAdsorbClickListener if one is set. The constructor asks
 * AdsorbScrollHelper to put an OverScroller with an accelerate-decelerate interpolator into the
 * superclass's mScroller field. It keeps the helper for scrolling only when that injection reports
 * success. Listeners are set in onAttachedToWindow and cleared in onDetachedFromWindow, so items
 * added while attached get none until the next attach.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import d2.ViewUtil;

import widget.AdsorbScrollHelper;

import log.Logger;

public class AdsorbHorizontalScrollView extends HorizontalScrollView {
    private OnAdsorbClickListener adsorbListener;
    private AdsorbScrollHelper smoothScroller;

    public AdsorbHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AdsorbHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        OverScroller callbackScroller = new OverScroller(context, interpolator);
        AdsorbScrollHelper helper = new AdsorbScrollHelper(this, callbackScroller);
        // On failure smoothScroller stays null and scrollChildToCenter falls back to the platform
        // smoothScrollBy.
        if (helper.injectScroller("mScroller", HorizontalScrollView.class)) {
            smoothScroller = helper;
        }
    }

    /**
     * Scrolling starts before the listener is told, and the listener runs inside the click itself.
     */
    private void onItemClicked(final View view) {
        scrollChildToCenter(view);
        if (adsorbListener != null) {
            adsorbListener.onAdsorbClick(view);
        }
    }

    private void attachClickListeners() {
        applyClickListeners(new ClickListenerProvider() {
            @Override
            public OnClickListener provideClickListener() {
                return new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(v);
                    }
                };
            }
        });
    }

    /**
     * Only direct children of the first child are reached, and a first child that is not a
     * ViewGroup is skipped without a log. The provider is asked once per child, so attaching gives
     * each item its own listener and detaching sets null on each.
     */
    private void applyClickListeners(ClickListenerProvider provider) {
        View firstView = getFirstChildView();
        if (firstView == null) {
            Logger.debug("AdsorbHorizontalScrollView :registerAdsorbListener: firstView is null");
        } else if (firstView instanceof ViewGroup) {
            ViewGroup firstGroup = (ViewGroup) firstView;
            final int firstChildCount = firstGroup.getChildCount();
            if (firstChildCount > 0) {
                for (int i = 0; i < firstChildCount; i++) {
                    final View child = firstGroup.getChildAt(i);
                    child.setOnClickListener(provider.provideClickListener());
                }
            } else {
                Logger.debug("AdsorbHorizontalScrollView :registerAdsorbListener: firstChildCount == 0");
            }
        }
    }

    private void detachClickListeners() {
        applyClickListeners(new ClickListenerProvider() {
            @Override
            public OnClickListener provideClickListener() {
                return null;
            }
        });
    }

    private View getFirstChildView() {
        return getChildAt(0);
    }

    /**
     * The scroll amount is the gap between the two rects' horizontal centers: a child centered at
     * x 700 in a view centered at 540 scrolls by 160 to the right, and a negative gap scrolls
     * left.
     */
    public void scrollChildToCenter(View child) {
        Rect childBound = ViewUtil.getViewRect(child);
        Rect parentBound = ViewUtil.getViewRect(this);
        int centerX = childBound.centerX() - parentBound.centerX();
        if (smoothScroller != null) {
            smoothScroller.smoothScrollBy(centerX, 0);
        } else {
            smoothScrollBy(centerX, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachClickListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachClickListeners();
    }

    public void setOnAdsorbClickListener(OnAdsorbClickListener l) {
        adsorbListener = l;
    }

    public interface OnAdsorbClickListener {
        void onAdsorbClick(View child);
    }

    /**
     * Called once for every item, so an implementation may return a new listener each time or null
     * to clear them.
     */
    public interface ClickListenerProvider {
        OnClickListener provideClickListener();
    }
}
