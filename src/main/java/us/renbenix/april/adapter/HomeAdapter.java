/*
 * ViewPager adapter that makes a list of product categories appear to repeat. It reports a huge
 * page count and maps each pager position back onto the list by modulo. Each position gets a
 * freshly inflated page, with its image from loadCategoryImage and a click that reports the real
 * list index to the ItemBinder. Subclasses change the image source by overriding
 * loadCategoryImage.
 */
package us.renbenix.april.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.ListUtils;

import java.util.List;

import com.bumptech.glide.Glide;

import us.renbenix.april_collage.R;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGGroupTag;

import app.util2.ItemBinder;

public class HomeAdapter extends PagerAdapter {

    Context context;
    List<PGProductCategory> categories;

    ItemBinder<Integer> itemClickListener;

    public HomeAdapter(Context context, List<PGProductCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    private void onItemClick(View view, Integer position) {
        if (itemClickListener != null) {
            itemClickListener.bind(view, position);
        }
    }

    protected void loadCategoryImage(ImageView image, PGProductCategory category) {
        if (category == null) return;

        PGGroupTag groupTag = PGPosterAPI.getInstance().getGroupTag(category.pid);
        // Categories without a group tag start no load, leaving the image view as inflated.
        if (groupTag == null) return;

        loadImage(image, groupTag.mainUri);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // A fixed large count makes the list appear to repeat; an empty list reports zero pages,
        // so getRealPosition is not reached with a size of 0.
        return ListUtils.isEmpty(categories) ? 0 : 1000000;
    }

    public int getRealPosition(int position) {
        int size = ListUtils.size(categories);
        // Negative positions map to the first category; others wrap, e.g. with 3 categories
        // position 7 gives 7 % 3 = 1.
        if (position < 0) return 0;
        return position % size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.home_page_layout, null);
        container.addView(view);

        final int realPosition = getRealPosition(position);
        final PGProductCategory category = getCategory(realPosition);

        ImageView image = (ImageView) view.findViewById(R.id.home_page_icon);
        loadCategoryImage(image, category);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured real index, not the pager position, is reported to the listener.
                onItemClick(view, realPosition);
            }
        });

        return view;
    }

    protected void loadImage(ImageView image, String uri) {

        // RESULT disk caching stores the transformed image rather than the source, and
        // home_page_place shows until it is ready.
        Glide.with(context).load(uri)
                .placeholder(R.drawable.home_page_place)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(image);
    }

    public int getCategoryCount() {
        return ListUtils.size(categories);
    }

    public PGProductCategory getCategory(int position) {
        return categories.get(position);
    }

    public void setItemClickListener(ItemBinder<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
