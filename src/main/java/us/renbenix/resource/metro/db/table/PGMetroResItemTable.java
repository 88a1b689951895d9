/*
 * SQL for the metro block table, which holds one row per block.
 */
package us.renbenix.resource.metro.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Metro blocks.
 */
public class PGMetroResItemTable implements IPGDbTable {

	@Override
	public String createTableSQL() {
		// guid UNIQUE makes a second block with the same guid conflict with the first; rows with a
		// NULL guid never conflict.
		return "CREATE TABLE IF NOT EXISTS metro_res_table (guid TEXT UNIQUE, pid TEXT, key TEXT, type TEXT, subType TEXT, "
				+ "name TEXT, icon TEXT, width TEXT, height TEXT, background TEXT, typeName TEXT, layoutType TEXT, "
				+ "photoCount TEXT, groupName TEXT)";
	}

	@Override
	public String dropTableSQL() {
		return "DROP TABLE IF EXISTS metro_res_table";
	}
}
