/*
 * Builds the create and drop SQL of a tag table from getTableName, so subclasses change only the
 * name; key, md5 and json match Tag's fields, with json kept as text.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Tags of the stored trees, first table set. ProductTagTableCRUD.PROJECTION_DETAIL names the
 * columns.
 */
public class ProductTagTable0 implements IPGDbTable {

    /**
     * Both SQL builders read this, so an override renames the whole table.
     */
    protected String getTableName() {
        return "product_tag_table0";
    }

    @Override
    public String createTableSQL() {
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT, "
                + "uuid INTEGER, key TEXT, md5 TEXT, json TEXT)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }
}
