/*
 * Binds poster template cards from a store group into store_card_item rows. convert hands over the
 * group's own card list, which the base adapter caches. Each bind looks up the template's poster
 * tag for the name and icon, and reads the product's install state for the status text. A tap
 * resolves the card at the holder's current position and passes it to the card listener.
 */
package us.renbenix.april.module.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import imageloader.GlideUtil;
import util.ViewFinder;
import us.renbenix.april.module.R;
import us.renbenix.april.module.store.model.PosterGroup;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGPosterTag;

/**
 * Poster template cards: the template's icon, its name, and whether it is installed (0 not
 * downloaded, 1 downloading, 2 usable).
 */
public class PosterCardAdapter extends CardAdapter<CardItem> {

    public PosterCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<CardItem> convert(PosterGroup group) {
        return group.getItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_card_item, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardHolder cardHolder = (CardHolder) holder;
        CardItem item = getItem(position);
        // The tag may be missing; the name then falls back to the product's item key and no icon
        // is loaded.
        PGPosterTag tag = PGPosterAPI.getInstance().getPosterTag(item.product.pid);
        cardHolder.nameText.setText(tag == null ? item.product.itemKey : tag.name);
        int state = item.product.installState;
        // A state of 2 shows the installed text and 1 the wait text; any other value shows the
        // download text, and only installed cards are marked selected.
        cardHolder.stateText.setText(state == 2 ? R.string.store_card_installed
                : state == 1 ? R.string.category_download_wait : R.string.store_card_download);
        cardHolder.stateText.setSelected(state == 2);
        if (tag != null) {
            PGProductIcon icon = PGPosterAPI.getInstance().getProductIcon(tag.icon);
            // The product icon's uri is used when the API knows that icon; otherwise the tag's
            // icon value itself is the source. Glide caches the transformed result on disk and
            // shows the placeholder until the image loads.
            GlideUtil.with(context)
                    .load(icon == null ? tag.icon : icon.uri)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.category_poster_place)
                    .into(cardHolder.iconView);
        }
    }

    class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView iconView;
        final TextView nameText;
        final TextView stateText;

        CardHolder(View itemView) {
            super(itemView);
            iconView = ViewFinder.findView(itemView, R.id.store_card_icon);
            nameText = ViewFinder.findView(itemView, R.id.store_card_name);
            stateText = ViewFinder.findView(itemView, R.id.store_card_state);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 during layout changes; getItem then returns null and
            // the tap is ignored.
            CardItem item = getItem(getAdapterPosition());
            if (item != null && cardListener != null) cardListener.onCardClick(v, item);
        }
    }
}
