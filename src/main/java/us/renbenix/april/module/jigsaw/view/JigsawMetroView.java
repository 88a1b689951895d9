/*
 * Builds and hosts the view of one metro item and lets the user drag its picture.
 * setJigsawItemData must come before initMetro, which reads the item to colour the background,
 * size the square content layer and fill it with text and icon views; calling initMetro again
 * rebuilds that layer. Touches go through onInterceptTouchEvent and onTouchEvent, which move the
 * content layer's translation, and a tap on a text opens the keyboard manager's font keyboard. The
 * list and scroller callbacks are handed on to a FreeLayoutScroller built on this view.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import keyboard.KeyboardManager;
import scroller.FreeLayoutScroller;
import scroller.LayoutScroller;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.view.keyboard.KeyboardStates;

/**
 * A metro cell: a coloured block (inside the cell's padding, with rounded corners) holding a
 * square picture of texts and an icon. The picture's side is the shorter side of the block times
 * the item's scale, centred and shifted by the item's translation (fractions of the cell size).
 * In edit mode the picture can be dragged; a tap on one of its texts opens the font keyboard on it.
 */
public class JigsawMetroView extends FrameLayout implements JigsawEditableView<MetroItemData> {
    private MetroItemData itemData;
    private final View backgroundView;
    private final GradientDrawable background = new GradientDrawable();
    private final RelativeLayout content;
    private final LayoutScroller layoutScroller;
    private ScrollerListener scrollerListener;
    private KeyboardManager keyboardManager;
    private JigsawItemViewMaker maker;
    private boolean editMode;
    /**
     * When true, this view takes every touch from its children, so text taps stop and dragging is
     * turned off.
     */
    private boolean interceptTouch;
    private boolean dragEnable = true;
    private boolean hasTextViews;
    private float lastX;
    private float lastY;

    public JigsawMetroView(Context context) {
        super(context);
        backgroundView = new View(context);
        backgroundView.setBackground(background);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = new RelativeLayout(context);
        // Content starts at 0x0 and centred; initMetro gives it its real square size.
        addView(content, new LayoutParams(0, 0, Gravity.CENTER));
        layoutScroller = new FreeLayoutScroller(this);
    }

    public void setInitLocationInfo(boolean editMode) {
        this.editMode = editMode;
    }

    public void setJigsawItemData(MetroItemData itemData) {
        this.itemData = itemData;
    }

    @Override
    public MetroItemData getJigsawItemData() {
        return itemData;
    }

    @Override
    public View getView() {
        return this;
    }

