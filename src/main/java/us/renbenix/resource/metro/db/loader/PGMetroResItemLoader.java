/*
 * Loads metro blocks and their items from two tables. loadList turns the given values into a WHERE
 * clause, reads the matching metro_res_table rows, and for each row calls loadItems on the same
 * database to fetch the metro_item_table rows whose parent is that block's guid. load is loadList
 * narrowed to its first result. Every call takes the database from PGProductDbHolder at the start
 * and calls the holder's close in finally, so each getWritableDatabase is paired with one close.
 */
package us.renbenix.resource.metro.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.metro.model.PGMetroItem;
import us.renbenix.resource.metro.model.PGMetroResItem;

/**
 * Reads metro blocks from metro_res_table, each with its items from metro_item_table, in install
 * order.
 */
public class PGMetroResItemLoader implements IPGDataLoader<PGMetroResItem> {

	/**
	 * The context handed to the holder on each database request.
	 */
	private final Context mContext;

	public PGMetroResItemLoader(Context context) {
		mContext = context;
	}

	@Override
	public PGMetroResItem load(ContentValues values) {
		// Reads every match and keeps the first, which in ROWID order is the earliest installed;
		// no match gives null.
		List<PGMetroResItem> list = loadList(values);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * values are equality filters on metro_res_table columns. Errors give the blocks read so far.
	 */
	@Override
	public List<PGMetroResItem> loadList(ContentValues values) {
		List<PGMetroResItem> result = new ArrayList<>();
		SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
		Cursor cursor = null;
		try {
			StringBuilder where = new StringBuilder();
			// One bind argument for each filter, in the same order as the " = ?" markers appended
			// below.
			String[] args = new String[values.size()];
			int i = 0;
			// Example: filters pid=p1 and subType=mt give "pid = ? AND subType = ?" with args
			// {"p1","mt"}; with no filters the clause stays empty and every block is read.
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				where.append(i > 0 ? " AND " : "").append(entry.getKey()).append(" = ?");
				// String.valueOf turns a number into its text and a null value into the text
				// "null", which then matches only that literal.
				args[i++] = String.valueOf(entry.getValue());
			}
			// The column indexes read below follow this projection, so reordering one means
			// changing the other.
			cursor = db.query("metro_res_table", new String[]{"guid", "pid", "key", "type", "subType", "name", "icon",
					"width", "height", "background", "typeName", "layoutType", "photoCount", "groupName"},
					where.toString(), args, null, null, "ROWID ASC");
			while (cursor.moveToNext()) {
				PGMetroResItem item = new PGMetroResItem();
				item.guid = cursor.getString(0);
				item.pid = cursor.getString(1);
				item.key = cursor.getString(2);
				item.type = cursor.getString(3);
				item.subType = cursor.getString(4);
				item.name = cursor.getString(5);
				item.icon = cursor.getString(6);
				item.width = cursor.getString(7);
				item.height = cursor.getString(8);
				item.background = cursor.getString(9);
				item.typeName = cursor.getString(10);
				item.layoutType = cursor.getString(11);
				item.photoCount = cursor.getString(12);
				item.groupName = cursor.getString(13);
				// Items are read while the database is still held; a failure here jumps to the
				// catch below, so this block and all later ones are lost while earlier ones are
				// returned.
				item.items = loadItems(db, item.guid);
				result.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs on success and on failure, so every call releases its hold through the holder.
			PGProductDbHolder.instance().close();
		}
		return result;
	}

	private List<PGMetroItem> loadItems(SQLiteDatabase db, String parent) {
		List<PGMetroItem> items = new ArrayList<>();
		// Items come back in insert order like the blocks, and this projection fixes the indexes
		// read below.
		Cursor cursor = db.query("metro_item_table", new String[]{"guid", "parent", "filter", "shape", "resType",
				"dataType", "frame", "font", "fontSize", "rowCount", "text", "textOri", "textColor", "lineSpacing",
				"charSpacing", "horAlign", "verAlign", "horFlip", "verFlip", "iconPath", "suspension"},
				"parent = ?", new String[]{parent}, null, null, "ROWID ASC");
		try {
			while (cursor.moveToNext()) {
				PGMetroItem item = new PGMetroItem();
				item.guid = cursor.getString(0);
				item.parent = cursor.getString(1);
				item.filter = cursor.getString(2);
				item.shape = cursor.getString(3);
				// The table's resType column fills itemType.
				item.itemType = cursor.getString(4);
				item.dataType = cursor.getString(5);
				item.frame = cursor.getString(6);
				item.font = cursor.getString(7);
				item.fontSize = cursor.getString(8);
				item.rowCount = cursor.getString(9);
				item.text = cursor.getString(10);
				item.textOri = cursor.getString(11);
				item.textColor = cursor.getString(12);
				item.lineSpacing = cursor.getString(13);
				item.charSpacing = cursor.getString(14);
				item.horAlign = cursor.getString(15);
				item.verAlign = cursor.getString(16);
				item.horFlip = cursor.getString(17);
				item.verFlip = cursor.getString(18);
				item.iconPath = cursor.getString(19);
				item.suspension = cursor.getString(20);
				items.add(item);
			}
		} finally {
			// The item cursor is closed even when reading fails; the exception still propagates to
			// loadList.
			cursor.close();
		}
		return items;
	}
}
