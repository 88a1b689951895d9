/*
 * Shows a two-level horizontal picker of poster templates: a tab bar of categories above a
 * RecyclerView that lists either the products of one category or the variants of one product.
 * Choosing a tab calls selectCategory, which builds a fresh ProductMenuAdapter from
 * getProductItems, filtered by the current maxCount and the optional default template id list.
 * setSecondMenu swaps in a SecondMenuAdapter for the variants. In both adapters position 0 is a
 * fixed entry (store or back), so item i maps to data index i - 1. Selection from code waits for
 * the next layout pass before clicking the item, and a scroll listener shows the side store button
 * once the first entry moves out of view.
 */
package us.renbenix.april.module.view.menu;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import util.ConfigUtils;
import util.ListUtils;
import util.TaskRunner;
import util.ViewFinder;
import d2.ViewUtil;

import adapter.BaseRecyclerAdapter;

import imageloader.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.glide.GlideLoaderView;
import us.renbenix.april.module.R;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.db.loader.PGPosterResItemLoader;
import us.renbenix.resource.poster.model.PGPosterData;
import us.renbenix.resource.poster.model.PGPosterResItem;
import us.renbenix.resource.poster.tag.PGPosterTag;

import config.DebugConfig;
import log.Logger;

public class PosterMenuLayout extends AnimatorMenuLayout {
    protected RecyclerView recyclerView;
    /**
     * Replaced on every selectCategory call and null until a category has been chosen. Methods
     * that use it need a category selected first.
     */
    protected ProductMenuAdapter productAdapter;
    protected LinearLayoutManager layoutManager;
    private SecondMenuAdapter secondMenuAdapter;
    private PosterLinearLayout posterMenu;
    /**
     * Top-level categories, indexed like the tabs. Each one holds sub-categories whose items
     * getProductItems filters.
     */
    private List<PGProductCategory> productCategories;
    private View.OnClickListener itemClickListener;
    /**
     * A product is listed only if its poster tag maxCount equals this value. It is 0 until set.
     */
    private int maxCount;
    private View storeLateralView;
    private int storeLateralWidth;
    /**
     * When non-null, only products whose poster tag name appears in this list are shown. Null
     * turns that filter off.
     */
    private List<String> defaultTemplateIds;

    public PosterMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PosterMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PosterMenuLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Returns false as soon as any product in any sub-category has a poster tag maxCount equal to
     * max, and true otherwise, including for a null category. selectMenuAndScroll uses the result
     * to pick tab 1 when nothing in the first category matches, and tab 0 otherwise.
     */
    private boolean isCountAvailable(PGProductCategory catecory, int max) {
        if (catecory != null) {
            for (PGProductCategory productCategory : catecory.productCategoryList) {
                for (PGProductItem productItem : productCategory.productItemList) {
                    PGPosterTag pgPosterTag = PGPosterAPI.getInstance().getPosterTag(productItem.pid);
                    if (pgPosterTag.maxCount == max) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Aims to put the target near the middle of the list. columnCount is how many items of size
     * plus margin fit across the screen, and the list scrolls to half of that before position. For
     * example, a 1080 px screen with 120 px items gives 9 columns, so position 10 scrolls to 10 -
     * 4 = 6, and positions up to 4 clamp to 0.
     */
    protected void scrollToItem(final int position) {
        int newPosition = 0;
        if (position > 0) {
            int menuItemSize = ViewFinder.getInstance().getDimension(R.dimen.texture_icon_margin) +
                    ViewFinder.getInstance().getDimension(R.dimen.poster_menu_item_size);
            int columnCount = ViewFinder.getInstance().getScreenWidth() / (menuItemSize);
            newPosition = position - columnCount / 2;
            if (newPosition < 0) {
                newPosition = 0;
            }
            recyclerView.scrollToPosition(newPosition);
        } else {
            recyclerView.scrollToPosition(newPosition);
        }
    }

    /**
     * Puts the product list back in place of whatever adapter is attached, such as the second
     * menu, and brings its selected entry into view.
     */
    public void refreshProducts() {
        recyclerView.setAdapter(productAdapter);
        scrollToItem(productAdapter.getSelectedPosition());
    }

    /**
     * The position argument does not affect which tab is chosen. Through the change listener,
     * selecting the tab rebuilds the product adapter before the item at position is clicked with
     * variant 1.
     */
    public void selectMenuAndScroll(final int position) {
        posterMenu.setCurrentIndex(isCountAvailable(productCategories.get(0), maxCount) ? 1 : 0);
        scrollAndSelectProduct(position, 1);
    }

    public void scrollAndSelectProduct(final int position, final int secondPosition) {
        // Click the item only after the list has been laid out
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the click happens once rather than on every later
                // layout.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    // Tells the click handling which variant to open. The tag is set only when the
                    // item view has already been laid out.
                    view.setTag(R.id.second_position, secondPosition);
                }
                // If the item is off screen, findViewByPosition returns null and the adapter's
                // onClick returns without doing anything.
                productAdapter.onClick(layoutManager.findViewByPosition(position));
            }
        });
        // The scroll requests a layout pass, and the listener above runs after it.
        scrollToItem(position);
    }