    public void initMetro(int tableWidth, int tableHeight, JigsawItemViewMaker maker, boolean isExport) {
        this.maker = maker;
        background.setColor(itemData.getBgColor());
        RectF rect = itemData.getRectF();
        // Rect values are fractions of the table, and with no rect the cell is the whole table.
        // For example, a 1000x800 table and a 0.5x0.25 rect give a 500x200 cell.
        int width = rect == null ? tableWidth : Math.round(rect.width() * tableWidth);
        int height = rect == null ? tableHeight : Math.round(rect.height() * tableHeight);
        // The side is the shorter cell side times the scale, with a scale of 0 or less read as 1
        // and a floor of 1 px: a 500x200 cell at scale 0.8 gives 160.
        int side = Math.max(1, Math.round(Math.min(width, height) * (itemData.getScale() > 0 ? itemData.getScale() : 1)));
        // Text and icon views are built by a second maker whose table is the side x side square;
        // it shares the icon cache of the maker passed in.
        JigsawItemViewMaker contentMaker = JigsawItemViewMaker.createWithIcons(getContext(), side, side, maker.getIconCache());
        // Views from an earlier call are removed so that repeated calls do not stack layers.
        content.removeAllViews();
        hasTextViews = false;
        if (itemData.getTextDataList() != null) {
            for (TextItemData textItemData : itemData.getTextDataList()) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
                View textView = contentMaker.createTextItemView(textItemData, lp);
                // Export rendering gets no click handler, so text there cannot open the keyboard.
                if (!isExport) {
                    textView.setOnClickListener(textClickListener);
                }
                content.addView(textView, lp);
                hasTextViews = true;
            }
        }
        IconItemData iconItemData = itemData.getIconItemData();
        if (iconItemData != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
            content.addView(contentMaker.createIconItemView(iconItemData, lp, isExport), lp);
        }
        // Sizes the content layer to the square; the centred gravity set in the constructor keeps
        // it in the middle of the cell.
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.width = side;
        lp.height = side;
        content.setLayoutParams(lp);
        // Translation is a fraction of the cell's width and height: 0.1 on a 500 px wide cell
        // moves the picture 50 px right.
        content.setTranslationX(itemData.getTranslateX() * width);
        content.setTranslationY(itemData.getTranslateY() * height);
    }

    private final OnClickListener textClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Taps do nothing until a keyboard manager is set, and only JigsawTextView children
            // are handled.
            if (keyboardManager == null || !(view instanceof JigsawTextView)) {
                return;
            }
            final JigsawTextView textView = (JigsawTextView) view;
            keyboardManager.setEditView(textView);
            // The font keyboard opens with a state made from the current text. Each change is
            // written both to the view and to its TextItemData, so the model follows the typing.
            keyboardManager.showFontKeyboard(new KeyboardManager.TextInputCallback() {
                @Override
                public void onTextChanged(String text) {
                    textView.setText(text);
                    ((TextItemData) textView.getJigsawItemData()).setContent(text);
                }

                @Override
                public void onInputFinished() {
                }
            }, KeyboardStates.toFontKeyboardState(textView.getText().toString()));
        }
    };

    public View getRelativeLayout() {
        return content;
    }

    public boolean hasTextView() {
        return hasTextViews;
    }

    public void hideContent() {
        content.setVisibility(INVISIBLE);
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setKeyboardManager(KeyboardManager keyboardManager) {
        this.keyboardManager = keyboardManager;
    }

    /**
     * The colour goes to the model and to the drawable, so the next initMetro keeps it.
     */
    public void setMetroBackGroundColor(int color) {
        itemData.setBgColor(color);
        background.setColor(color);
    }

    public void setRounded(int rounded) {
        background.setCornerRadius(rounded);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, with dragging turned off, or while intercepting, touches get the
        // default handling.
        if (!editMode || !dragEnable || interceptTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates; each move adds the change since the previous event to
                // the content translation.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag changes only the view's translation; itemData's translateX and
                // translateY keep the values that initMetro read.
                content.setTranslationX(content.getTranslationX() + event.getRawX() - lastX);
                content.setTranslationY(content.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        // Returning true, including for ACTION_DOWN, makes the framework send the later move
        // events to this view.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void clearItem() {
    }

    @Override
    public void resetItem() {
        // These callbacks pass straight to the FreeLayoutScroller made in the constructor.
        layoutScroller.resetItem();
    }

    @Override
    public void onItemSelected(int index) {
        layoutScroller.onItemSelected(index);
    }

    @Override
    public void onItemMoved(int index) {
        layoutScroller.onItemMoved(index);
    }

    @Override
    public void onItemRemoved(int index) {
        layoutScroller.onItemRemoved(index);
    }

    @Override
    public void onItemChanged(int index) {
        layoutScroller.onItemChanged(index);
    }

    @Override
    public void setDragEnable(boolean isEnable) {
        dragEnable = isEnable;
    }

    @Override
    public void onDragStart(MotionEvent event) {
    }

    @Override
    public void onDragMove(MotionEvent event) {
    }

    @Override
    public void onDragEnd(MotionEvent event) {
    }

    /**
     * The cell changed size: the picture keeps its place relative to the cell's centre.
     */
    @Override
    public void setBounds(int oldWidth, int oldHeight, int newWidth, int newHeight) {
        // Notifies the scroll listener when one is set.
        if (scrollerListener != null) {
            scrollerListener.onScrollChanged();
        }
    }

    @Override
    public void setOnScrollerListener(ScrollerListener listener) {
        scrollerListener = listener;
    }
}
