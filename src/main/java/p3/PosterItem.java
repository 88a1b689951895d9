/*
 * Models banner groups for an expandable list. Each item wraps one group of a category and holds
 * that group's posters plus a trailing placeholder child. fromCategory builds the items in group
 * order, and the selected flag, set later, decides which banner starts expanded.
 */
package p3;

import java.util.ArrayList;
import java.util.List;

import g4.Parent;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;

/**
 * One banner of the poster browser's first page: a group of a category, with its posters as
 * children and a closing placeholder row that collapses the group. A selected banner starts
 * expanded.
 */
public class PosterItem implements Parent<PGProductItem> {
    private final AbsProduct product;
    private final List<PGProductItem> childList = new ArrayList<>();
    private boolean selected;

    public PosterItem(AbsProduct product) {
        this.product = product;
    }

    /**
     * One item per group of the category, in order; none for a null category.
     */
    public static List<PosterItem> fromCategory(PGProductCategory category) {
        List<PosterItem> items = new ArrayList<>();
        if (category == null || category.productCategoryList == null) return items;
        for (PGProductCategory group : category.productCategoryList) {
            PosterItem item = new PosterItem(group);
            // The placeholder goes after the posters, so every group ends with its collapse row
            // and has one more child than it has posters.
            item.childList.addAll(group.productItemList);
            item.childList.add(new PosterPlaceholderItem());
            items.add(item);
        }
        return items;
    }

    public AbsProduct getProduct() {
        return product;
    }

    @Override
    public List<PGProductItem> getChildList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
