/*
 * Shows a horizontal, scrollable strip of jigsaw layout thumbnails and reports taps on them.
 * Callers first store the rates, the click listener and the initial item through the setters, then
 * call showJigsawData. That call copies those values into a fresh LayoutAdapter, attaches it and
 * selects the initial item. The adapter renders each thumbnail on a single background thread and
 * keeps the bitmap in a per-position array, which later binds reuse. Taps go to the outer
 * listener, and the adapter's own selection handling is then posted through TaskRunner using the
 * position stored as the view tag.
 */
package us.renbenix.april.module.view.menu;

import adapter.BaseRecyclerAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.bitmapcache.BitmapCacheManager;

import util.ConfigUtils;
import util.TaskRunner;
import util.ViewFinder;

import app.edit.util.JigsawBitmapUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.preview.model.PreviewState;
import us.renbenix.april.module.view.recycler.DampRecyclerView;

public class LayoutMenuLayout extends BaseMenuLayout {
    private DampRecyclerView recycler;
    private LayoutAdapter adapter;
    private View moreButton;

    /**
     * These rates are copied into the adapter only when showJigsawData builds it, so changing them
     * later does not reach an existing adapter.
     */
    private float insideRate;
    private float edgeRate;
    private float roundedRate;

    /**
     * Matched by reference, not by equality, in selectInitialItem.
     */
    private JigsawData initJigsawData;
    private View.OnClickListener itemClickListener;
    private boolean startMiddle;

    public LayoutMenuLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Does nothing when data is null, and any previous adapter stays in place. The data list
     * drives the thumbnails and the item count, while datasource is what getJigsawItem reads, so
     * both lists are indexed by the same positions. Every call creates a new adapter, and with it
     * a new bitmap array and executor.
     */
    public void showJigsawData(List<JigsawData> data, List<JigsawData> datasource, BitmapCacheManager bitmapCacheManager, int widthLimit, int heightLimit) {
        if (data != null) {
            adapter = new LayoutAdapter(getContext(), data, datasource);
            adapter.setRates(insideRate, edgeRate, roundedRate);
            adapter.setOuterClickListener(itemClickListener);
            adapter.setStartMiddle(startMiddle);
            adapter.setRecyclerView(recycler);
            adapter.setBitmapCacheManager(bitmapCacheManager);
            adapter.setWidthLimit(widthLimit);
            adapter.setHeightLimit(heightLimit);
            recycler.setAdapter(adapter);
            selectInitialItem(data);
        }
    }

