/*
 * Gives the SQL that creates and drops font_res_table.
 */
package us.renbenix.resource.font.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Fonts. PGFontResItemLoader reads the columns by position, so their order stays as it is.
 */
public class PGFontResItemTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // itemGuid is unique, so there is one row per font item, and IF NOT EXISTS makes a
        // repeated create harmless.
        return "CREATE TABLE IF NOT EXISTS font_res_table (itemGuid TEXT UNIQUE, resType TEXT, resSubType TEXT, "
                + "resKey TEXT, resName TEXT, resNick TEXT, resLang TEXT)";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS font_res_table";
    }
}
