/*
 * Supplies the SQL that creates and drops the poster resource table, which stores each poster item
 * once by guid next to its full JSON.
 */
package us.renbenix.resource.poster.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Posters: the identity columns and the whole item as JSON.
 */
public class PGPosterResItemTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // resGuid is the only UNIQUE column, so a second row with the same guid is refused or
        // ignored according to the insert's conflict rule.
        return "CREATE TABLE IF NOT EXISTS poster_res_table (resGuid TEXT UNIQUE, resPid TEXT, resKey TEXT, resType TEXT, "
                + "resSubType TEXT, resJson TEXT)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS poster_res_table";
    }
}
