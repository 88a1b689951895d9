/*
 * Fills two horizontal lists inflated into this layout: a fixed kind row of all bgList values
 * followed by all bgTexture values, and a colour row that starts empty. A kind's key is its index
 * in that combined list. select maps a texture or a colour back to its kind, selects and scrolls
 * to it, then loads the kind's colours with the given one selected. The seek bar methods forward
 * to the inherited second-row show and hide.
 */
package us.renbenix.april.module.view.menu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.BaseRecyclerAdapter;
import util.ViewFinder;

import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.data.JigsawColor;
import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * Background menu: a row of background kinds (single colours, gradients, two-colour gradients,
 * then the textures; each view's tag is its enum) and a row of the colours of the chosen kind
 * (tag: the JigsawData.BgColorSource). The second row of this menu is the texture opacity seek
 * bar (showSeekBar / hideSeekBar).
 */
public class BackgroundTextureMenuLayout extends ScrollerMenuLayout {

    private RecyclerView iconRecycler;
    private RecyclerView colorRecycler;
    private IconAdapter iconAdapter;
    private ColorAdapter colorAdapter;
    private View.OnClickListener iconClickListener;
    private View.OnClickListener colorClickListener;

    public BackgroundTextureMenuLayout(Context context) {
        super(context);
        initTextureViews();
    }

    public BackgroundTextureMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextureViews();
    }

    public BackgroundTextureMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextureViews();
    }

    private void initTextureViews() {
        // attachToRoot is true, so the lists become children of this layout and the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.menus_bg_texture_layout, this, true);
        iconRecycler = (RecyclerView) findViewById(R.id.menus_bg_icons);
        colorRecycler = (RecyclerView) findViewById(R.id.menus_bg_colors);
        iconRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        List<Enum> icons = new ArrayList<>();
        // The order fixes the keys: with, for example, 3 bgList values, the first bgTexture value
        // has key 3.
        Collections.addAll(icons, JigsawColor.bgList.values());
        Collections.addAll(icons, JigsawColor.bgTexture.values());
        iconAdapter = new IconAdapter(icons);
        iconAdapter.setRecyclerView(iconRecycler);
        iconRecycler.setAdapter(iconAdapter);

        colorAdapter = new ColorAdapter();
        colorAdapter.setRecyclerView(colorRecycler);
        colorRecycler.setAdapter(colorAdapter);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        this.iconClickListener = listener;
    }

    public void setColorClickListener(View.OnClickListener listener) {
        this.colorClickListener = listener;
    }

    /** The position of a background kind in the first row. */
    public int getIconKey(Enum icon) {
        // indexOf compares with equals, which for enums is identity; a value not in the list gives
        // -1.
        return iconAdapter.icons.indexOf(icon);
    }

    public boolean isSelected(Enum icon) {
        return iconAdapter.isSelected(getIconKey(icon));
    }

    /** Shows the colours of a kind in the second row, with the given one selected. */
    public void setColorDrawableArray(JigsawData.BgColorSource[] colors, JigsawData.BgColorSource selected) {
        // A null array shows an empty row and selects -1, as does a selected colour missing from
        // the array.
        colorAdapter.setColors(colors == null ? new JigsawData.BgColorSource[0] : colors);
        int index = colors == null ? -1 : Arrays.asList(colors).indexOf(selected);
        colorAdapter.select(index);
        // Scrolls only for an index above 0; the first colour, or one not found, leaves the row's
        // scroll as it was.
        if (index > 0) {
            colorRecycler.scrollToPosition(index);
        }
    }

    /**
     * Selects what the table shows: its texture (a texture drawable, 0 for none) or else the kind
     * that holds its colour. Returns the selected kind's key (-1 when none matches).
     */
    public int select(int texture, JigsawData.BgColorSource color) {
        Enum icon;
        if (texture != 0) {
            // A non-zero texture wins over the colour, though the colour is still used below to
            // pick the selected swatch.
            icon = JigsawColor.bgTexture.getBgTexture(texture);
        } else {
            icon = JigsawColor.bgList.getBgList(color);
        }
        if (icon == null) {
            // An unmatched texture or colour clears both rows and returns -1.
            clearSelection();
            return -1;
        }
        int key = getIconKey(icon);
        iconAdapter.select(key);
        iconRecycler.scrollToPosition(key);
        // If getColorArray returns null for the kind, the colour row is emptied.
        setColorDrawableArray(JigsawColor.getColorArray(icon), color);
        return key;
    }

    public void clearSelection() {
        iconAdapter.clearSelection();
        // Empties the colour row as well; only a later select or setColorDrawableArray fills it
        // again.
        colorAdapter.setColors(new JigsawData.BgColorSource[0]);
    }

    public boolean isSeekBarShowing() {
        return isMenuShowing();
    }

    public void showSeekBar(ViewGroup container) {
        // The seek bar is this menu's second row, so it follows AnimatorMenuLayout's show and hide
        // rules.
        showMenu(container);
    }

    public void hideSeekBar() {
        hideMenu();
    }

    private static ImageView createItemView(Context context) {
        // Square items of size by size with a frame background, margin/2 padding inside, a margin
        // gap on the left and margin/2 above: a margin of 8 gives 4 px padding, an 8 px left gap
        // and a 4 px top gap.
        int size = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.menus_bg_item_size);
        int margin = ViewFinder.getInstance().getDimensionPixelSize(R.dimen.menus_bg_item_margin);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.leftMargin = margin;
        params.topMargin = margin / 2;
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.menus_item_frame);
        return view;
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ItemHolder(ImageView view) {
            super(view);
            image = view;
        }
    }

    /** The kinds; the listener hears a click before the click selects it. */
    private class IconAdapter extends BaseRecyclerAdapter<ItemHolder> implements View.OnClickListener {
        final List<Enum> icons;

        IconAdapter(List<Enum> icons) {
            this.icons = icons;
            initSelection(icons.size());
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = createItemView(parent.getContext());
            view.setOnClickListener(this);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            Enum icon = icons.get(position);
            // The enum goes in the tag so onClick here and outside click listeners can tell which
            // kind was tapped.
            holder.itemView.setTag(icon);
            holder.itemView.setSelected(isSelected(position));
            // Anything that is not a bgList is cast to bgTexture; the list holds only values of
            // these two enums.
            if (icon instanceof JigsawColor.bgList) {
                holder.image.setImageResource(((JigsawColor.bgList) icon).getIconDrawable());
            } else {
                holder.image.setImageResource(((JigsawColor.bgTexture) icon).getIconDrawable());
            }
        }

        @Override
        public int getItemCount() {
            return icons.size();
        }

        @Override
        public void onClick(View v) {
            if (iconClickListener != null) {
                iconClickListener.onClick(v);
            }
            // The position comes from the tapped view's tag, looked up in the kind list.
            onItemClick(icons.indexOf(v.getTag()), v);
        }
    }

    /** The colours of one kind. */
    private class ColorAdapter extends BaseRecyclerAdapter<ItemHolder> implements View.OnClickListener {
        /**
         * Starts empty, so the colour row shows nothing before a kind is chosen.
         */
        private JigsawData.BgColorSource[] colors = new JigsawData.BgColorSource[0];

        void setColors(JigsawData.BgColorSource[] colors) {
            this.colors = colors;
            notifyItemsChanged(colors.length);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = createItemView(parent.getContext());
            view.setOnClickListener(this);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Each swatch's tag is its BgColorSource, which onClick looks up in the current array.
            holder.itemView.setTag(colors[position]);
            holder.itemView.setSelected(isSelected(position));
            holder.image.setImageDrawable(colors[position].getColorDrawable());
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public void onClick(View v) {
            // Selection is handled before the outside listener here, the reverse of the kind row's
            // order.
            onItemClick(Arrays.asList(colors).indexOf(v.getTag()), v);
            if (colorClickListener != null) {
                colorClickListener.onClick(v);
            }
        }
    }
}
