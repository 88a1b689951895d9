/*
 * Reuses ProductRootDataTable0's columns and SQL, changing only the table name.
 */
package us.renbenix.resource.store.db.table;

/**
 * Root record of each stored tree, second table set.
 */
public class ProductRootDataTable1 extends ProductRootDataTable0 {

    @Override
    protected String getTableName() {
        return "product_data_table1";
    }
}
