/*
 * Vertical list of fonts in which each row shows a font's nick in that font's typeface and marks
 * one row as selected. The selection lives in two places that must agree: the guid in fontState,
 * which saveState and restoreState exchange, and selectedPosition in FontAdapter, which drives the
 * highlight. A click updates both, scrolls the row and notifies the FontSelectListener;
 * restoreState maps a guid to a position and scrolls there. The list comes from setSource and is
 * shown only after refreshFonts.
 */
package us.renbenix.april.module.view.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.ListUtils;
import util.ViewFinder;
import d2.ViewUtil;

import app.edit.util.RecyclerScrollHelper;

import java.util.List;
import java.util.Locale;

import us.renbenix.april.module.R;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.resource.font.PGFontAPI;
import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.model.PGResItem;

import log.Logger;

public class FontView extends DampRecyclerView {

    public static class FontState {

        /**
         * Chosen once, when the class is first loaded, from the default locale's language; a later
         * locale change does not alter it.
         */
        public static final String DEFAULT_GUID = Locale.getDefault().getLanguage().equals("zh")
                ? "E782D8C4-4893-4D2E-BC40-0045A2B6A67A" : "0674B5EE-1526-435D-A4DF-BB66E3ECD5BD";

        public String guid = DEFAULT_GUID;

    }

    private FontSelectListener fontListener;

    private FontState fontState;

    private FontAdapter adapter;

    private List<PGFontResItem> fonts;

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        adapter = new FontAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(false);

        setHasFixedSize(true);
        setLayoutManager(manager);
        setAdapter(adapter);

        fontState = new FontState();
    }

    public void setOnFontListener(FontSelectListener listener) {
        this.fontListener = listener;
    }

    /**
     * Keeps the list reference without notifying the adapter, so callers follow it with
     * refreshFonts.
     */
    public void setSource(List<PGFontResItem> fonts) {
        this.fonts = fonts;
    }

    protected void restoreState(FontState fontState) {
        // An empty or null guid leaves the current selection and scroll position unchanged.
        if (TextUtils.isEmpty(fontState.guid)) {
            Logger.log("FontView :onRestoreState: font is null");
            return;
        }
        this.fontState.guid = fontState.guid;

        scrollToFont(fontState.guid);
        refreshFonts();
    }

    protected FontState saveState() {
        FontState fontState = new FontState();
        // A new FontState already holds DEFAULT_GUID, so an empty current guid yields the default.
        if (TextUtils.isEmpty(this.fontState.guid)) {
            Logger.log("FontView :onSaveState: mFontState.font is null");
            return fontState;
        }
        fontState.guid = this.fontState.guid;
        return fontState;
    }

    private void onFontClicked(View itemView, PGFontResItem font) {
        scrollToTopOf(itemView);

        fontState.guid = font.guid;

        if (fontListener != null) {
            fontListener.onFontSelected(font);
        }
    }

    private void scrollToFont(String guid) {
        // An unknown guid keeps the adapter's current position. The list is scrolled so the row
        // above the target sits at the top; e.g. position 5 scrolls to row 4, while position 0
        // stays at row 0.
        int position = adapter.findFontPosition(guid);
        adapter.setSelectedPosition(position);

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        layoutManager.scrollToPositionWithOffset(Math.max(position - 1, 0), 0);
    }

    private void scrollToTopOf(View itemView) {
        int offset = -itemView.getHeight();
        RecyclerScrollHelper.scrollToViewWithOffsetDuration(this, itemView, offset);
    }

    public void refreshFonts() {
        adapter.notifyDataSetChanged();
    }

    public class FontAdapter extends RecyclerView.Adapter<FontViewHolder> {

        private LayoutInflater inflater;

        /**
         * Starts at 0, so the first font is highlighted until a click or restoreState changes it.
         */
        private int selectedPosition = 0;

        public FontAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        private PGFontResItem getFontItem(int position) {
            // Positions at or past the end yield null.
            if (position < getItemCount()) {
                return fonts.get(position);
            }
            return null;
        }

        /**
         * Linear scan; with duplicate guids the first match wins, and with no match or no items
         * the current selectedPosition is returned.
         */
        public int findFontPosition(String guid) {
            int count = getItemCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    PGResItem fontItem = getFontItem(i);
                    if (fontItem != null && fontItem.guid.equals(guid)) return i;
                }
            }
            return selectedPosition;
        }

        @Override
        public int getItemCount() {
            if (fonts == null) {
                return 0;
            }
            return !ListUtils.isEmpty(fonts) ? fonts.size() : 0;
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            final PGFontResItem fontResItem = getFontItem(position);
            // The typeface is looked up on every bind rather than kept in the holder.
            Typeface typeface = PGFontAPI.getInstance().getTypeface(fontResItem.guid);

            holder.nameView.setText(fontResItem.nick);
            holder.nameView.setTypeface(typeface);

            if (selectedPosition == position) {
                holder.nameView.setSelected(true);
                ViewUtil.setVisibility(holder.indicator, VISIBLE);
            } else {
                holder.nameView.setSelected(false);
                // INVISIBLE rather than GONE keeps the indicator's space, so rows lay out the same
                // whether selected or not.
                ViewUtil.setVisibility(holder.indicator, INVISIBLE);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.font_item, parent, false);
            final FontViewHolder holder = new FontViewHolder(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because a holder is rebound to other
                    // positions as rows scroll; selectedPosition is set before onFontClicked, and
                    // notifyDataSetChanged then rebinds every row to move the highlight.
                    int position = holder.getLayoutPosition();

                    selectedPosition = position;
                    PGFontResItem item = getFontItem(position);

                    onFontClicked(v, item);

                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    public static class FontViewHolder extends ViewHolder {

        public TextView nameView;

        public View indicator;

        public FontViewHolder(View itemView) {
            super(itemView);
            indicator = ViewFinder.findView(itemView, R.id.font_indicate);
            nameView = ViewFinder.findView(itemView, R.id.font_name);
        }
    }

    public interface FontSelectListener {
        public void onFontSelected(PGFontResItem fontResItem);
    }
}
