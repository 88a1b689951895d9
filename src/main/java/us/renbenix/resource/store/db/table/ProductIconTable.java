/*
 * Supplies the SQL for the table mapping an installed package's icon key to its local file;
 * AUTOINCREMENT means SQLite never reuses the id of a deleted row.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Icons of the installed packages: key to local file path. No unique key, so the CONFLICT_IGNORE
 * inserts of ProductIconTableCRUD never skip a row.
 */
public class ProductIconTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        return "CREATE TABLE IF NOT EXISTS product_icon_table (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS product_icon_table";
    }
}
