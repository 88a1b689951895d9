/*
 * Gives the SQL that creates and drops filter_res_table.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Filters. PGFilterResItemLoader reads the columns by position, so their order stays as it is.
 */
public class PGFilterResItemTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // itemGuid is unique, so there is one row per item. rule is 0 when an insert leaves it
        // out, and IF NOT EXISTS keeps an existing table.
        return "CREATE TABLE IF NOT EXISTS filter_res_table (itemGuid TEXT UNIQUE, itemPkgPid TEXT, resType TEXT, "
                + "resSubType TEXT, resKey TEXT, rule INTEGER DEFAULT 0)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS filter_res_table";
    }
}
