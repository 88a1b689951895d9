/*
 * Wraps a data list with an optional header view before it and an optional footer view after it.
 * Subclasses report the data count, create and bind their own holders, and may return their own
 * view types. This class maps adapter positions to data positions by subtracting one when a header
 * is set. Header and footer rows get plain holders that are never bound. getItemCount and the
 * position mapping read header and footer on each call, so changing them needs the RecyclerView to
 * refresh.
 */
package app.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter<T extends HeaderFooterAdapter.HeaderFooterViewHolder>
        extends RecyclerView.Adapter<HeaderFooterAdapter.HeaderFooterViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    private View footer;
    private View header;

    /**
     * Builds a full-width blank view of fixed height, suited to use as a header or footer spacer.
     */
    public static View createSpaceView(Context context, int height) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        View spaceView = new View(context);
        spaceView.setLayoutParams(lp);
        return spaceView;
    }

    @Override
    public int getItemCount() {
        // For example, 3 data rows with both a header and a footer give 5.
        return getDataCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        // Header and footer are matched by position before the subclass is asked, so getViewType
        // only ever sees data positions.
        if (position == 0 && header != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && footer != null) {
            return TYPE_FOOTER;
        }
        // Subclass types must differ from 0 and 2, or onCreateViewHolder would treat them as
        // header or footer.
        return getViewType(position - (hasHeader() ? 1 : 0));
    }

    /**
     * Compares the exact class, so any subclass holder is bound; for example, with a header,
     * adapter position 4 binds data position 3.
     */
    @Override
    public final void onBindViewHolder(HeaderFooterViewHolder holder, int position) {
        // Plain header/footer holders have nothing to bind
        if (holder.getClass() != HeaderFooterViewHolder.class)
            bindItemViewHolder((T) holder, hasHeader() ? position - 1 : position);
    }

    @Override
    public final HeaderFooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderFooterViewHolder(header, this);
        }
        if (viewType == TYPE_FOOTER) {
            return new HeaderFooterViewHolder(footer, this);
        }
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Relies on the footer already having layout params, as views from createSpaceView do.
     */
    public void setFooterHeight(int footerHeight) {
        if (footer != null) {
            ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
            layoutParams.height = footerHeight;
            footer.setLayoutParams(layoutParams);
        }
    }

    public void setHeaderHeight(int headerHeight) {
        if (header != null) {
            ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            layoutParams.height = headerHeight;
            header.setLayoutParams(layoutParams);
        }
    }

    abstract T createItemViewHolder(ViewGroup parent, int viewType);

    abstract int getDataCount();

    /**
     * Default type for every data row; subclasses override it to return their own codes.
     */
    public int getViewType(int position) {
        return TYPE_NORMAL;
    }

    public boolean hasFooter() {
        return footer != null;
    }

    public boolean hasHeader() {
        return header != null;
    }

    abstract void bindItemViewHolder(T holder, int position);

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    /**
     * Plain holder used for header and footer rows and for subclass rows that need no binding.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        private HeaderFooterAdapter adapter;

        public HeaderFooterViewHolder(View itemView, HeaderFooterAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        // Layout position without the header row
        public int getDataPosition() {
            // For example, with a header, the header row at layout position 0 gives -1.
            if (adapter.hasHeader()) {
                return getLayoutPosition() - 1;
            }
            return getLayoutPosition();
        }
    }
}
