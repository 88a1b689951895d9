/*
 * Supplies the SQL for the install-record table; pid is UNIQUE, so one pid has at most one row,
 * and is_installed is an integer flag.
 */
package us.renbenix.resource.store.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Install records: one row per installed category pid or resource guid.
 */
public class ProductInstallTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        return "CREATE TABLE IF NOT EXISTS product_install_table (pid TEXT UNIQUE, type TEXT, is_installed INTEGER)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS product_install_table";
    }
}
