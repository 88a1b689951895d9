/*
 * Gives the SQL that creates and drops filter_param_table.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Parameters of the filters, one per filter and parameter key.
 */
public class PGFilterParamTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // maxValue, minValue and step are integers, while val and defaultValue are text. UNIQUE
        // allows each paramKey once per filter, and IF NOT EXISTS leaves an existing table as it
        // is.
        return "CREATE TABLE IF NOT EXISTS filter_param_table (filterKey TEXT, gpu_cmd TEXT, paramKey TEXT, cmdType TEXT, "
                + "defaultValue TEXT, maxValue INTEGER, minValue INTEGER, val TEXT, paramType TEXT, step INTEGER, "
                + "UNIQUE (filterKey, paramKey))";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS filter_param_table";
    }
}
