/*
 * Gives the SQL that creates and drops filter_cmd_table.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Render commands of the filters, one per filter, usage and device.
 */
public class PGFilterCmdTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // IF NOT EXISTS makes a repeated create harmless. A second row with the same filterKey,
        // usage and device breaks the UNIQUE constraint.
        return "CREATE TABLE IF NOT EXISTS filter_cmd_table (filterKey TEXT, cmd TEXT, device INTEGER, usage TEXT, "
                + "UNIQUE (filterKey, usage, device))";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS filter_cmd_table";
    }
}