    /**
     * Searches the filtered products of every category for a variant whose guid matches. For a
     * product with several variants, secondPosition becomes the 1-based variant index, so the
     * third variant gives 3. A single-variant product keeps 1. The breaks leave only the inner
     * loops, so the search goes on and the last match found wins. The filter uses the current
     * maxCount.
     */
    public void selectByGuid(String guid, boolean scroll) {
        int menuIndex = -1;
        PGProductItem productItem = null;
        int secondPosition = 1;
        for (int i = 0; i < productCategories.size(); i++) {
            PGProductCategory pgProductCategory = productCategories.get(i);
            List<PGProductItem> productItems = getProductItems(pgProductCategory);
            for (PGProductItem item : productItems) {
                PGPosterResItem posterResItem = PGPosterAPI.getInstance().getResItem(item.itemGuid);
                if (posterResItem == null || posterResItem.datas == null) {
                    continue;
                }

                // A product with zero variants also takes this branch and is passed over.
                if (posterResItem.datas.size() != 1) {
                    for (int j = 0; j < posterResItem.datas.size(); j++) {
                        PGPosterData data = posterResItem.datas.get(j);
                        if (data.guid.equals(guid)) {
                            menuIndex = i;
                            secondPosition = j + 1;
                            productItem = item;
                            break;
                        }
                    }
                } else if (posterResItem.datas.get(0).guid.equals(guid)) {
                    menuIndex = i;
                    productItem = item;
                    break;
                }
            }
        }

        if (productItem != null) {
            selectProductItem(productItem, menuIndex, secondPosition, scroll);
        }
    }

    /**
     * When scroller is true, the method first adopts the product's maxCount and selects tab
     * menuIndex. Through the change listener this rebuilds productAdapter, so the lookup below
     * runs on the new list. When scroller is false, the product must already be in the current
     * list. The index is shifted by one for the store entry at position 0, and a product that is
     * not found causes nothing to happen.
     */
    public void selectProductItem(PGProductItem productItem, int menuIndex, int secondPosition, boolean scroller) {
        if (scroller) {
            maxCount = PGPosterAPI.getInstance().getPosterTag(productItem.pid).maxCount;
            posterMenu.selectMenuItem(menuIndex);
        }

        List<PGProductItem> products = productAdapter.getProducts();
        int index = -1;
        for (int i = 0; i < products.size(); i++) {
            PGProductItem item = products.get(i);
            if (productItem.itemGuid.equals(item.itemGuid)) {
                Logger.log("productItem:%s", productItem.itemGuid);
                index = i;
                break;
            }
        }

        if (index != -1) {
            scrollAndSelectProduct(index + 1, secondPosition);
        }
    }

