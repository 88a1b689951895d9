/*
 * Models a product group that holds its child items and nested groups, and produces a copy of
 * itself through clone.
 */
package us.renbenix.resource.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 产品组模型
 * @see us.renbenix.resource.lib.model
 */

public class PGProductCategory extends AbsProduct {

    public String pckLocalLang;

    public String pckLanguage;

    public String pckVersion;

    //子包月产品个数
    public int pckItemCount;

    public int changeVersion;

    //父ID
    public String parentPid;

    public List<PGProductItem> productItemList = new ArrayList<PGProductItem>();

    public List<PGProductCategory> productCategoryList = new ArrayList<PGProductCategory>();

    @Override
    public Object clone() {
        // Builds a fresh instance rather than calling super.clone, copying inherited and own
        // fields one by one; a field not listed here is not carried into the copy.
        PGProductCategory category = new PGProductCategory();
        category.pid = pid;
        category.type = type;
        category.installState = installState;
        category.orderIndex = orderIndex;
        category.parentPid = parentPid;
        category.pckVersion = pckVersion;
        category.pckLocalLang = pckLocalLang;
        category.pckLanguage = pckLanguage;
        category.pckItemCount = pckItemCount;
        category.changeVersion = changeVersion;

        // The copy gets new lists holding the same element objects, so adding to one list leaves
        // the other unchanged but edits to a shared item show in both; a null list leaves the
        // copy's list empty.
        if (productItemList != null) {
            category.productItemList.addAll(productItemList);
        }
        if (productCategoryList != null) {
            category.productCategoryList.addAll(productCategoryList);
        }
        return category;
    }
}
