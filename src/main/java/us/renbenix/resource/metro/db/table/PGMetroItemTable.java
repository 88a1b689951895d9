/*
 * SQL for the metro item table; every column is TEXT, numbers included, matching the String fields
 * of PGMetroItem.
 */
package us.renbenix.resource.metro.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Items of the metro blocks, linked to their block by parent. Item guids may repeat, so there is
 * no unique key.
 */
public class PGMetroItemTable implements IPGDbTable {

	@Override
	public String createTableSQL() {
		// parent holds the guid of a metro_res_table row and the loader groups items by it; the
		// loader selects columns by name, so their order here can change freely.
		return "CREATE TABLE IF NOT EXISTS metro_item_table (guid TEXT, parent TEXT, filter TEXT, shape TEXT, resType TEXT, "
				+ "dataType TEXT, frame TEXT, font TEXT, fontSize TEXT, rowCount TEXT, text TEXT, textOri TEXT, "
				+ "textColor TEXT, lineSpacing TEXT, charSpacing TEXT, horAlign TEXT, verAlign TEXT, horFlip TEXT, "
				+ "verFlip TEXT, iconPath TEXT, suspension TEXT)";
	}

	@Override
	public String dropTableSQL() {
		return "DROP TABLE IF EXISTS metro_item_table";
	}
}
