/*
 * Reads font records back out of font_res_table for the library's loader factory, registered under
 * "fo" by PGFontAPI.init. Both methods turn a ContentValues into an AND-joined equality filter,
 * run one query inside a transaction and close PGProductDbHolder afterwards. loadList returns all
 * matching rows, load only the first.
 */
package us.renbenix.resource.font.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;

public class PGFontResItemLoader implements IPGDataLoader<PGFontResItem> {

    private Context mContext;

    public PGFontResItemLoader(Context c) {
        mContext = c;
    }

    /**
     * Returns an empty list, never null, when no Context was given, nothing matches or the query
     * throws.
     */
    @Override
    public List<PGFontResItem> loadList(ContentValues values) {
        final List<PGFontResItem> pgFontResItemList = new ArrayList<PGFontResItem>();

        if (mContext != null) {
            final SQLiteDatabase SQLiteDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                SQLiteDatabase.beginTransaction();
                StringBuilder sb = new StringBuilder();
                // One placeholder per entry keeps selection and arguments aligned; e.g. {resKey:
                // "a", resLang: "b"} gives "resKey = ? AND resLang = ?" with args ["a", "b"].
                String[] whereArgs = new String[values.size()];
                int i = 0;
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    sb.append(entry.getKey());
                    sb.append(" = ?");
                    // Each value is bound in its String form, so numbers are compared as text.
                    whereArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    // " AND " goes only between entries; an empty ContentValues gives an empty
                    // selection with no arguments, which queries all rows, as upgradeMultiRes
                    // expects.
                    if (i < values.keySet().size()) {
                        sb.append(" AND ");
                    }
                }

                final Cursor cursor = SQLiteDatabase.query("font_res_table", null, sb.toString(), whereArgs, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        PGFontResItem item = new PGFontResItem();
                        // Columns are read by position 0 to 6, which assumes the table declares
                        // them as guid, type, subType, key, name, nick, lang, the order the
                        // installer writes.
                        item.guid = cursor.getString(0);
                        item.type = cursor.getString(1);
                        item.subType = cursor.getString(2);
                        item.key = cursor.getString(3);
                        item.name = cursor.getString(4);
                        item.nick = cursor.getString(5);
                        item.lang = cursor.getString(6);

                        pgFontResItemList.add(item);

                    } while (cursor.moveToNext());
                }

                if (cursor != null)
                    cursor.close();

                // The transaction only wraps a read; marking it successful lets endTransaction
                // finish without a rollback.
                SQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SQLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return pgFontResItemList;
    }

    /**
     * Uses the same filter as loadList; returns null when nothing matches, no Context was given or
     * the query throws.
     */
    @Override
    public PGFontResItem load(ContentValues values) {
        PGFontResItem pgFontResItem = null;
        if (mContext != null) {
            final SQLiteDatabase SQLiteDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                SQLiteDatabase.beginTransaction();
                StringBuilder sb = new StringBuilder();
                String[] whereArgs = new String[values.size()];
                int i = 0;
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    sb.append(entry.getKey());
                    sb.append(" = ?");
                    whereArgs[i] = String.valueOf(entry.getValue());
                    i++;
                    if (i < values.keySet().size()) {
                        sb.append(" AND ");
                    }
                }
                final Cursor cursor = SQLiteDatabase.query("font_res_table", null, sb.toString(), whereArgs
                        , null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    pgFontResItem = new PGFontResItem();
                    cursor.moveToFirst();
                    pgFontResItem.guid = cursor.getString(0);
                    pgFontResItem.type = cursor.getString(1);
                    pgFontResItem.subType = cursor.getString(2);
                    pgFontResItem.key = cursor.getString(3);
                    pgFontResItem.name = cursor.getString(4);
                    pgFontResItem.nick = cursor.getString(5);
                    pgFontResItem.lang = cursor.getString(6);
                }
                if (cursor != null)
                    cursor.close();

                SQLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                SQLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }

        return pgFontResItem;
    }
}