    /**
     * Position 0 is the back entry, so variant k sits at position k. A null view from an
     * off-screen item is ignored by onClick.
     */
    public void scrollAndSelectSecond(final int position) {
        // Click the item only after the list has been laid out
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                secondMenuAdapter.onClick(layoutManager.findViewByPosition(position));
            }
        });
        scrollToItem(position);
    }

    /**
     * The listener is also stored so that selectCategory can hand it to each new product adapter.
     */
    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (productAdapter != null) {
            productAdapter.setItemClickListener(itemClickListener);
        }
    }

    public void setSecondMenu(List<String> thumbnails, List<PGPosterData> datas, PGPosterResItem posterItem, View.OnClickListener itemClickListener) {
        // The product adapter is kept aside, and refreshProducts can bring it back later.
        secondMenuAdapter = new SecondMenuAdapter(getContext().getApplicationContext());
        secondMenuAdapter.setData(thumbnails, datas, posterItem);
        secondMenuAdapter.setItemClickListener(itemClickListener);
        recyclerView.setAdapter(secondMenuAdapter);
    }

    /**
     * Collects products only from sub-categories whose group tag is named "all". A product is kept
     * when its poster tag maxCount equals the current maxCount and, if defaultTemplateIds is set,
     * its tag name is in that list. For example, with maxCount 2 and ids [a], a product tagged (2,
     * a) is kept, while (2, b) and (3, a) are dropped. The result is a new list in source order.
     */
    public List<PGProductItem> getProductItems(PGProductCategory productCategory) {
        List<PGProductItem> products = new ArrayList<PGProductItem>();

        for (PGProductCategory category : productCategory.productCategoryList) {
            if ("all".equals(PGPosterAPI.getInstance().getGroupTag(category.pid).name)) {
                for (PGProductItem categoryItem : category.productItemList) {
                    PGPosterTag pgPosterTag = PGPosterAPI.getInstance().getPosterTag(categoryItem.pid);
                    if (maxCount == pgPosterTag.maxCount) {
                        if (defaultTemplateIds != null) {
                            if (defaultTemplateIds.contains(pgPosterTag.name)) {
                                products.add(categoryItem);
                            }
                        } else {
                            products.add(categoryItem);
                        }
                    }
                }
            }
        }

        return products;
    }

    /**
     * Runs from every constructor. It inflates the layout into this view and wires the list, the
     * tab bar and the side store button, so all of them are ready once construction finishes.
     */
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.poster_menu_layout, this, true);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        storeLateralWidth = ViewFinder.getInstance().getDimension(R.dimen.poster_store_lateral_width);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, rebinding items on a selection change happens without animation.
        recyclerView.setItemAnimator(null);
        storeLateralView = this.findViewById(R.id.poster_store_lateral);

        posterMenu = (PosterLinearLayout) findViewById(R.id.poster_menu_layout);
        // Every tab change, whether from a tap or from code, rebuilds the product list for that
        // tab.
        posterMenu.setOnMenuChangeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentIndex = getMenuIndex(v);
                selectCategory(currentIndex);
            }
        });

        // Shows the side store button once the first entry, the store item, leaves view. This
        // happens when another item leads the list, or when less than storeLateralWidth of the
        // first entry remains on screen. In left-to-right layouts the visible part is
        // child.getRight(); for example, 40 px against a width of 60 shows the button. In
        // right-to-left layouts the visible part is the screen width minus child.getLeft().
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 0) {
                    if (storeLateralView.getVisibility() == GONE) {
                        storeLateralView.setVisibility(VISIBLE);
                    }
                } else {
                    View child = layoutManager.findViewByPosition(0);
                    if (ConfigUtils.isRtl()) {
                        int distance2End = ViewFinder.getInstance().getScreenWidth() - child.getLeft();
                        if (distance2End < storeLateralWidth) {
                            ViewUtil.setVisibility(storeLateralView, View.VISIBLE);
                        } else {
                            ViewUtil.setVisibility(storeLateralView, View.GONE);
                        }
                    } else {
                        int distance2Head = child.getRight();
                        if (distance2Head < storeLateralWidth) {
                            ViewUtil.setVisibility(storeLateralView, View.VISIBLE);
                        } else {
                            ViewUtil.setVisibility(storeLateralView, View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Positions outside the category list, including the -1 that indexOfMenuView returns for a
     * divider, are ignored. A new adapter is built each time, so selection starts fresh and the
     * click listener has to be attached again.
     */
    public void selectCategory(int position) {
        if (position >= 0 && position < ListUtils.size(productCategories)) {
            PGProductCategory pgGroup = productCategories.get(position);
            productAdapter = new ProductMenuAdapter(getContext());
            productAdapter.setRecyclerView(recyclerView);
            productAdapter.setProducts(this.getProductItems(pgGroup));
            recyclerView.setAdapter(productAdapter);
            productAdapter.setItemClickListener(itemClickListener);
        }
    }

    /**
     * Runs the selection work for v directly, skipping both the already-selected check and the
     * outer click listener.
     */
    public void clickProductView(View v) {
        productAdapter.postItemClick(v);
    }

    @Override
    public int getLayout() {
        // Returns 0 because this class inflates its own layout in initView.
        return 0;
    }

    @Override
    public View getBottomLayout() {
        return null;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public List<PGProductCategory> getPGProductCategoryList() {
        return productCategories;
    }

    public int getPosterMenuIndex() {
        return posterMenu.getCurrentIndex();
    }

    public void setDefaultTemplateIdList(List<String> defaultTemplateIds) {
        this.defaultTemplateIds = defaultTemplateIds;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMenus(String[] menuArrays) {
        posterMenu.setMenus(menuArrays);
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        posterMenu.setMenuClickListener(listener);
    }

    public void setPGProductCategoryList(List<PGProductCategory> pgProductCategoryList) {
        this.productCategories = pgProductCategoryList;
    }

    public void setStoreLateralClickListener(View.OnClickListener listener) {
        storeLateralView.setOnClickListener(listener);
    }

    public int getMenuIndex(View v) {
        return posterMenu.indexOfMenuView(v);
    }

    public boolean isSecondMenuShown() {
        // True only while the variant list is attached, and false when no adapter is set at all.
        return recyclerView.getAdapter() != null && secondMenuAdapter == recyclerView.getAdapter();
    }

    public void notifyAdapterChanged() {
        // Rebinds whichever adapter is attached, so an adapter must already be set.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public GlideLoaderView image;
        public ImageView downloadIcon;
        public ImageView multiIcon;
        public ImageView iconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            image = (GlideLoaderView) itemView.findViewById(R.id.image);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download);
            multiIcon = (ImageView) itemView.findViewById(R.id.multi);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Holds the binding and click handling shared by both lists. Every item view carries its
     * adapter position in the R.id.position tag, which onClick and postItemClick read back.
     */
    public abstract static class BaseMenuAdapter extends BaseRecyclerAdapter<MenuViewHolder> implements View.OnClickListener {
        protected Context context;
        protected View.OnClickListener itemClickListener;
        private int rightMarginPx;
        private int topMarginPx;

        public BaseMenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(MenuViewHolder itemHolder, int position) {
            itemHolder.itemView.setTag(R.id.position, position);
            // The fixed entry at position 0 is never shown as selected.
            if (position == 0) {
                itemHolder.itemView.setSelected(false);
            } else {
                itemHolder.itemView.setSelected(isSelectedPosition(position));
            }
            // Only the last item gets a right margin, which leaves a gap at the end of the list.
            // The other items reset it to 0 because recycled views may still carry it.
            if (position == getItemCount() - 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemHolder.itemView.getLayoutParams();
                params.rightMargin = rightMarginPx;
                params.topMargin = topMarginPx;
                itemHolder.itemView.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemHolder.itemView.getLayoutParams();
                params.rightMargin = 0;
                params.topMargin = topMarginPx;
                itemHolder.itemView.setLayoutParams(params);
            }
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.poster_menu_layout_item, parent, false);
            itemView.setOnClickListener(this);

            MenuViewHolder holder = new MenuViewHolder(itemView);

            rightMarginPx = ViewFinder.getInstance().getDimension(R.dimen.texture_icon_margin);
            // Centers items vertically: the bottom menu height minus the tab bar height and the
            // item size, halved. For example, 200 - 60 - 100 = 40 gives a 20 px top margin. The
            // value is stored here and read by onBindViewHolder, which runs after the view has
            // been created.
            int remainSpace = ViewFinder.getInstance().getDimension(R.dimen.edit_bottom_menu_bottom_height)
                    - ViewFinder.getInstance().getDimension(R.dimen.poster_menu_bottom_height)
                    - ViewFinder.getInstance().getDimension(R.dimen.poster_menu_item_size);
            topMarginPx = remainSpace / 2;

            return holder;
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            int position = (int) v.getTag(R.id.position);

            // Taps on the already selected item are ignored, except at position 0, which always
            // acts.
            if (isSelectedPosition(position) && position != 0) {
                return;
            }

            postItemClick(v);

            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Runs on TaskRunner and calls onItemClick with the position read from the view's tag,
         * skipping -1.
         */
        public void postItemClick(final View v) {
            TaskRunner.execute(new TaskRunner.TaskCallback() {
                @Override
                protected boolean call() {
                    int position = (int) v.getTag(R.id.position);
                    if (position != -1) {
                        onItemClick(position, v);
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Lists products with the store entry at position 0. The tags on each item view describe what
     * a click on it should open.
     */
    public static class ProductMenuAdapter extends BaseMenuAdapter {
        private List<PGProductItem> products;

        public ProductMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder itemHolder, int position) {
            super.onBindViewHolder(itemHolder, position);
            // These tags are reset on every bind because views are recycled. Only installed items
            // with several variants set multi to true.
            itemHolder.itemView.setTag(R.id.multi, false);
            itemHolder.itemView.setTag(R.id.second_position, 1);
            if (position == 0) {
                itemHolder.image.setImageBitmap(null);
                itemHolder.image.setBackgroundColor(Color.WHITE);
                // Clears the main tag so that no product data from a recycled view stays on the
                // store entry.
                itemHolder.itemView.setTag(null);
                itemHolder.downloadIcon.setVisibility(View.GONE);
                itemHolder.multiIcon.setVisibility(View.GONE);
                itemHolder.image.setSelected(false);
                itemHolder.iconView.setImageResource(R.drawable.poster_store);
                itemHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.iconView.setVisibility(View.GONE);
                PGProductItem item = products.get(position - 1);
                PGPosterTag posterTag = PGPosterAPI.getInstance().getPosterTag(item.pid);
                itemHolder.itemView.setTag(R.id.name, posterTag.name);

                PGProductIcon productIcon = PGPosterAPI.getInstance().getProductIcon(posterTag.thumb);
                // Uses the uri of the registered icon for the thumb key when one exists, and
                // otherwise the thumb value itself.
                String thumbUri = productIcon == null ? posterTag.thumb : productIcon.uri;
                try {
                    GlideUtil.with(context)
                            .load(thumbUri)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.white)
                            .into(itemHolder.image);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // For installState 2 the item is tagged with its resource item and its variant
                // data. For 0 or 1 it shows the download badge and is tagged with the product
                // itself.
                if (item.installState == 2) {
                    PGPosterResItem posterResItem = PGPosterAPI.getInstance().getResItem(item.itemGuid);
                    itemHolder.itemView.setTag(R.id.poster_res_item, posterResItem);
                    if (posterResItem != null) {
                        Logger.log("data:" + posterResItem.datas);
                    }
					if (posterResItem == null || posterResItem.datas == null) {
						PGPosterResItemLoader loader = new PGPosterResItemLoader(context);

						ContentValues values = new ContentValues();
						values.put("resGuid", item.itemGuid);
						PGPosterResItem pgPosterResItem = loader.load(values);
						if (pgPosterResItem != null && DebugConfig.enabled) {
							throw new RuntimeException("NULL TEST : " + new Gson().toJson(pgPosterResItem));
						}
					}

					if (posterResItem != null && posterResItem.datas != null) {
                        if (posterResItem.datas.size() == 1) {// 只有一个元素
                            // A single variant becomes the main tag directly. Several variants are
                            // stored as the whole list, and the multi badge appears only on the
                            // selected item.
                            itemHolder.itemView.setTag(posterResItem.datas.get(0));
                            itemHolder.downloadIcon.setVisibility(View.GONE);
                            itemHolder.multiIcon.setVisibility(View.GONE);
                        } else {
                            itemHolder.itemView.setTag(posterResItem.datas);
                            itemHolder.downloadIcon.setVisibility(View.GONE);
                            itemHolder.multiIcon.setVisibility(isSelectedPosition(position) ?
                                    View.VISIBLE : View.GONE);
                            itemHolder.itemView.setTag(R.id.multi, true);
                        }
                    }
                } else if (item.installState == 0 || item.installState == 1) {
                    itemHolder.downloadIcon.setVisibility(View.VISIBLE);
                    itemHolder.multiIcon.setVisibility(View.GONE);
                    itemHolder.itemView.setTag(item);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // A multi-variant item still reacts when it is already selected, so a second tap
            // reaches the listener. Other selected items ignore the tap. Position 0 skips the
            // selection work but still calls the outer listener.
            boolean multi = (boolean) v.getTag(R.id.multi);
            int position = (int) v.getTag(R.id.position);

            if (!multi && position != 0 && isSelectedPosition(position)) {
                return;
            }

            if (position != 0) {
                postItemClick(v);
            }

            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        }

        public List<PGProductItem> getProducts() {
            return products;
        }

        /**
         * getItemCount dereferences products, so the list must not be null.
         */
        public void setProducts(List<PGProductItem> products) {
            this.products = products;
            notifyDataChanged(getItemCount());
        }

        @Override
        public int getItemCount() {
            // One more than the number of products, to make room for the store entry.
            return products.size() + 1;
        }

        @Override
        public void postItemClick(final View v) {
            TaskRunner.execute(new TaskRunner.TaskCallback() {
                @Override
                protected boolean call() {
                    int position = (int) v.getTag(R.id.position);
                    if (position != -1) {
                        onItemClick(position, v);
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Position 0 is the back entry. secondMenuThumbnails holds the thumbnail sources passed to Glide,
     * and secondMenuData must have at least as many entries.
     */
    public static class SecondMenuAdapter extends BaseMenuAdapter {
        private List<String> secondMenuThumbnails;
        private List<PGPosterData> secondMenuData;
        private PGPosterResItem secondResItem;

        public SecondMenuAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder itemHolder, int position) {
            super.onBindViewHolder(itemHolder, position);
            if (position == 0) {
                itemHolder.image.setImageBitmap(null);
                itemHolder.image.setBackgroundColor(Color.WHITE);
                // Both the image tag and the main tag are cleared so that the back entry carries
                // no variant.
                itemHolder.image.setTag(null);
                itemHolder.itemView.setTag(null);
                itemHolder.iconView.setVisibility(View.VISIBLE);
                itemHolder.iconView.setImageResource(R.drawable.poster_back);
            } else {
                itemHolder.iconView.setVisibility(View.GONE);
                GlideUtil.with(context)
                        .load(secondMenuThumbnails.get(position - 1))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.white)
                        .into(itemHolder.image);
                // Every variant carries the same resource item plus its own data, in the same tag
                // layout that ProductMenuAdapter uses for single-variant items.
                itemHolder.itemView.setTag(R.id.poster_res_item, secondResItem);
                itemHolder.itemView.setTag(secondMenuData.get(position - 1));
            }
        }

        public void setData(List<String> secondMenuThumbnails, List<PGPosterData> secondMenuData, PGPosterResItem secondResItem) {
            this.secondMenuThumbnails = secondMenuThumbnails;
            this.secondMenuData = secondMenuData;
            this.secondResItem = secondResItem;
            notifyDataChanged(getItemCount());
        }

        @Override
        public int getItemCount() {
            // Adds one for the back entry at position 0.
            return this.secondMenuThumbnails.size() + 1;
        }
    }
}
