/*
 * Pages a list of TemplateItem values, inflating template_item for each page, showing the item's
 * image through a TemplateHolder and passing clicks to an optional listener through
 * dispatchItemClick.
 */
package us.renbenix.april.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import us.renbenix.april.appbase.common.BasePagerAdapter;
import us.renbenix.april.model.TemplateItem;
import us.renbenix.april_collage.R;

public class TemplateAdapter extends BasePagerAdapter {

  private Context context;
  private List<TemplateItem> items;
  private ItemClickListener listener;

  public TemplateAdapter(Context context) {
    this.context = context;
  }

  /**
   * Does not refresh the pager; callers call notifyDataSetChanged afterwards so the page cache is
   * resized to the new count.
   */
  public void setItems(List<TemplateItem> items) {
    this.items = items;
  }

  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public TemplateItem getItem(int position) {
    // With no items the count is 0, so any position yields null.
    return position < getCount() ? items.get(position) : null;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override
  protected View createView(int position) {
    TemplateItem item = getItem(position);
    if (item == null) {
      return null;
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.template_item, null);
    TemplateHolder holder = new TemplateHolder(this, view, position);
    holder.image.setImage(item.getImagePath());
    return view;
  }

  /**
   * A click with no listener set is dropped.
   */
  final void dispatchItemClick(View view, int position) {
    if (listener != null) {
      listener.onItemClick(view, position);
    }
  }
}
