/*
 * Horizontal filter picker. setFilters turns resource items into a list ordered by the Filter
 * enum, and FilterAdapter shows that list with an extra None row at adapter position 0, so the
 * filter at list index i sits at position i + 1. A click goes first through the adapter, which
 * updates its selection, and then to clickListener, which looks up the stored strength and reports
 * it through FilterListener. Strengths are kept in progressByPosition, keyed by adapter position
 * and read as 100 when unset. setFilters must run before the lookup and progress methods, because
 * they read the filterItems, opacities and adapter that it creates.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import util.ConfigUtils;
import util.TaskRunner;
import util.ViewFinder;

import adapter.BaseRecyclerAdapter;

import app.image.DisplayOptions;
import app.image.LoadOptions;

import mediautil.DisplayOptionsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.glide.GlideView;
import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.resource.filter.PGFilterAPI;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;

public class FilterMenuLayout extends ScrollerMenuLayout implements SeekBar.OnSeekBarChangeListener {

    public FilterMenuLayout(Context context) {
        super(context);
        initRecycler();
    }

    /**
     * Linear search by resource key. It returns the adapter position, not the list index, because
     * position 0 is the None row: a key matched at index 2 gives 3, and a key with no match gives
     * -1.
     */
    private int indexOfFilter(String filter) {
        for (int i = 0; i < filterItems.size(); i++) {
            if (filterItems.get(i).resItem.key.equals(filter)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Callbacks to the owner: onFilterSelected gets a null name when the None row is picked,
     * onProgressUpdate mirrors seek bar moves, and onTrackingStopped fires when a drag on the bar
     * ends.
     */
    public interface FilterListener {
        void onFilterSelected(String filterName, int progress);

        void onTrackingStopped();

        void onProgressUpdate(int value);
    }

    private DampRecyclerView recyclerView;
    private FilterListener listener;
    private TextView valueText;

    /**
     * Strength reported when the None row is picked.
     */
    private int defaultProgress = 100;
    /**
     * Maps adapter position to strength in percent; a position with no entry reads as 100. Key -1
     * can appear if setSelectedProgress runs while no known filter is selected.
     */
    private Map<Integer, Integer> progressByPosition = new HashMap<>();

    /**
     * Maps resource key to opacity; setFilters puts 100 for every key it receives.
     */
    private Map<String, Integer> opacities;
    private FilterAdapter adapter;
    private List<FilterItem> filterItems;

    /**
     * Adapter position chosen by the last selectFilter call; -1 before the first call, or after a
     * call with an unknown key.
     */
    private int selectedPosition = -1;

    /**
     * Each call rebuilds opacities and the item list and replaces the adapter with a new one,
     * while progressByPosition carries over unchanged.
     */
    public void setFilters(List<PGFilterResItem> items) {
        opacities = new HashMap<>();
        for (PGFilterResItem item : items) {
            PGFilterParam param = item.params.get("EffectOpacity");
            if (param != null) {
                opacities.put(item.key, 100);
            } else {
                opacities.put(item.key, 100);
            }
        }

        // Order follows the Filter enum declaration, not the input list. A resource whose key
        // matches no enum constant name is left out, and when a key appears twice only its first
        // item is used.
        filterItems = new ArrayList<>();
        for (Filter filter : Filter.values()) {
            for (PGFilterResItem item : items) {
                if (!filter.name().equals(item.key)) {
                    continue;
                }
                FilterItem filterItem = new FilterItem();
                filterItem.filter = filter;
                filterItem.resItem = item;
                filterItems.add(filterItem);
                break;
            }
        }
        adapter = new FilterAdapter(getContext());
        adapter.setItems(filterItems);
        adapter.setRecyclerView(recyclerView);
        adapter.setOnItemClickListener(clickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The tag is null for the None row and a FilterItem otherwise, as set in onBindViewHolder; the
     * adapter calls this after submitting its own selection task.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterItem item = (FilterItem) v.getTag();
            if (listener == null) {
                return;
            }
            if (item == null) {
                // None.
                listener.onFilterSelected(null, defaultProgress);
            } else if (opacities != null) {
                // The opacity read here is passed to selectFilter, but the value reported is the
                // strength selectFilter returns for that position. A filter never adjusted reports
                // 100; after setSelectedProgress(40) on its position, it reports 40.
                int progress = opacities.get(item.resItem.key);
                progress = selectFilter(item.resItem.key, progress);
                listener.onFilterSelected(item.resItem.key, progress);
            }
        }
    };

    /**
     * Forwards every seek bar change, whether from the user or from code, and copies it into
     * valueText when that view is set. Nothing happens while no listener is registered, including
     * the text update.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onProgressUpdate(progress);
            if (valueText != null) {
                valueText.setText(String.valueOf(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onTrackingStopped();
        }
    }

    /**
     * Stores the strength as a percentage of the filter's opacity, then selects its row; unknown
     * keys are ignored. For example, newProgress 60 with opacity 100 stores 60. The float cast
     * keeps 45 / 100 from truncating to 0 before it is scaled.
     */
    public void updateProgress(String filter, int newProgress) {
        int pos = indexOfFilter(filter);
        if (pos == -1) {
            return;
        }
        int opacity = opacities.get(filter);
        progressByPosition.put(pos, Math.round((float) newProgress / opacity * 100));
        adapter.selectPosition(pos);

        // Scroll to proper position.
        int screenItemCount = ViewFinder.getInstance().getScreenWidth()
                / ViewFinder.getInstance().getDimensionPixelSize(R.dimen.filter_view_width);
        int position = pos - screenItemCount / 2;
        if (position > 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Returns 100 for a key that setFilters never received.
     */
    public int getOpacity(String filter) {
        Integer opacity = opacities.get(filter);
        if (opacity == null) {
            return 100;
        }
        return opacity;
    }

    /**
     * Looks the strength up by position, with 100 for any position never set.
     */
    public int getProgressAt(int pos, String filter) {
        Integer progress = progressByPosition.get(pos);
        if (progress == null) {
            return 100;
        }
        return progress;
    }

    /**
     * Inflates the menu into this view and gives the list a horizontal layout; setFilters attaches
     * the adapter later. The one-argument constructor is what calls this.
     */
    protected void initRecycler() {
        LayoutInflater.from(getContext()).inflate(R.layout.filter_menu_layout, this, true);
        recyclerView = (DampRecyclerView) findViewById(R.id.filter_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Records the filter's position as selected and returns the strength stored for that position,
     * not the progress passed in; both values go to setSeekBarValue. An unknown key selects -1 and
     * yields 100.
     */
    public int selectFilter(String filter, int progress) {
        int pos = indexOfFilter(filter);
        selectedPosition = pos;

        int selectedProgress = getProgressAt(pos, filter);
        setSeekBarValue(selectedProgress, progress);
        return selectedProgress;
    }

    /**
     * Stores the strength under whatever position selectFilter last chose, so it belongs after a
     * selectFilter call.
     */
    public void setSelectedProgress(int realProgress) {
        progressByPosition.put(selectedPosition, realProgress);
    }

    /**
     * Position 0 is the None row.
     */
    public void clearSelection() {
        adapter.selectPosition(0);
    }

    public void setOnFilterClickListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Filter menu adapter.
     */
    public static class FilterAdapter extends BaseRecyclerAdapter<FilterViewHolder> implements View.OnClickListener {

        /**
         * The context is kept for inflating rows in onCreateViewHolder.
         */
        public FilterAdapter(Context context) {
            this.context = context;
        }

        /**
         * Called after the adapter's own click handling; FilterMenuLayout passes its clickListener
         * here.
         */
        private View.OnClickListener externalClickListener;

        private Context context;
        /**
         * thumbSize, itemMargin and sideMargin are filled by onCreateViewHolder, which runs before
         * any holder is bound, and are read in onBindViewHolder.
         */
        private LoadOptions thumbSize;

        private List<FilterItem> items;

        private int itemMargin;
        private int sideMargin;

        /**
         * Clears the image and selection first because holders are reused. Row 0 becomes the None
         * entry with a null tag, and row n shows items[n - 1] with that FilterItem as its tag,
         * which both click handlers read back.
         */
        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            holder.thumbnail.setImageBitmap(null);
            holder.itemView.setSelected(false);
            // The shadow marks the selected row at every position, including None, while the row
            // view itself is marked selected only for filter rows.
            holder.shadowView.setSelected(isSelectedPosition(position));
            if (position == 0) {
                // NONE
                holder.thumbnail.setImageResource(R.drawable.filter_none_bg);
                holder.nameText.setText(R.string.edit_filter_none);
                holder.nameText.setBackgroundColor(Color.WHITE);
                holder.itemView.setTag(null);
            } else {
                holder.itemView.setSelected(isSelectedPosition(position));

                holder.itemView.setTag(items.get(position - 1));
                DisplayOptions thumbOptions = DisplayOptionsFactory.create(position);
                // The thumbnail is loaded as a file URI built from the product icon path for the
                // item's guid, at the square size set in onCreateViewHolder.
                holder.thumbnail.load(Uri.parse("file://" + PGFilterAPI.getInstance().getProductIcon(items.get(position - 1).resItem.guid).uri), thumbSize, thumbOptions);
                holder.nameText.setText(items.get(position - 1).filter.getContent());
                holder.nameText.setBackgroundColor(items.get(position - 1).filter.getColor());
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // The first row gets the outer left margin; the last row gets the item gap on the left
            // and the outer right margin; every other row gets only the gap on its left. With no
            // filters, the None row is both first and last, the first branch wins, and it gets no
            // right margin.
            if (position == 0) {
                ConfigUtils.setLeftMargin(layoutParams, sideMargin);
                ConfigUtils.setRightMargin(layoutParams, 0);
            } else if (position == getItemCount() - 1) {
                ConfigUtils.setLeftMargin(layoutParams, itemMargin);
                ConfigUtils.setRightMargin(layoutParams, sideMargin);
            } else {
                ConfigUtils.setLeftMargin(layoutParams, itemMargin);
                ConfigUtils.setRightMargin(layoutParams, 0);
            }
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.filter_menu_layout_item, parent, false);
            itemView.setOnClickListener(this);
            FilterViewHolder viewHolder = new FilterViewHolder(itemView);
            int width = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.filter_view_width);
            thumbSize = new LoadOptions(width, width);

            itemMargin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.filter_item_margin);
            sideMargin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.filter_item_left_right_margin);
            return viewHolder;
        }

        /**
         * Selection runs in a task submitted to TaskRunner: a tagged row selects its list index +
         * 1, and the None row selects position 0. The external listener is then called directly
         * from this method.
         */
        @Override
        public void onClick(final View view) {
            TaskRunner.submit(new TaskRunner.TaskCallback() {
                @Override
                protected boolean execute() {
                    FilterItem item = (FilterItem) view.getTag();
                    if (item != null) {
                        // indexOf finds the FilterItem used as the tag, because that tag object
                        // was taken from this same list.
                        int pos = items.indexOf(item);
                        selectItem(pos + 1, view);
                    } else {
                        selectPosition(0);
                    }
                    return false;
                }
            });

            if (externalClickListener != null) {
                externalClickListener.onClick(view);
            }
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            this.externalClickListener = listener;
        }

        /**
         * The count includes the None row, so 5 filters give 6 rows.
         */
        public void setItems(List<FilterItem> items) {
            this.items = items;
            setItemCount(items.size() + 1);
        }

        @Override
        public int getItemCount() {
            return items.size() + 1;
        }
    }

    /**
     * Holds the thumbnail, name label and selection shadow, each looked up once per row view.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public GlideView thumbnail;
        public TextView nameText;
        public View shadowView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (GlideView) itemView.findViewById(R.id.image);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            shadowView = itemView.findViewById(R.id.shadow);
        }
    }

    /**
     * A constant's name must equal a resource key for setFilters to show that filter, and
     * declaration order sets the menu order. Each constant carries the string resource for its
     * label and the colour drawn behind that label.
     */
    private enum Filter {
        April_NewPSEffect_A4(R.string.filter_a1, Color.parseColor("#fbc3cc")),
        April_NewPSEffect_A3(R.string.filter_a2, Color.parseColor("#f5afba")),
        April_NewPSEffect_A2(R.string.filter_a3, Color.parseColor("#f59fac")),
        April_Enhance_02(R.string.filter_a4, Color.parseColor("#f093a2")),
        April_NewPSEffect_A1(R.string.filter_a5, Color.parseColor("#ea8999")),
        April_Enhance_01(R.string.filter_a6, Color.parseColor("#ec798c")),

        April_A01(R.string.filter_as1, Color.parseColor("#cfe6e2")),
        April_A02(R.string.filter_as2, Color.parseColor("#b7e0d9")),
        April_A05(R.string.filter_as3, Color.parseColor("#addad3")),
        April_B01(R.string.filter_as4, Color.parseColor("#9dd1c9")),
        April_B02(R.string.filter_as5, Color.parseColor("#90cbc2")),
        April_C01(R.string.filter_as6, Color.parseColor("#cfe6e2")),
        April_C02(R.string.filter_as7, Color.parseColor("#b7e0d9")),
        April_C03(R.string.filter_as8, Color.parseColor("#addad3")),

        April_Foodie_D01(R.string.filter_d1, Color.parseColor("#d7ebcb")),
        April_Foodie_D02(R.string.filter_d2, Color.parseColor("#cce5bd")),
        April_Foodie_D04(R.string.filter_d3, Color.parseColor("#c3e1b0")),
        April_Foodie_D05(R.string.filter_d4, Color.parseColor("#b0d399")),
        April_Foodie_D08(R.string.filter_d5, Color.parseColor("#9bbf84")),
        April_Foodie_D09(R.string.filter_d6, Color.parseColor("#91b678")),

        April_Foodie_D10(R.string.filter_d7, Color.parseColor("#d7ebcb")),
        April_Foodie_D11(R.string.filter_d8, Color.parseColor("#cce5bd")),
        April_Foodie_D12(R.string.filter_d9, Color.parseColor("#c3e1b0")),
        April_Foodie_D13(R.string.filter_d10, Color.parseColor("#b0d399")),
        April_Foodie_D14(R.string.filter_d11, Color.parseColor("#9bbf84")),
        April_Seoul_f8(R.string.filter_d12, Color.parseColor("#91b678")),

        April_Seoul_Seulki(R.string.filter_f1, Color.parseColor("#cadde7")),
        April_Seoul_Yuri(R.string.filter_f2, Color.parseColor("#b7d5e5")),
        April_Seoul_Hyejin(R.string.filter_f3, Color.parseColor("#a0c7db")),
        April_Seoul_Miyeon(R.string.filter_f4, Color.parseColor("#92bfd6")),
        April_Seoul_Doona(R.string.filter_f5, Color.parseColor("#82b4ce")),
        April_Seoul_Hyori(R.string.filter_f6, Color.parseColor("#74a8c3")),

        April_Wonderland_W1(R.string.filter_m1, Color.parseColor("#fedbbc")),
        April_Wonderland_W2(R.string.filter_m2, Color.parseColor("#ffcc9f")),
        April_Wonderland_W4(R.string.filter_m3, Color.parseColor("#ffbb7f")),
        April_Wonderland_W5(R.string.filter_m4, Color.parseColor("#ffb370")),
        April_Wonderland_W6(R.string.filter_m5, Color.parseColor("#ffa95d")),


        April_FilmFlex_001(R.string.filter_b1, Color.parseColor("#d7ebcb")),
        April_FilmFlex_002(R.string.filter_b2, Color.parseColor("#cce5bd")),
        April_FilmFlex_003(R.string.filter_b3, Color.parseColor("#c3e1b0")),
        April_FilmFlex_004(R.string.filter_b4, Color.parseColor("#b0d399")),
        April_FilmFlex_005(R.string.filter_b5, Color.parseColor("#9bbf84")),
        April_FilmFlex_006(R.string.filter_b6, Color.parseColor("#91b678")),

        April_Loft_003(R.string.filter_c1, Color.parseColor("#cfe6e2")),
        April_Loft_001(R.string.filter_c2, Color.parseColor("#b7e0d9")),
        April_Loft_002(R.string.filter_c3, Color.parseColor("#addad3")),
        April_Loft_004(R.string.filter_c4, Color.parseColor("#9dd1c9")),
        April_Loft_005(R.string.filter_c5, Color.parseColor("#90cbc2")),

        April_Yammy_Y1(R.string.filter_h1, Color.parseColor("#fbc3cc")),
        April_Yammy_Y2(R.string.filter_h2, Color.parseColor("#f5afba")),
        April_Yammy_Y3(R.string.filter_h3, Color.parseColor("#f59fac")),
        April_Yammy_Y4(R.string.filter_h4, Color.parseColor("#f093a2")),
        April_Yammy_Y5(R.string.filter_h5, Color.parseColor("#ea8999")),
        April_Yammy_Y6(R.string.filter_h6, Color.parseColor("#ec798c")),

        April_BW_01(R.string.filter_n1, Color.parseColor("#fedbbc")),
        April_BW_06(R.string.filter_n2, Color.parseColor("#ffcc9f")),
        April_BW_08(R.string.filter_n3, Color.parseColor("#ffbb7f")),
        April_BW_09(R.string.filter_n4, Color.parseColor("#ffb370")),
        April_BW_12(R.string.filter_n5, Color.parseColor("#ffa95d")),
        April_BW_13(R.string.filter_n6, Color.parseColor("#fedbbc")),

        April_Nature_E1(R.string.filter_e1, Color.parseColor("#cfe6e2")),
        April_Nature_E2(R.string.filter_e2, Color.parseColor("#b7e0d9")),
        April_Nature_E3(R.string.filter_e3, Color.parseColor("#addad3")),
        April_Nature_E4(R.string.filter_e4, Color.parseColor("#9dd1c9")),
        April_Nature_E5(R.string.filter_e5, Color.parseColor("#90cbc2")),
        April_Nature_E6(R.string.filter_e6, Color.parseColor("#cfe6e2"));

        private int mContent;
        private int mColor;

        Filter(int content, int color) {
            this.mContent = content;
            this.mColor = color;
        }

        public int getColor() {
            return mColor;
        }

        public int getContent() {
            return mContent;
        }
    }

    private static final int[] COLORS = {
            Color.parseColor("#fbc3cc"),
            Color.parseColor("#f5afba"),
            Color.parseColor("#f59fac"),
            Color.parseColor("#f093a2"),
            Color.parseColor("#ea8999"),
            Color.parseColor("#ec798c"),

            Color.parseColor("#fedbbc"),
            Color.parseColor("#ffcc9f"),
            Color.parseColor("#ffbb7f"),
            Color.parseColor("#ffb370"),
            Color.parseColor("#ffa95d"),

            Color.parseColor("#d7ebcb"),
            Color.parseColor("#cce5bd"),
            Color.parseColor("#c3e1b0"),
            Color.parseColor("#b0d399"),
            Color.parseColor("#9bbf84"),
            Color.parseColor("#91b678"),

            Color.parseColor("#cfe6e2"),
            Color.parseColor("#b7e0d9"),
            Color.parseColor("#addad3"),
            Color.parseColor("#9dd1c9"),
            Color.parseColor("#90cbc2"),

            Color.parseColor("#cadde7"),
            Color.parseColor("#b7d5e5"),
            Color.parseColor("#a0c7db"),
            Color.parseColor("#92bfd6"),
            Color.parseColor("#82b4ce"),
            Color.parseColor("#74a8c3"),

            Color.parseColor("#fbc3cc"),
            Color.parseColor("#f5afba"),
            Color.parseColor("#f59fac"),
            Color.parseColor("#f093a2"),
            Color.parseColor("#ea8999"),
            Color.parseColor("#ec798c"),

            Color.parseColor("#fedbbc"),
            Color.parseColor("#ffcc9f"),
            Color.parseColor("#ffbb7f"),
            Color.parseColor("#ffb370"),
            Color.parseColor("#ffa95d"),
    };

    /**
     * Pairs the enum entry, which supplies the label text and colour, with the resource item,
     * which supplies the key and guid. It is used as each filter row's view tag.
     */
    public static class FilterItem {
        public Filter filter;
        public PGFilterResItem resItem;
    }
}
