/*
 * Drives a two-level menu: a horizontal strip of metro resource icons built in this view, and a
 * pop-up strip of background colours that is built and animated in each time showMenu opens the
 * menu. In both adapters position 0 is a fixed "none" entry, so real entries sit one place higher
 * than in their source lists, and every lookup from a guid or a colour adds one. bindMetroItems
 * must run before showMenu, because the animations read the metro adapter's top margin. The click
 * listeners must be set before the adapter they feed is created. Taps post the adapter's selection
 * update through TaskRunner and also call the outer listener.
 */
package us.renbenix.april.module.view.menu;

import adapter.BaseRecyclerAdapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ConfigUtils;
import util.TaskRunner;
import util.ViewFinder;

import app.edit.util.AnimUtils;
import app.edit.util.RecyclerScrollHelper;

import imageloader.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import app.base.presenter.JigsawHelper;

import app.image.RoundedCornersTransformation;

import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawNormalTableView;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class MetroMenuLayout extends AnimatorMenuLayout {
    private DampRecyclerView metroRecycler;
    private DampRecyclerView colorRecycler;
    private View.OnClickListener colorClickListener;
    private View.OnClickListener metroClickListener;
    private MetroAdapter metroAdapter;
    private ColorAdapter colorAdapter;
    private JigsawNormalTableView touchTableView;

    /**
     * Drawables for the colour swatches. Entry i is shown at adapter position i+1 and pairs with
     * metroColorValues[i], so both arrays must keep the same length and order.
     */
    private static final Integer[] metroColorResIds = new Integer[]{
            R.drawable.metro_color_1,
            R.drawable.metro_color_2,
            R.drawable.metro_color_3,
            R.drawable.metro_color_4,
            R.drawable.metro_color_5,
            R.drawable.metro_color_6,
            R.drawable.metro_color_7,
            R.drawable.metro_color_8,
            R.drawable.metro_color_9,
            R.drawable.metro_color_10,
            R.drawable.metro_color_11,
            R.drawable.metro_color_12,
            R.drawable.metro_color_13,
            R.drawable.metro_color_14,
            R.drawable.metro_color_15,
            R.drawable.metro_color_16,
            R.drawable.metro_color_17,
    };

    /**
     * Colour values matched against a metro item's background colour. A colour not listed here has
     * no position and selects nothing.
     */
    private static final Integer[] metroColorValues = new Integer[]{
            Color.parseColor("#E55847"),
            Color.parseColor("#F46E6E"),
            Color.parseColor("#DC727D"),
            Color.parseColor("#FEBCD8"),
            Color.parseColor("#FF9746"),
            Color.parseColor("#FEBD5E"),
            Color.parseColor("#FEE68A"),
            Color.parseColor("#CCE5BD"),
            Color.parseColor("#B9D395"),
            Color.parseColor("#89B889"),
            Color.parseColor("#ADDAD3"),
            Color.parseColor("#A0C7DB"),
            Color.parseColor("#8DC1D0"),
            Color.parseColor("#79B5C5"),
            Color.parseColor("#5A95B2"),
            Color.parseColor("#5DB0FE"),
            Color.parseColor("#695B7C"),
    };
    private JigsawData jigsawData;

    public MetroMenuLayout(Context context) {
        super(context);
        initMetroViews();
    }

    /**
     * A null items list leaves the current adapter untouched. Each resource item becomes an entry,
     * and only the entry whose guid equals metroItemData's carries that data; the rest keep null
     * itemData. Every resItem.guid must be non-null, since equals is called on it.
     */
    public void bindMetroItems(List<PGMetroResItem> items, MetroItemData metroItemData) {
        if (items != null) {
            metroAdapter = new MetroAdapter(getContext());
            metroAdapter.setTouchTableView(touchTableView);
            metroAdapter.setMetroClickListener(metroClickListener);
            this.metroResItems = items;
            List<MetroResEntry> metroItemEntries = new ArrayList<>();
            for (PGMetroResItem resItem : items) {
                MetroResEntry entry = new MetroResEntry();
                entry.resItem = resItem;
                if (metroItemData != null && resItem.guid.equals(metroItemData.getGuid())) {
                    entry.itemData = metroItemData;
                }
                metroItemEntries.add(entry);
            }
            metroAdapter.setMetroItems(metroItemEntries);
            metroAdapter.setRecyclerView(metroRecycler);
            metroRecycler.setAdapter(metroAdapter);
        }
    }

    private List<PGMetroResItem> metroResItems;

    /**
     * Does nothing until bindMetroItems has stored a list. The loop does not stop at a match, so
     * if guids repeat the last one is selected, and i + 1 skips the fixed entry at position 0. For
     * example, a guid found at list index 4 gives position 5. With a screen 1080 wide and items
     * 120 wide, 1080/120/2 = 4, so the list scrolls to position 1.
     */
    public void selectMetroItem(MetroItemData metroItemData) {
        if (metroResItems != null) {
            int metroResIndex = -1;
            for (int i = 0; i < metroResItems.size(); i++) {
                PGMetroResItem resItem = metroResItems.get(i);
                if (TextUtils.equals(metroItemData.getGuid(), resItem.guid)) {
                    metroResIndex = i + 1;
                }
            }
            if (metroResIndex != -1) {
                metroAdapter.select(metroResIndex);
                int scrollPos = metroResIndex - ViewFinder.getInstance().getScreenWidth() / ViewFinder.getInstance().getDimensionPixelSize(R.dimen.text_menu_item_size) / 2;
                if (scrollPos > 0) {
                    metroRecycler.scrollToPosition(scrollPos);
                }
            }
        }
    }

    public void setJigsawTouchTableView(JigsawNormalTableView touchTableView) {
        this.touchTableView = touchTableView;
    }

    /**
     * Updates the colour strip only if the menu has been built; otherwise initMenuView reads this
     * field when it runs. Clearing before selecting leaves nothing selected when the colour is
     * unknown. notifyDataSetChanged rebinds so that the selected states shown match the new
     * selection.
     */
    public void setJigsawData(JigsawData jigsawData) {
        this.jigsawData = jigsawData;
        if (colorAdapter != null) {
            int index = findColorPosition(JigsawHelper.firstMetroItem(jigsawData).getBgColor());
            colorAdapter.clearSelection();
            if (index != -1) {
                colorAdapter.select(index);
            }
            colorAdapter.notifyDataSetChanged();
        }
    }

    // Adapter position of the color (position 0 is the "no color" item), or -1 if unknown
    private int findColorPosition(int color) {
        int index = -1;
        for (int i = 0; i < metroColorValues.length; i++) {
            if (color == metroColorValues[i]) {
                // For example, a colour equal to metroColorValues[0] returns 1.
                index = i + 1;
                break;
            }
        }
        return index;
    }

    @Override
    protected void initMenuView() {
        super.initMenuView();
        colorRecycler = (DampRecyclerView) menuView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(layoutManager);
        colorAdapter = new ColorAdapter(getContext());
        colorAdapter.setColorClickListener(colorClickListener);
        colorAdapter.setColorResIds(metroColorResIds);
        colorAdapter.setColorValues(metroColorValues);
        colorAdapter.setRecyclerView(colorRecycler);
        colorRecycler.setAdapter(colorAdapter);
        if (jigsawData != null) {
            MetroItemData metroItemData = JigsawHelper.firstMetroItem(jigsawData);
            if (metroItemData != null) {
                selectColor(metroItemData.getBgColor(), colorAdapter);
            }
        }
    }

    /**
     * Selects and scrolls only when the colour is listed. The scroll subtracts half the number of
     * swatches that fit across the screen: for position 10, a screen 1080 wide and swatches 90
     * wide, 1080/90=12 and 12/2=6, so the strip scrolls to 4. It always scrolls colorRecycler,
     * whatever adapter is passed in.
     */
    public void selectColor(int color, ColorAdapter adapter) {
        int index = findColorPosition(color);
        if (index != -1) {
            adapter.select(index);
            int screenCenterIndex = index - ViewFinder.getInstance().getScreenWidth() / ViewFinder.getInstance().getDimensionPixelSize(R.dimen.color_view_width) / 2;
            if (screenCenterIndex > 0) {
                colorRecycler.scrollToPosition(screenCenterIndex);
            }
        }
    }

    @Override
    public void showMenu(ViewGroup container) {
        // Ignored while menuShowing is true. The flag stays true until a hide animation ends, so
        // calling this during a hide does nothing.
        if (!menuShowing) {
            menuContainer = container;
            initMenuView();
            scrollerTopView = menuView.findViewById(R.id.menu_scroller_top);
            scrollerTopView.setOnClickListener(scrollerTopClickListener);
            menuShowing = true;
            // Cancelling both animators keeps a pending show or hide from running against the new
            // one.
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            // metroAdapter must exist, so bindMetroItems must first be called with a non-null
            // list. The offset passed is the metro items' top margin minus the metro_space
            // dimension.
            showAnimator = AnimUtils.animateEditMenuHideScale(getContext(), getBottomLayout(), anchorView, replacedView, scrollerTopView, coverView, metroRecycler,
                    metroAdapter.getItemTopMargin() - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.metro_space), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The replaced view is hidden only once the show animation completes.
                    replacedView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    @Override
    public void hideMenu() {
        // A second call while a hide is running is ignored; otherwise any show animation is
        // cancelled first.
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            // Made visible before the animation starts so it is present while the menu leaves.
            replacedView.setVisibility(View.VISIBLE);
            hideAnimator = AnimUtils.animateEditMenuShowAlpha(getContext(), getBottomLayout(), anchorView, replacedView, scrollerTopView, coverView, metroRecycler,
                    metroAdapter.getItemTopMargin() - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.metro_space),
                    new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Removing the menu and clearing the flag only at the end is what lets
                    // showMenu build the menu again afterwards.
                    menuContainer.removeView(menuView);
                    menuShowing = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.menu_metro_layout;
    }

    @Override
    public View getBottomLayout() {
        // The colour strip is what the show and hide animations treat as the bottom layout.
        return colorRecycler;
    }

    public static class MetroViewHolder extends RecyclerView.ViewHolder {
        public GlideView image;

        public MetroViewHolder(View view) {
            super(view);
            image = (GlideView) view.findViewById(R.id.image);
        }
    }

    /**
     * Pairs a resource item with the saved item data when their guids match; itemData stays null
     * otherwise.
     */
    public static class MetroResEntry {
        public PGMetroResItem resItem;
        public MetroItemData itemData;
    }

    public static class MetroAdapter extends BaseRecyclerAdapter<MetroViewHolder> {
        private Context context;
        private List<MetroResEntry> metroItems;
        private int itemSize;
        private int itemMargin;
        private JigsawNormalTableView touchTableView;
        private View.OnClickListener metroClickHandler;
        private int itemTopMargin;

        public MetroAdapter(Context context) {
            this.context = context;
            // itemSize is the rounded dimension and is used for both width and height.
            // itemTopMargin centres the item vertically in the bottom menu height: 200 - 120 = 80,
            // which gives 40.
            itemSize = Math.round(context.getResources().getDimension(R.dimen.text_menu_item_size));
            itemMargin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.filter_menu_other_margin);
            itemTopMargin = (ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height) - itemSize) / 2;
        }

        /**
         * Compares by reference and returns 0 when the entry is absent, which a caller adding one
         * turns into position 1.
         */
        public int indexOfMetroItem(final MetroResEntry metroResEntry) {
            for (int i = 0; i < metroItems.size(); i++) {
                if (metroItems.get(i) == metroResEntry) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(MetroViewHolder holder, int position) {
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            GlideView glideView = holder.image;
            Context context = glideView.getContext();
            // Position 0 is the fixed effect item. It is never shown selected, it is tagged null
            // so a click maps back to 0, and it is loaded from a bundled drawable rather than a
            // URL.
            if (position == 0) {
                holder.itemView.setSelected(false);
                holder.itemView.setTag(null);
                GlideUtil.with(context)
                        .loadResource(R.drawable.metro_on_effect)
                        .transform(new RoundedCornersTransformation(context, 10))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade().into(glideView);
                ConfigUtils.setMarginEnd(layoutParams, 0);
            } else {
                holder.itemView.setSelected(isSelected(position));
                // Entries are offset by one because of the fixed item at position 0.
                MetroResEntry metroResEntry = metroItems.get(position - 1);
                String url = PGMetroAPI.getInstance().getMetroIcon(metroResEntry.resItem.icon);
                holder.itemView.setTag(metroResEntry);
                GlideUtil.with(context)
                        .loadUrl(url)
                        .transform(new RoundedCornersTransformation(context, 10))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade().into(glideView);
                // Only the last item gets an end margin, to match the start margin that every item
                // gets in onCreateViewHolder. With no entries, the single item takes the position
                // 0 branch and gets no end margin.
                if (position == getItemCount() - 1) {
                    ConfigUtils.setMarginEnd(layoutParams, itemMargin);
                } else {
                    ConfigUtils.setMarginEnd(layoutParams, 0);
                }
            }
            holder.itemView.setOnClickListener(itemClickHandler);
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public MetroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.metro_menu_item, parent, false);
            MetroViewHolder holder = new MetroViewHolder(view);
            // Items are square, of size itemSize, with a fixed top and start margin. The end
            // margin is set per position in onBindViewHolder.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
            params.topMargin = itemTopMargin;
            ConfigUtils.setMarginStart(params, itemMargin);
            view.setLayoutParams(params);
            return holder;
        }

        public void setMetroItems(List<MetroResEntry> metroItems) {
            this.metroItems = metroItems;
            // The selection is sized to the entries plus the fixed item, so setMetroItems must run
            // before the adapter is shown.
            initSelection(getItemCount());
        }

        @Override
        public int getItemCount() {
            return metroItems.size() + 1;
        }

        public int getItemTopMargin() {
            return itemTopMargin;
        }

        private View.OnClickListener itemClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // While the table view is animating, the tap is dropped entirely: the selection
                // does not change and the outer listener is not called. setTouchTableView must
                // have been called before any tap arrives.
                if (touchTableView.isAnimating()) {
                    Logger.log("tableview is animation running");
                    return;
                }
                TaskRunner.post(new TaskRunner.TaskCallback() {
                    @Override
                    protected boolean execute() {
                        // A null tag means the fixed item at position 0; any other tag is looked
                        // up and shifted by one.
                        MetroResEntry metroItem = (MetroResEntry) view.getTag();
                        if (metroItem == null) {
                            MetroAdapter.this.onItemClick(0, view);
                        } else {
                            int position = MetroAdapter.this.indexOfMetroItem(metroItem);
                            MetroAdapter.this.onItemClick(position + 1, view);
                        }
                        return false;
                    }
                });
                // The outer listener is called directly, not through TaskRunner.
                if (metroClickHandler != null) {
                    metroClickHandler.onClick(view);
                }
            }
        };

        public void setTouchTableView(JigsawNormalTableView touchTableView) {
            this.touchTableView = touchTableView;
        }

        public void setMetroClickListener(View.OnClickListener metroClickHandler) {
            this.metroClickHandler = metroClickHandler;
        }
    }

    public void setOnMetroClickListener(View.OnClickListener listener) {
        metroClickListener = listener;
    }

    public void setOnColorClickListener(View.OnClickListener listener) {
        colorClickListener = listener;
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ColorViewHolder(View view) {
            super(view);
            image = (ImageView) view;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public static class ColorAdapter extends BaseRecyclerAdapter<ColorViewHolder> implements View.OnClickListener {
        private View.OnClickListener colorClickListener;
        private Context context;
        private Integer[] colorResIds;
        private Integer[] colorValues;
        private int itemWidth;

        public ColorAdapter(Context context) {
            this.context = context;
            itemWidth = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_metro_color_width);
        }

        /**
         * Compares unboxed values and returns 0 when the colour is missing, so the caller's +1
         * gives position 1.
         */
        public int indexOfColor(int colorVal) {
            for (int i = 0; i < colorValues.length; i++) {
                if (colorValues[i] == colorVal) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // Position 0 shows the no-colour swatch with a null tag. Position n shows
            // colorResIds[n-1] and is tagged with colorValues[n-1].
            if (position == 0) {
                holder.itemView.setSelected(false);
                holder.itemView.setTag(null);
                holder.image.setImageResource(R.drawable.metro_color_none);
            } else {
                holder.itemView.setSelected(isSelected(position));
                holder.itemView.setTag(colorValues[position - 1]);
                holder.image.setImageResource(colorResIds[position - 1]);
            }
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(context);
            // The holder's constructor then sets CENTER_CROP, which is the scale type the view
            // ends up with.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The adapter itself handles every swatch click.
            view.setOnClickListener(this);
            ColorViewHolder holder = new ColorViewHolder(view);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            return holder;
        }

        public void setColorResIds(Integer[] colorResIds) {
            this.colorResIds = colorResIds;
            // getItemCount reads colorResIds, so the selection is sized here. setColorValues must
            // follow with an array at least as long before any bind.
            initSelection(getItemCount());
        }

        @Override
        public int getItemCount() {
            return colorResIds.length + 1;
        }

        public void setColorValues(Integer[] colorValues) {
            this.colorValues = colorValues;
        }

        public void setColorClickListener(View.OnClickListener colorClickListener) {
            this.colorClickListener = colorClickListener;
        }

        @Override
        public void onClick(final View view) {
            TaskRunner.post(new TaskRunner.TaskCallback() {
                @Override
                protected boolean execute() {
                    Integer colorVal = (Integer) view.getTag();
                    if (colorVal == null) {
                        ColorAdapter.this.onItemClick(0, view);
                    } else {
                        int position = ColorAdapter.this.indexOfColor(colorVal);
                        ColorAdapter.this.onItemClick(position + 1, view);
                    }
                    return false;
                }
            });
            if (colorClickListener != null) {
                colorClickListener.onClick(view);
            }
        }
    }

    /**
     * Opens the menu if it is closed, then scrolls the colour strip so the colour lands near the
     * middle. Nothing happens until at least two swatches are attached. The item width is taken
     * from the second attached child.
     */
    public void scrollColorToPosition(ViewGroup container, int color) {
        showMenu(container);
        if (isMenuShowing()) {
            if (this.colorRecycler != null && this.colorRecycler.getChildCount() > 1) {
                View childView = this.colorRecycler.getChildAt(1);
                int position = findColorPosition(color);
                LinearLayoutManager layoutManager = (LinearLayoutManager) this.colorRecycler.getLayoutManager();
                // An unlisted colour gives position -1 and a negative result, which is clamped to
                // 0 below. For example, position 10 with a screen 1080 wide and swatches 90 wide
                // gives 10 - 6 = 4.
                int screenCenterIndex = position - ViewFinder.getInstance().getScreenWidth() / ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_metro_color_width) / 2;
                if (screenCenterIndex < 0) {
                    screenCenterIndex = 0;
                }
                // Scrolls by a number of items, from the first visible position to the target,
                // using the measured item width.
                RecyclerScrollHelper.scrollByItemsDuration(this.colorRecycler, childView.getWidth(),
                        layoutManager.findFirstVisibleItemPosition(), screenCenterIndex);
            }
        }
    }

    public MetroMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetroViews();
    }

    public MetroMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMetroViews();
    }

    /**
     * Called from every constructor. It builds the metro icon strip, which exists before any menu
     * is shown.
     */
    protected void initMetroViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bg_menu_layout, this, true);
        metroRecycler = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        metroRecycler.setLayoutManager(layoutManager);
    }
}
