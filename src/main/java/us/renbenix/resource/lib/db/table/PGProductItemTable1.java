/*
 * The first item table's schema, stored as product_item_table1.
 */
package us.renbenix.resource.lib.db.table;

/**
 * Items of the store tree, second table set.
 */
public class PGProductItemTable1 extends PGProductItemTable0 {

    @Override
    protected String getTableName() {
        return "product_item_table1";
    }
}
