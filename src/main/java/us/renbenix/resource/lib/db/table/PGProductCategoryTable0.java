/*
 * Builds the SQL of the first category table; the second set reuses the schema by overriding only
 * the table name.
 */
package us.renbenix.resource.lib.db.table;

/**
 * Categories of the store tree, first table set. PGProductCategoryLoader reads the columns by
 * position, so their order stays as it is. No unique key: a category written twice must not make
 * the CONFLICT_IGNORE insert return -1, which would abort the whole install.
 */
public class PGProductCategoryTable0 implements IPGDbTable {

    /**
     * Both statements read the name from here, so overriding it moves the whole table.
     */
    protected String getTableName() {
        return "product_category_table0";
    }

    @Override
    public String createTableSQL() {
        // IF NOT EXISTS makes a repeated create leave an existing table and its rows alone; item
        // and change counts start at 0 when an insert omits them.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (pckPid TEXT, parentPid TEXT, pckType TEXT, "
                + "pckVersion TEXT, lang TEXT, pckItemCount INTEGER DEFAULT 0, changeVersion INTEGER DEFAULT 0, pckLanguage TEXT)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }
}
