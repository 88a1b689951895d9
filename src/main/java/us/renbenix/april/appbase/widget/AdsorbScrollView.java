/*
 * Vertical scroll view that, while attached to a window, gives each child of its first child a
 * click listener; a click scrolls the tapped item so its vertical center meets this view's center,
 * then reports it to the OnAdsorbClickListener. A helper tries to place an accelerate-decelerate
 * OverScroller into ScrollView's mScroller field and is used for scrolling only when that
 * injection succeeds. Listeners are attached in onAttachedToWindow and cleared in
 * onDetachedFromWindow, so items added while attached get none until the next attach.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;
import android.widget.ScrollView;

import util.TaskRunner;
import d2.ViewUtil;

import widget.AdsorbScrollHelper;

import log.Logger;

public class AdsorbScrollView extends ScrollView {
    private OnAdsorbClickListener adsorbListener;
    private AdsorbScrollHelper smoothScroller;

    public AdsorbScrollView(Context context) {
        this(context, null);
    }

    public AdsorbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        OverScroller callbackScroller = new OverScroller(context, interpolator);
        AdsorbScrollHelper helper = new AdsorbScrollHelper(this, callbackScroller);
        // When injection fails, smoothScroller stays null and scrolling goes through ScrollView's
        // own smoothScrollBy.
        if (helper.injectScroller("mScroller", ScrollView.class)) {
            smoothScroller = helper;
        }
    }

    /**
     * The listener runs in a task handed to TaskRunner.post after the scroll has started, not
     * inside the click; adsorbListener is read when that task runs, so a listener set or cleared
     * in between is the one that counts.
     */
    private void onItemClicked(final View view) {
        scrollChildToCenter(view);
        TaskRunner.post(new TaskRunner.TaskCallback() {
            @Override
            protected boolean execute() {
                if (adsorbListener != null) {
                    adsorbListener.onAdsorbClick(view);
                }
                return false;
            }
        });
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
     * Reaches only the direct children of the first child, asking the provider once per child; a
     * first child that is not a ViewGroup is passed over without a log. The log texts name the
     * horizontal class.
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

    private void scrollChildToCenter(View child) {
        Rect childBound = ViewUtil.getViewRect(child);
        Rect parentBound = ViewUtil.getViewRect(this);
        // Despite its name, centerX holds the vertical gap between centers: a child centered at y
        // 900 in a view centered at 600 scrolls down by 300, and a negative gap scrolls up.
        int centerX = childBound.centerY() - parentBound.centerY();
        if (smoothScroller != null) {
            smoothScroller.smoothScrollBy(0, centerX);
        } else {
            smoothScrollBy(0, centerX);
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

    public interface ClickListenerProvider {
        OnClickListener provideClickListener();
    }
}
