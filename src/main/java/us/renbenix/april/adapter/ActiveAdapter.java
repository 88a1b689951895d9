/*
 * Variant of the home pager adapter that loads a TouchTableHolder category's own imageUri and, for
 * any other category, falls back to the inherited group-tag lookup.
 */
package us.renbenix.april.adapter;

import android.widget.ImageView;

import model.TouchTableHolder;

import us.renbenix.resource.lib.model.PGProductCategory;

/**
 * $description: 添加的滑动界面的数据处理类(与HomeAdapter类似)
 */

public class ActiveAdapter extends HomeAdapter {

    @Override
    protected void loadCategoryImage(ImageView image, PGProductCategory category) {
        if (category == null) return;

        if (category instanceof TouchTableHolder) {
            loadImage(image, ((TouchTableHolder)category).imageUri);
        } else {
            super.loadCategoryImage(image, category);
        }

    }

    protected ActiveAdapter() {
        super(null, null);
    }
}
