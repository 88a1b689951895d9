/*
 * Lists the items of one product category in a two-column grid built on DampRecyclerView. The
 * constructor creates the adapter, the grid manager with its span lookup and the item decoration.
 * Because of that, the setters can forward to the adapter right away.
 */
package us.renbenix.april.module.poster.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import us.renbenix.april.module.poster.adapter.CategoryAdapter;
import us.renbenix.april.module.poster.adapter.CategoryItemClickListener;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.resource.lib.model.PGProductCategory;

public class CategoryRecyclerView extends DampRecyclerView {
    CategoryAdapter adapter;

    public CategoryRecyclerView(Context context) {
        // Passes null attributes so both constructors share the same setup.
        this(context, null);
    }

    public CategoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAdapter();
    }

    public void setCategorySource(PGProductCategory category) {
        adapter.setCategory(category);
    }

    public void setOnItemClickListener(CategoryItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void refreshAdapter(){
        // Rebinds every visible item, not only the changed ones.
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        adapter = new CategoryAdapter(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // The lookup decides how many of the two columns each item takes.
        gridLayoutManager.setSpanSizeLookup(new CategorySpanSizeLookup(this));

        setAdapter(adapter);
        setLayoutManager(gridLayoutManager);
        addItemDecoration(new CategoryItemDecoration(this));
    }
}
