/*
 * Builds the create and drop SQL of a root-data table from getTableName, so a subclass that
 * overrides only the name gets an identical table under another name.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Root record of each stored tree, first table set. ProductDataTableCRUD.PROJECTION_DETAIL names
 * the columns.
 */
public class ProductRootDataTable0 implements IPGDbTable {

    /**
     * Both SQL builders read this; overriding it is how the second table set is made.
     */
    protected String getTableName() {
        return "product_data_table0";
    }

    @Override
    public String createTableSQL() {
        // count starts at 0 for a row whose insert leaves it out.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, "
                + "version TEXT, uuid INTEGER, local_language TEXT, server_language TEXT, count INTEGER DEFAULT 0)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }
}
