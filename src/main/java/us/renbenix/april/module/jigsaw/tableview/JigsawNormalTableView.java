/*
 * Touch table for resizable grid layouts, using a NormalPhotoScroller and item swapping. Each
 * item, fade and swap animation turns off scrolling, item clicks and swapping through
 * setListAble(false) when it starts, and setListAble(true) turns them back on when it is
 * cancelled. initEditState installs the scroller sized to the table and then adds the touch
 * overlay.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import scroller.NormalPhotoScroller;

import app.jigsaw.swap.ItemSwapHandler;
import app.jigsaw.swap.SwapHandler;

public class JigsawNormalTableView extends JigsawAnimationPhotoTableView {
    public JigsawNormalTableView(Context context) {
        super(context);
    }

    public JigsawNormalTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawNormalTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected SwapHandler getNewSwapTableView() {
        // Swapping uses an ItemSwapHandler over the swap view list, with this table as owner.
        return new ItemSwapHandler(getSwapViewList(), this, getContext());
    }

    @Override
    protected void onItemAnimationCancel(Animator animation) {
        super.onItemAnimationCancel(animation);
        setListAble(true);
    }

    @Override
    protected void onItemAnimationStart(Animator animation) {
        super.onItemAnimationStart(animation);
        setListAble(false);
    }

    @Override
    protected void initEditState() {
        super.initEditState();
        // The scroller is built from the current view list and table size, so it reflects the
        // state at the moment editing starts.
        setPhotoScroller(new NormalPhotoScroller(getContext(), getJigsawViewGroupList(), getTableViewWidth(), getTableViewHeight()));
        addTouchOverlay();
    }

    @Override
    protected void onFadeAnimationCancel(Animator animation) {
        super.onFadeAnimationCancel(animation);
        setListAble(true);
    }

    @Override
    protected void onFadeAnimationStart(Animator animation) {
        super.onFadeAnimationStart(animation);
        setListAble(false);
    }

    /**
     * Toggles all three kinds of interaction together so an animation never runs while the user
     * can scroll, click or swap.
     */
    public void setListAble(boolean able) {
        setScrollAble(able);
        setItemClickAble(able);
        setSwapAble(able);
    }

    @Override
    protected void onSwapAnimationCancel(Animator animation) {
        super.onSwapAnimationCancel(animation);
        setListAble(true);
    }

    @Override
    protected void onSwapAnimationStart(Animator animation) {
        super.onSwapAnimationStart(animation);
        setListAble(false);
    }

}
