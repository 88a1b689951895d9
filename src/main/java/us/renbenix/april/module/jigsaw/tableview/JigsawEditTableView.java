/*
 * Wraps one touch-table view in a FrameLayout, builds it from a type code and forwards editing
 * calls to it. createTableView discards any previous child and picks a table: type 2 is a poster
 * table, type 3 a scrolling table, and type 1 a normal table for resizable layouts or a free table
 * otherwise. It then adds the table inside margins taken from selectedViewSize and re-applies the
 * cached listeners and keyboard. Setters both apply to the current table and cache their value, so
 * they may be called before or after createTableView. Nearly every method goes through
 * getJigsawTouchTableView and does nothing while no table exists.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import keyboard.KeyboardManager;

import log.Logger;

import app.jigsaw.swap.SwapHandler;

import app.edit.util.JigsawBitmapUtils;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.view.JigsawEditableView;
import us.renbenix.april.module.jigsaw.view.JigsawMetroView;

public class JigsawEditTableView extends FrameLayout {

    /**
     * Current table provider, replaced on every createTableView and null until the first call; for
     * type 3 it is the scrolling wrapper, whose inner table getJigsawTouchTableView returns.
     */
    private TouchTableProvider touchTableView;
    private Context context;
    private int posterMaxCount;
    /**
     * Cached so createTableView can attach it to tables built after it was set.
     */
    private JigsawTouchTableView.EditableItem tableListener;
    private JigsawTouchTableView.ScrollerListener scrollerListener;

    private KeyboardManager keyboardView;
    /**
     * Border colour kept by saveBackground for restoreBackground; null means nothing is waiting to
     * be restored.
     */
    private JigsawData.BgColorSource savedBackground;
    /**
     * Read from a dimension resource in init and split into the margins around the table and the
     * extra size in setData.
     */
    private float selectedViewSize = 0; // 控制间距的 padding 值

    /**
     * Applied to the current table if one exists and also stored, so a later createTableView adds
     * it to the new table too.
     */
    public void setTableListener(JigsawTouchTableView.EditableItem tableListener) {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().addEditableItem(tableListener);
        }
        this.tableListener = tableListener;
    }

    /**
     * Chooses the starting view by table kind: index 0 for a normal table, the splice table's
     * near-centre index, or the last index for a free table; any other table kind gets no call.
     * For an empty free list the index is -1, which focusViewGroup ignores.
     */
    public void focusDefaultView()  {
        if (getJigsawTouchTableView() instanceof JigsawNormalTableView) {
            focusViewGroup(0);
        } else if (getJigsawTouchTableView() instanceof JigsawSpliceTableView) {
            focusViewGroup(((JigsawSpliceTableView) getJigsawTouchTableView()).getNearCenterViewGroupIndex());
        } else if (getJigsawTouchTableView() instanceof JigsawFreeTableView) {
            focusViewGroup(getJigsawTouchTableView().getJigsawViewGroupList().size() - 1);
        }
    }

    /**
     * Out-of-range positions are ignored, e.g. with 3 views, positions -1 and 3 do nothing; a
     * valid position calls clearItem on that view.
     */
    public void focusViewGroup(int position) {
        if (getJigsawTouchTableView() != null && position >= 0 && getJigsawTouchTableView().getJigsawViewGroupList().size() > position) {
            ((JigsawEditableView) getJigsawTouchTableView().getJigsawViewGroupList().get(position)).clearItem();
        }
    }

    /**
     * Only normal tables are affected. The colour is kept even when the background stays
     * unchanged, and black is set only when edge, inside and rounded rates are all zero or below.
     */
    public void saveBackground() {
        if (getJigsawTouchTableView() != null) {
            if (getJigsawTouchTableView() instanceof JigsawNormalTableView) {
                // 保存边框颜色
                savedBackground = getJigsawTouchTableView().getJigsawData().getBgColor();
                if (getJigsawTouchTableView().getJigsawData().getEdgeRate() <= 0
                        && getJigsawTouchTableView().getJigsawData().getInSideRate() <= 0
                        && getJigsawTouchTableView().getJigsawData().getRoundedRate() <= 0) {
                    getJigsawTouchTableView().setBackground(new ColorDrawable(Color.BLACK));
                }
            }
        }
    }

    public void setOnSwapListener(SwapHandler.SwapCallback swapHandler) {
    }

    public void setOnScrollerListener(JigsawTouchTableView.ScrollerListener listener) {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().setOnScrollerListener(listener);
        }
        this.scrollerListener = listener;
    }

    /**
     * Shared by all three constructors so the padding size is loaded however the view is inflated.
     */
    private void init(Context context) {
        this.context = context;
        selectedViewSize = context.getResources().getDimension(R.dimen.layout_selected_view_size);
    }

    public JigsawEditTableView(Context context) {
        super(context);
        init(context);
    }

    public JigsawEditTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JigsawEditTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void createTableView(JigsawData data, int type) {
        // Old table views are removed before the new one is added, so this wrapper holds at most
        // one table child from this method.
        removeAllViews();
        if (type == 2) {
            // 海报拼图
            touchTableView = new JigsawPosterTableView(getContext());
            // 添加单击监听
            getJigsawTouchTableView().setOnSingleTapUpListener(new JigsawTouchTableView.SingleTapUpListener() {
                @Override
                public void onSingleTapUp(MotionEvent e, boolean trigger) {
                    // A tap with trigger false puts the table into touch-editing mode.
                    if (!trigger) {
                        getJigsawTouchTableView().setTouchEditing(true);
                    }
                }
            });

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Margins are half the size on left and top and the remainder on right and bottom, so
            // they always sum to the rounded size; e.g. 15 px gives round(7.5) = 8 left/top and 15
            // - 8 = 7 right/bottom.
            int padding = Math.round(selectedViewSize * 0.5f);
            int totalPadding = Math.round(selectedViewSize);
            lp.setMargins(padding, padding, (int)(totalPadding - padding), (int)(totalPadding - padding));
            this.addView((View)touchTableView, lp);
        } else if (type == 3) {
            // 滑动拼图
            touchTableView = new JigsawScrollTouchTableView(getContext());
            // 添加单击监听
            getJigsawTouchTableView().setOnSingleTapUpListener(new JigsawTouchTableView.SingleTapUpListener() {
                @Override
                public void onSingleTapUp(MotionEvent e, boolean trigger) {
                    if (!trigger) {
                        getJigsawTouchTableView().setTouchEditing(true);
                    }
                }
            });
            // The scrolling table wraps its content instead of filling the wrapper; the margins
            // follow the same split as the other types.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int padding = Math.round(selectedViewSize * 0.5f);
            int totalPadding = Math.round(selectedViewSize);
            lp.setMargins(padding, padding, (int)(totalPadding - padding), (int)(totalPadding - padding));
            this.addView((View)touchTableView, lp);
        } else if (type == 1) {
            // 正常的表格拖动拼图
            if (data.getLayoutType() == JigsawData.JigsawLayoutType.resizable) {
                touchTableView = new JigsawNormalTableView(getContext());
            } else {
                touchTableView = new JigsawFreeTableView(getContext());
                // 添加单击监听
                getJigsawTouchTableView().setOnSingleTapUpListener(new JigsawTouchTableView.SingleTapUpListener() {
                    @Override
                    public void onSingleTapUp(MotionEvent e, boolean trigger) {
                        if (!trigger) {
                            getJigsawTouchTableView().setTouchEditing(true);
                        }
                    }
                });
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int padding = Math.round(selectedViewSize * 0.5f);
            int totalPadding = Math.round(selectedViewSize);
            lp.setMargins(padding, padding, (int)(totalPadding - padding), (int)(totalPadding - padding));
            this.addView((View)touchTableView, lp);
        }

        // Cached listeners and keyboard are replayed here, which is why the setters may run before
        // the table exists.
        if (tableListener != null) {
            getJigsawTouchTableView().addEditableItem(tableListener);
        }
        if (scrollerListener != null) {
            getJigsawTouchTableView().setOnScrollerListener(scrollerListener);
        }
        if (keyboardView != null) {
            getJigsawTouchTableView().setKeyboardView(keyboardView);
        }
    }

    /**
     * Free editing starts on the topmost item of a free table.
     */
    protected void initFreeEdit() {
        focusDefaultView();
    }

    /**
     * Poster editing selects by tap, as the normal click model does.
     */
    protected void initPosterEdit() {
        setNormalClickModel();
    }

    public void createNormalTable(JigsawData data) {
        createTableView(data, 1);
    }

    /**
     * True once createTableView has built a table with type 1, 2 or 3.
     */
    public boolean hasTouchTableView() {
        return getJigsawTouchTableView() != null;
    }

    /**
     * Only the first view counts: it is movable when it is a metro view without a text view; an
     * empty list, no table or any other view kind gives false.
     */
    public boolean isFirstViewMovable() {
        if (getJigsawTouchTableView() != null && getJigsawTouchTableView().getJigsawViewGroupList().size() > 0) {
            JigsawEditableView view = getJigsawTouchTableView().getJigsawViewGroupList().get(0);
            if (view instanceof JigsawMetroView) {
                return !((JigsawMetroView) view).hasTextView();
            }
        }
        return false;
    }

    /**
     * 是否正在拖动
     */
    public boolean isDragging() {
        // Reports the table's selection state as the dragging state.
        if (getJigsawTouchTableView() != null) {
            return getJigsawTouchTableView().isSelectionActive();
        }
        return false;
    }

    public void clearSelection() {
        // Delegates to the table's pausePlayback.
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().pausePlayback();
        }
    }

    // 锁定滑动
    public void lockScroll() {
        // Clearing the gain-focus listener first keeps a later item focus from undoing the lock;
        // the inner table is cast to JigsawSpliceTableView, so a scrolling table must wrap one.
        if (touchTableView != null && (touchTableView instanceof JigsawScrollTouchTableView)) {
            final JigsawScrollTouchTableView scrollTableView = (JigsawScrollTouchTableView) touchTableView;
            ((JigsawSpliceTableView)scrollTableView.getTouchTableView()).setOnItemGainFocusListener(null);
            scrollTableView.setIsLockScroll(true);
        }
    }

    public void resetTable() {
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().resumePlayback();
        }
    }

    public void unlockScroll() {
        if (touchTableView != null && (touchTableView instanceof JigsawScrollTouchTableView)) {
            final JigsawScrollTouchTableView scrollTableView = (JigsawScrollTouchTableView) touchTableView;
            ((JigsawSpliceTableView)scrollTableView.getTouchTableView()).setOnItemGainFocusListener(new JigsawSpliceTableView.OnItemGainFocusListener() {
                @Override
                public void onGainFocus() {
                    scrollTableView.setIsLockScroll(false);
                }
            });
            scrollTableView.setIsLockScroll(false);
        }
    }

    public void restoreBackground() {
        if (getJigsawTouchTableView() != null && getJigsawTouchTableView() instanceof JigsawNormalTableView) {
            // Restores at most once per save: savedBackground is cleared afterwards, so a second
            // call does nothing.
            if (savedBackground != null) {
                getJigsawTouchTableView().setBackground(savedBackground.getGradientDrawable());
                savedBackground = null;
            }
        }
    }

    public void setData(JigsawData data, JigsawItemViewMaker viewMaker) {
        if (getJigsawTouchTableView() != null) {
            // The visual size is set before setData so the table lays out its items at the
            // effective size.
            getJigsawTouchTableView().setVisualSize(viewMaker.getEffectiveWidth(), viewMaker.getEffectiveHeight());
            getJigsawTouchTableView().setData(data, viewMaker);

            // The wrapper grows by the full padding; e.g. a 600x800 effective size with 15 px
            // padding gives 615x815, and the 8 + 7 px margins leave the table 600x800. The centred
            // RelativeLayout params assume a RelativeLayout parent.
            int totalPadding = Math.round(selectedViewSize);
            RelativeLayout.LayoutParams lp = JigsawBitmapUtils.createCenteredLayoutParams(viewMaker.getEffectiveWidth() + totalPadding, viewMaker.getEffectiveHeight() + totalPadding);
            this.setLayoutParams(lp);
        }
    }

    public void notifyDataChanged() {
        // Delegates to the table's stopPlayback.
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().stopPlayback();
        }
    }

    public void setKeyboardView(KeyboardManager keyboardView) {
        // Applied now if a table exists and cached for tables created later.
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().setKeyboardView(keyboardView);
        }
        this.keyboardView = keyboardView;
    }

    public void setTextPosterContent(String content) {
        if (getJigsawTouchTableView() != null && (getJigsawTouchTableView() instanceof JigsawPosterTableView)) {
            ((JigsawPosterTableView)getJigsawTouchTableView()).setTextPosterContent(content);
        }
    }

    public void setNormalClickModel() {
        // Sets click model 1 and removes any focus-quit listener left by
        // setDonotFocusQuitClickModel.
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().setClickModel(1);
            getJigsawTouchTableView().setOnItemDonotFocusQuitListener(null);
        }
    }

    public void setDonotFocusQuitClickModel(JigsawTouchTableView.FocusQuitListener listener) {
        // Sets click model 2 together with its focus-quit listener; with no table neither is
        // stored.
        if (getJigsawTouchTableView() != null) {
            getJigsawTouchTableView().setClickModel(2);
            getJigsawTouchTableView().setOnItemDonotFocusQuitListener(listener);
        }
    }

    /**
     * Returns the provider as stored, which may be the scrolling wrapper rather than the table
     * inside it.
     */
    public TouchTableProvider getIJigsawTouchTableView() {
        return touchTableView;
    }

    public JigsawTouchTableView getJigsawTouchTableView() {
        return touchTableView != null ? touchTableView.getTouchTableView() : null;
    }

    public void setPosterMaxCount(int posterMaxCount) {
        this.posterMaxCount = posterMaxCount;
    }

    public int getPosterMaxCount() {
        return posterMaxCount;
    }

    public void refreshItems() {
        // No null check, so this must only be called after createTableView has built a table.
        getJigsawTouchTableView().attachWaterMarks();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than INVISIBLE or GONE is logged as VISIBLE.
        String visibilityInfo = "" + (visibility == INVISIBLE ? "INVISIBLE" : (visibility == GONE ? "GONE" : "VISIBLE"));
        Logger.debug("janedoe :setVisibility: " + visibilityInfo);
    }

    @Override
    public void setBackground(Drawable background) {
        // Each background setter delegates first and then writes a debug log entry.
        super.setBackground(background);
        Logger.debug("janedoe :setBackgroundDrawable: ");
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        Logger.debug("janedoe :setBackgroundDrawable: ");
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        Logger.debug("janedoe :setBackgroundDrawable: ");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        Logger.debug("janedoe :setBackgroundDrawable: ");
    }
}
