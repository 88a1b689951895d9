/*
 * Reuses ProductTagTable0's columns and SQL, changing only the table name.
 */
package us.renbenix.resource.store.db.table;

/**
 * Tags of the stored trees, second table set.
 */
public class ProductTagTable1 extends ProductTagTable0 {

    @Override
    protected String getTableName() {
        return "product_tag_table1";
    }
}