    /**
     * Finds initJigsawData by identity. If it is found, the list scrolls so the item sits near the
     * middle and the item is marked selected. If it is absent, nothing is scrolled or selected.
     */
    public void selectInitialItem(List<JigsawData> data) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            JigsawData jigsawData = data.get(i);
            if (jigsawData == initJigsawData) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Subtracts half the number of thumbnails that fit across the screen, with integer
            // division from left to right. For a screen 1080 wide and items 120 wide, 1080/120=9
            // and 9/2=4, so index 10 scrolls to position 6. A result of zero or below leaves the
            // list where it is.
            int scrollPos = index - ViewFinder.getInstance().getScreenWidth() / ViewFinder.getInstance().getDimensionPixelSize(R.dimen.layout_table_view_size) / 2;
            if (scrollPos > 0) {
                recycler.scrollToPosition(scrollPos);
            }
            adapter.select(index);
        }
    }

    /**
     * Returns null until showJigsawData has created an adapter. After that it reads from the
     * datasource list, not from the displayed list.
     */
    public JigsawData getJigsawItem(int index) {
        if (adapter != null) {
            return adapter.getItem(index);
        }
        return null;
    }

    /**
     * Called from every constructor. It inflates the menu into this view and sets the recycler to
     * scroll horizontally.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_menu_layout, this, true);
        recycler = (DampRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(layoutManager);
        moreButton = findViewById(R.id.more);
    }

    public LayoutMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LayoutMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Requires showJigsawData to have created the adapter first.
     */
    public boolean isItemSelected(int pos) {
        return adapter.isSelected(pos);
    }

    public void setEdgeRate(float edgeRate) {
        this.edgeRate = edgeRate;
    }

    public void setInSideRate(float insideRate) {
        this.insideRate = insideRate;
    }

    public void setInitJigsawData(JigsawData initJigsawData) {
        this.initJigsawData = initJigsawData;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * moreButton exists as soon as construction finishes, because initViews runs in every
     * constructor.
     */
    public void setOnMoreClickListener(View.OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setRoundedRate(float roundedRate) {
        this.roundedRate = roundedRate;
    }

    public static class LayoutViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public LayoutViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * The bitmap array is sized from items at construction, so a position beyond that list's
     * original size has no cache slot.
     */
    public static class LayoutAdapter extends BaseRecyclerAdapter<LayoutViewHolder> {
        private List<JigsawData> items;
        private List<JigsawData> secondaryItems;
        private BitmapCacheManager bitmapCacheManager;
        private Context context;

        private float insideRate;
        private float edgeRate;
        private float roundedRate;

        private int middleMargin;
        private int firstEndMargin;

        private int widthLimit;
        private int heightLimit;

        private ExecutorService executor;
        private Bitmap[] bitmapCache;

        private boolean startMiddle;

        public LayoutAdapter(Context context, List<JigsawData> items, List<JigsawData> secondaryItems) {
            this.context = context;
            this.items = items;
            this.bitmapCache = new Bitmap[items.size()];
            this.secondaryItems = secondaryItems;

            middleMargin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_layout_middle_margin);
            firstEndMargin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_layout_first_end_margin);

            // Selection state is sized to the item count here, so the list must not change size
            // afterwards.
            initSelection(getItemCount());
            // With one thread, thumbnails render one at a time, in the order their binds were
            // queued.
            executor = Executors.newSingleThreadExecutor();
        }

        @Override
        public void onBindViewHolder(final LayoutViewHolder holder, final int position) {
            // Tags the item view with its position so that the click handler and a finished render
            // can tell which item the view currently shows.
            holder.itemView.setTag(position);
            holder.itemView.setSelected(isSelected(position));

            // The inside-rate default below is applied to the object returned by clone(), not to
            // the list entry.
            final JigsawData jigsawData = items.get(position).clone();

            int[] widthAndHeight = JigsawBitmapUtils.computeTableViewSize(jigsawData.getWidth(), jigsawData.getHeight());
            final int width = widthAndHeight[0];
            final int height = widthAndHeight[1];

            // Only a position with no stored bitmap starts a render; later binds reuse the stored
            // one. The slot is filled only when drawing ends, so a bind that arrives while a
            // render is still running starts another one.
            if (bitmapCache[position] == null) {
                JigsawItemViewMaker viewMaker = JigsawItemViewMaker.createSmallMakerWithTarget(context, width, height, false, false, bitmapCacheManager);
                final JigsawPhotoTableView jigsawPhotoTableView = JigsawBitmapUtils.createJigsawPhotoTableView(context, width, height, jigsawData, viewMaker);
                PreviewState.applyDefaultInSideRate(jigsawData);
                jigsawPhotoTableView.setInSideFrameRate(jigsawData.getInSideRate());

                // Renders the preview bitmap off the UI thread and caches it by position
                new AsyncTask<Object, Void, Object[]>() {
                    @Override
                    protected Object[] doInBackground(Object... params) {
                        // Arguments are read by their place in the executeOnExecutor call below,
                        // so the two lists must be changed together.
                        ImageView imageView = (ImageView) params[1];
                        Bitmap[] bitmapCache = (Bitmap[]) params[2];
                        int width = (int) params[3];
                        int height = (int) params[4];
                        int index = (int) params[5];
                        JigsawPhotoTableView jigsawPhotoTableView = (JigsawPhotoTableView) params[6];
                        float insideRatio = (float) params[7];
                        float edgeRatio = (float) params[8];
                        float roundRatio = (float) params[9];

                        Bitmap bitmap = JigsawBitmapUtils.drawViewToBitmap(jigsawPhotoTableView, width, height);
                        // Written from the background thread into the same array that
                        // onBindViewHolder reads.
                        bitmapCache[index] = bitmap;
                        return new Object[] {imageView, bitmap, jigsawPhotoTableView, insideRatio, edgeRatio, roundRatio, index};
                    }

                    @Override
                    protected void onPostExecute(Object[] result) {
                        ImageView imageView = (ImageView) result[0];
                        Bitmap bitmap = (Bitmap) result[1];
                        // result[6] is the boxed position, and the tag is the boxed position set
                        // at bind. If the holder was rebound to another position in the meantime,
                        // the bitmap is stored but not shown in this view.
                        if (result[6].equals(holder.itemView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }

                        JigsawPhotoTableView jigsawPhotoTableView = (JigsawPhotoTableView) result[2];
                    }
                }.executeOnExecutor(executor, jigsawData, holder.image, bitmapCache, width, height, position, jigsawPhotoTableView, insideRate, edgeRate, roundedRate);
            } else {
                holder.image.setImageBitmap(bitmapCache[position]);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.image.setLayoutParams(params);
            ViewGroup.MarginLayoutParams scriptLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Centres the thumbnail vertically in the bottom menu height left after subtracting
            // the layout_script_height dimension. For example, 200 - 120 - 20 = 60, so topMargin
            // is 30.
            scriptLayoutParams.topMargin = (ViewFinder.getInstance().getDimensionPixelSize(R.dimen.edit_bottom_menu_bottom_height) - height - ViewFinder.getInstance().getDimensionPixelSize(R.dimen.layout_script_height)) / 2;

            // The first item gets the leading margin, which is middleMargin when startMiddle is
            // set and firstEndMargin otherwise. The last item gets firstEndMargin at its end. With
            // a single item the first branch wins, so that item gets no end margin.
            if (position == 0) {
                ConfigUtils.setMarginStart(scriptLayoutParams, startMiddle ? middleMargin : firstEndMargin);
                ConfigUtils.setMarginEnd(scriptLayoutParams, 0);
            } else if (position == items.size() - 1) {
                ConfigUtils.setMarginStart(scriptLayoutParams, middleMargin);
                ConfigUtils.setMarginEnd(scriptLayoutParams,  firstEndMargin);
            } else {
                ConfigUtils.setMarginStart(scriptLayoutParams, middleMargin);
                ConfigUtils.setMarginEnd(scriptLayoutParams, 0);
            }
            holder.itemView.setLayoutParams(scriptLayoutParams);
        }

        @Override
        public LayoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, parent, false);
            // Every item view shares one click handler, and the position comes from the tag set at
            // bind time.
            view.setOnClickListener(itemClickHandler);
            LayoutViewHolder holder = new LayoutViewHolder(view);
            return holder;
        }

        public void setRates(float insideRate, float edgeRate, float roundedRate) {
            this.insideRate = insideRate;
            this.edgeRate = edgeRate;
            this.roundedRate = roundedRate;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Reads secondaryItems, so the index must be valid for that list rather than for items.
         */
        public JigsawData getItem(int index) {
            return secondaryItems.get(index);
        }

        public void setWidthLimit(int widthLimit) {
            this.widthLimit = widthLimit;
        }

        public void setHeightLimit(int heightLimit) {
            this.heightLimit = heightLimit;
        }

        public void setStartMiddle(boolean startMiddle) {
            this.startMiddle = startMiddle;
        }

        private View.OnClickListener outerClickListener;

        public void setOuterClickListener(View.OnClickListener outerClickListener) {
            this.outerClickListener = outerClickListener;
        }

        public void setBitmapCacheManager(BitmapCacheManager bitmapCacheManager) {
            this.bitmapCacheManager = bitmapCacheManager;
        }

        private View.OnClickListener itemClickHandler = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (outerClickListener != null) {
                    outerClickListener.onClick(view);
                }
                TaskRunner.post(new TaskRunner.TaskCallback() {
                    @Override
                    protected boolean execute() {
                        int position = (int) view.getTag();
                        LayoutAdapter.this.onItemClick(position, view);
                        return false;
                    }
                });
            }
        };
    }
}
