/*
 * Builds the SQL of the first item table; the second set reuses it by overriding getTableName.
 */
package us.renbenix.resource.lib.db.table;

/**
 * Items of the store tree, first table set. PGProductItemLoader.load reads the columns by position.
 * An item is unique within its category, so reinstalling it replaces its row.
 */
public class PGProductItemTable0 implements IPGDbTable {

    protected String getTableName() {
        return "product_item_table0";
    }

    @Override
    public String createTableSQL() {
        // The unique pair lets one itemGuid appear under several categories; SQLite treats NULLs
        // in a unique key as distinct, so rows without a categoryPid never collide.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (itemGuid TEXT, itemKey TEXT, resType TEXT, "
                + "itemSubType TEXT, itemPid TEXT, lang TEXT, categoryPid TEXT, UNIQUE (categoryPid, itemGuid))";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }
}
