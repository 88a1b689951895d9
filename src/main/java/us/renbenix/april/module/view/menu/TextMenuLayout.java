/*
 * A bottom menu with three tabs (metro, watermark and text) that keeps one tab selected and
 * switches between a horizontal DampRecyclerView and a paged watermark grid. Metro shows the
 * recycler list and hides the watermark area. Watermark builds the pages on its first use and then
 * shows them. Text only notifies its listener. Watermark pages are GridViews of five icons, served
 * by WaterMarkAdapter in a ViewPager, and a row of round indicators tracks the current page. A tap
 * on an icon reaches the watermark listener with a view tagged with that icon's SVG asset path.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

import app.image.LoadOptions;

public class TextMenuLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * This is the tab view clicked last. It is deselected before each new selection, so only one
     * tab is marked selected at a time.
     */
    private View selectedView;
    private View watermarkLayout;
    private DampRecyclerView recyclerView;
    private ViewGroup roundLayout;
    private ViewPager viewPager;
    private WaterMarkAdapter watermarkAdapter;
    /**
     * There is one indicator per watermark page, in page order, and onPageSelected indexes this
     * list by page position.
     */
    private List<View> indicators;

    private View.OnClickListener textListener;
    private View.OnClickListener metroListener;

    /**
     * This array runs parallel to SVG_FILE_NAMES: entry i here is the preview icon for entry i
     * there, so both arrays must keep the same length and order. Twenty names at five per page
     * give four pages.
     */
    private static final String[] ICON_FILE_NAMES = {
            "A1-Icon.png",
            "A2-Icon.png",
            "A3-Icon.png",
            "A4-Icon.png",
            "A5-Icon.png",
            "A6-Icon.png",
            "A8-Icon.png",
            "A9-Icon.png",
            "A10-Icon.png",
            "A11-Icon.png",
            "B1-Icon.png",
            "B2-Icon.png",
            "B3-Icon.png",
            "B4-Icon.png",
            "B5-Icon.png",
            "B6-Icon.png",
            "B7-Icon.png",
            "B8-Icon.png",
            "B9-Icon.png",
            "B10-Icon.png",
    };

    private static final String[] SVG_FILE_NAMES = {
            "A1.svg",
            "A2.svg",
            "A3.svg",
            "A4.svg",
            "A5.svg",
            "A6.svg",
            "A8.svg",
            "A9.svg",
            "A10.svg",
            "A11.svg",
            "B1.svg",
            "B2.svg",
            "B3.svg",
            "B4.svg",
            "B5.svg",
            "B6.svg",
            "B7.svg",
            "B8.svg",
            "B9.svg",
            "B10.svg",
    };

    /**
     * Each GridView captures this listener when the pages are built. It must therefore be set
     * before the watermark tab is first opened, because later changes do not reach pages that
     * already exist.
     */
    private AdapterView.OnItemClickListener watermarkListener;

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.text_menu_layout, this, true);

        // The three tabs share this view's onClick, which tells them apart by id.
        findViewById(R.id.metro).setOnClickListener(this);
        findViewById(R.id.watermark).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);

        watermarkLayout = findViewById(R.id.watermark_layout);
        roundLayout = (ViewGroup) findViewById(R.id.round_layout);

        recyclerView = (DampRecyclerView) findViewById(R.id.recycler_view);

        // The recycler list scrolls horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void onClick(View v) {
        // Clears the previous tab's selected state before the clicked tab takes it.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (v.getId() == R.id.metro) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(null);
            }
            recyclerView.setVisibility(VISIBLE);
            watermarkLayout.setVisibility(GONE);
            if (metroListener != null) {
                metroListener.onClick(v);
            }
        } else if (v.getId() == R.id.watermark) {
            showWatermarks();
        } else if (v.getId() == R.id.text) {
            if (textListener != null) {
                textListener.onClick(v);
            }
        }
        // The clicked tab becomes the selected one whatever its id, including the watermark tab,
        // which has no listener of its own.
        v.setSelected(true);
        selectedView = v;
    }

    /**
     * Always shows the watermark area. The pages, adapter, page listener and indicators are built
     * only while the ViewPager has no adapter, which means only on the first call.
     */
    private void showWatermarks() {
        watermarkLayout.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        if (viewPager.getAdapter() == null) {
            List<GridView> gridViews = new ArrayList<>();
            int pageSize = 0;
            GridView currentPage = null;
            List<String> imageUrls = null;
            List<String> svgPaths = null;
            if (watermarkAdapter == null) {
                // Walks the icons in order. It opens a new GridView page and fresh lists whenever
                // pageSize is 0, and it closes the page once it holds MAX_COLUMN_SIZE icons. For
                // example, icons 0 to 4 fill page 1 and icon 5 opens page 2.
                for (int i = 0; i < ICON_FILE_NAMES.length; i++) {
                    if (pageSize == 0) {
                        currentPage = new GridView(getContext());
                        int padding = ViewFinder.getInstance().getDimenPixelSize(R.dimen.watermark_item_left_right_margin);
                        currentPage.setPadding(padding, ViewFinder.getInstance().getDimenPixelSize(R.dimen.watermark_item_top_margin), padding, 0);
                        // The column count equals the page size, so each page is a single row of
                        // five icons.
                        currentPage.setNumColumns(WaterMarkAdapter.MAX_COLUMN_SIZE);
                        currentPage.setVerticalSpacing(ViewFinder.getInstance().getDimenPixelSize(R.dimen.watermark_item_vertical_spacing));
                        currentPage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        currentPage.setOnItemClickListener(watermarkListener);
                        gridViews.add(currentPage);
                        imageUrls = new ArrayList<String>();
                        svgPaths = new ArrayList<String>();
                    }
                    imageUrls.add("assets://watermark/" + ICON_FILE_NAMES[i]);
                    svgPaths.add("/assets/watermark/" + SVG_FILE_NAMES[i]);
                    pageSize += 1;
                    // A full page gets its adapter, and pageSize returns to 0 so that the next
                    // icon opens a new page.
                    if (pageSize >= WaterMarkAdapter.MAX_COLUMN_SIZE) {
                        WatermarkItemAdapter adapter = new WatermarkItemAdapter(getContext());
                        adapter.setImageUrls(imageUrls);
                        adapter.setSvgPaths(svgPaths);
                        currentPage.setAdapter(adapter);
                        pageSize = 0;
                    }
                }
                // This attaches an adapter to a final page holding fewer than five icons. pageSize
                // is reset to 0 after each full page, so with the twenty names here it is 0 at
                // this point, and the last page is given a new adapter over the same lists.
                if (pageSize != WaterMarkAdapter.MAX_COLUMN_SIZE) {
                    WatermarkItemAdapter adapter = new WatermarkItemAdapter(getContext());
                    adapter.setImageUrls(imageUrls);
                    adapter.setSvgPaths(svgPaths);
                    currentPage.setAdapter(adapter);
                }
                watermarkAdapter = new WaterMarkAdapter(gridViews);
            }
            viewPager.setAdapter(watermarkAdapter);
            // The page listener keeps the indicators in step with the page shown.
            viewPager.addOnPageChangeListener(pageChangeListener);
            indicators = new ArrayList<>();
            // Each indicator is size by size and sits a left margin of the same size from the one
            // before. All indicators share one params object.
            int size = ViewFinder.getInstance().getDimenPixelSize(R.dimen.watermark_round_item_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = size;
            for (int i = 0; i < gridViews.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.watermark_scroll_round);
                roundLayout.addView(imageView, layoutParams);
                indicators.add(imageView);
            }
            // The first page shows first, so its indicator starts selected.
            indicators.get(0).setSelected(true);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            for (View view : indicators) {
                view.setSelected(false);
                indicators.get(position).setSelected(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TextMenuLayout(Context context) {
        super(context);
        initViews();
    }

    public TextMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The listener is attached straight to the menu_bottom view and is not stored.
     */
    public void setBottomClickListener(View.OnClickListener listener) {
        findViewById(R.id.menu_bottom).setOnClickListener(listener);
    }

    public void setOnMetroClickListener(View.OnClickListener listener) {
        this.metroListener = listener;
    }

    public void setOnTextClickListener(View.OnClickListener listener) {
        this.textListener = listener;
    }

    public void setOnWaterMarkClickListener(AdapterView.OnItemClickListener listener) {
        this.watermarkListener = listener;
    }

    /**
     * Serves the prebuilt GridViews as pages. Each page's view is its own key, and
     * isViewFromObject checks that key by identity.
     */
    public static class WaterMarkAdapter extends PagerAdapter {

        public static final int MAX_COLUMN_SIZE = 5;

        private List<GridView> pages;

        public WaterMarkAdapter(List<GridView> gridViews) {
            this.pages = gridViews;
        }

        @Override
        public int getCount() {
            // Returns 0 pages when the list is null or empty.
            return pages != null && pages.size() > 0 ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The existing page view is added to the container and then returned as its own key.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Adapts one page's icon URLs and SVG paths by index. Both lists must be set before the grid
     * asks for views. The count is the size of imageUrls, so svgPaths must be at least that long.
     */
    public static class WatermarkItemAdapter extends BaseAdapter {
        private List<String> imageUrls;
        private List<String> svgPaths;
        private Context context;
        private LoadOptions imageSize;
        private AbsListView.LayoutParams layoutParams;

        public WatermarkItemAdapter(Context context) {
            this.context = context;
            // The dimension in pixels is rounded to the nearest int and used both as the load size
            // and as the cell size.
            int size = Math.round(context.getResources().getDimension(R.dimen.watermark_item_size));
            this.imageSize = new LoadOptions(size, size);
            layoutParams = new AbsListView.LayoutParams(size, size);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * No item objects or ids are provided. The click listener gets the SVG path from the
         * clicked view's tag instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled GlideView is reused when one is given. Its URL, size and tag are set
            // again on every call, so nothing from its earlier position remains.
            if (convertView == null) {
                convertView = new GlideView(context);
            }
            GlideView glideView = (GlideView) convertView;
            glideView.loadUrl(imageUrls.get(position), imageSize);
            glideView.setLayoutParams(layoutParams);
            glideView.setTag(svgPaths.get(position));
            return convertView;
        }

        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setSvgPaths(List<String> svgPaths) {
            this.svgPaths = svgPaths;
        }
    }
}
