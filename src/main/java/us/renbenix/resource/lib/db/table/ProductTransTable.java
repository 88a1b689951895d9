/*
 * SQL for the table of translated product names.
 */
package us.renbenix.resource.lib.db.table;

/**
 * Translated names of products, by pid and language.
 */
public class ProductTransTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // The autoincrement id is the only key, so writing the same pid and lang twice adds a
        // second row instead of replacing the first.
        return "CREATE TABLE IF NOT EXISTS product_trans_table (id INTEGER PRIMARY KEY AUTOINCREMENT, pid TEXT, lang TEXT, name TEXT)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS product_trans_table";
    }
}
