/*
 * The first category table's schema, stored under the name product_category_table1.
 */
package us.renbenix.resource.lib.db.table;

/**
 * Categories of the store tree, second table set.
 */
public class PGProductCategoryTable1 extends PGProductCategoryTable0 {

    @Override
    protected String getTableName() {
        return "product_category_table1";
    }
}
