/*
 * Drives an optional second row on top of BaseMenuLayout. Every constructor runs initViews, which
 * makes this view the anchor and inflates the row once. showMenu moves the row into the caller's
 * container, wires its quit target and starts AnimUtils.animateEditMenuHide. hideMenu makes the
 * replaced bar visible and starts animateEditMenuShow, removing the row when that ends.
 * menuShowing turns true as showing starts but false only when hiding finishes.
 */
package us.renbenix.april.module.view.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.edit.util.AnimUtils;
import util.ViewFinder;
import us.renbenix.april.module.R;

/**
 * Bottom menu strip with a second row (the layout of getLayout(), e.g. a seek bar or colours) that
 * slides in over the editor's menu bar (showMenu / showIn) and back out (hideMenu / hide). While
 * the second row shows, the menu bar it replaces is hidden; its top view (menu_scroller_top) and
 * the quit listener close it.
 */
public abstract class AnimatorMenuLayout extends BaseMenuLayout {
    /** The second row, inflated once from getLayout() (null when getLayout() is 0). */
    protected View rootView;
    protected View menuView;
    protected ViewGroup menuContainer;
    protected View scrollerTopView;
    protected View.OnClickListener scrollerTopClickListener;
    protected boolean menuShowing;
    protected AnimatorSet showAnimator;
    protected AnimatorSet hideAnimator;
    /** This strip: moves up while the second row shows. */
    protected View anchorView;
    /** The editor's menu bar that the second row replaces. */
    protected View replacedView;
    /** The mask over the menu bar. */
    protected View coverView;

    public AnimatorMenuLayout(Context context) {
        super(context);
        initViews();
    }

    public AnimatorMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnimatorMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public abstract int getLayout();

    /** The part of the second row that slides up into place. */
    public abstract View getBottomLayout();

    /** Height of that part. */
    public int getBottomHeight() {
        return ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_scroller_height);
    }

    /**
     * Called from the constructors, so it runs before subclass fields are initialised; getLayout()
     * must not depend on them.
     */
    protected void initViews() {
        anchorView = this;
        if (getLayout() != 0) {
            // Inflated without a parent, so the row gets its layout params only when initMenuView
            // adds it.
            rootView = LayoutInflater.from(getContext()).inflate(getLayout(), null, false);
        }
    }

    /**
     * Puts the second row into menuContainer.
     */
    protected void initMenuView() {
        menuView = rootView;
        // Detaches the row from a previous container first, since addView throws for a child that
        // already has a parent.
        if (menuView.getParent() instanceof ViewGroup) {
            ((ViewGroup) menuView.getParent()).removeView(menuView);
        }
        menuContainer.addView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenuTopLayout(View menuTopLayout) {
        this.replacedView = menuTopLayout;
    }

    public void setMaskView(View maskView) {
        this.coverView = maskView;
    }

    public void setQuitClickListener(View.OnClickListener listener) {
        this.scrollerTopClickListener = listener;
        // Applied now if the quit target exists; otherwise showMenu applies the stored listener
        // when it finds one.
        if (scrollerTopView != null) {
            scrollerTopView.setOnClickListener(listener);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(ViewGroup container) {
        // Ignored while showing or when there is no row. Because menuShowing stays true until a
        // hide animation ends, a show asked for during a hide is dropped.
        if (!menuShowing && rootView != null) {
            menuContainer = container;
            initMenuView();
            scrollerTopView = menuView.findViewById(R.id.menu_scroller_top);
            // Without a menu_scroller_top view, the whole row takes the quit click.
            if (scrollerTopView == null) {
                scrollerTopView = menuView;
            }
            scrollerTopView.setOnClickListener(scrollerTopClickListener);
            menuShowing = true;
            // Any earlier animator is cancelled so it does not keep moving the same views
            // alongside the new one.
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            showAnimator = AnimUtils.animateEditMenuHide(getContext(), getBottomLayout(), anchorView, replacedOrBlank(),
                    scrollerTopView, coverOrBlank(), new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Hides the bar only if the row is still meant to show; this also runs
                            // when the animation is cancelled, since a cancelled Animator calls
                            // onAnimationEnd.
                            if (replacedView != null && menuShowing) {
                                replacedView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
        }
    }

    public void hideMenu() {
        // Ignored when not showing and while a hide is still running, so repeated hides start only
        // one animation.
        if (menuShowing && (hideAnimator == null || !hideAnimator.isRunning())) {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            // Set visible after the show animator is cancelled: that cancel runs the end listener
            // above while menuShowing is still true, which hides the bar, and this step undoes it.
            if (replacedView != null) {
                replacedView.setVisibility(View.VISIBLE);
            }
            hideAnimator = AnimUtils.animateEditMenuShow(getContext(), getBottomLayout(), anchorView, replacedOrBlank(),
                    scrollerTopView, coverOrBlank(), new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The row leaves the container, and menuShowing turns false, only when
                            // the hide animation ends.
                            menuContainer.removeView(menuView);
                            menuShowing = false;
                        }
                    });
        }
    }

    private View replacedOrBlank() {
        // With no bar or mask set, a new detached View is passed so AnimUtils always receives a
        // view.
        return replacedView != null ? replacedView : new View(getContext());
    }

    private View coverOrBlank() {
        return coverView != null ? coverView : new View(getContext());
    }

    /** Shows this strip in the container (in place of the strip there). */
    public void show(ViewGroup container) {
        attach(container, true);
    }

    /** Shows the second row in the container. */
    public void showIn(ViewGroup container) {
        showMenu(container);
    }

    /** Hides the second row, if it shows. */
    public void hide() {
        hideMenu();
    }

    public boolean isSubMenuShowing() {
        return isMenuShowing();
    }

    public void hideSubMenu() {
        hideMenu();
    }

    /**
     * Empty start, cancel and repeat handlers leave onAnimationEnd as the only method to write.
     */
    private abstract static class AnimatorEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
