/*
 * Writes and reads key/URI pairs for product icons in the single table product_icon_table. Filters
 * for delete and query are ContentValues turned into column = ? clauses joined by AND. Insert
 * writes one row per icon, and query rebuilds one PGProductIcon per matching row.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductIcon;

/**
 * @desc ProductIcon表
 */
public class ProductIconTableCRUD implements IProductCRUD<List<PGProductIcon>> {
    public static final String[] PROJECTION_DETAIL = new String[]{
            "id",
            "key",
            "value"
    };
    private Context mContext;

    public ProductIconTableCRUD(Context context) {
        mContext = context;
    }

    @Override
    public void delete(ContentValues cvs, SQLiteDatabase db) {
        // Null becomes an empty filter, producing no WHERE clause, so every icon row is deleted.
        if (cvs == null) {
            cvs = new ContentValues();
        }
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[cvs.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
            where.append(entry.getKey());
            where.append(" = ?");
            selectionArgs[i++] = String.valueOf(entry.getValue());
            if (i < cvs.keySet().size()) {
                where.append(" AND ");
            }
        }
        db.delete("product_icon_table", where.toString(), selectionArgs);
    }

    @Override
    public void update(List<PGProductIcon> data, SQLiteDatabase db) {

    }

    @Override
    public long insert(List<PGProductIcon> data, SQLiteDatabase db) {
        Iterator<PGProductIcon> iconIterator;
        PGProductIcon icon;
        ContentValues cvs;
        long id = -1;
        // Rows are inserted one at a time with no transaction here, so when one insert returns a
        // negative id the method returns -1, but rows written before it stay in the table.
        if (data != null && !data.isEmpty()) {
            iconIterator = data.iterator();
            while (iconIterator.hasNext()) {
                icon = iconIterator.next();
                cvs = new ContentValues();
                cvs.put("key", icon.key);
                cvs.put("value", icon.uri);
                id = db.insertWithOnConflict("product_icon_table", null, cvs, SQLiteDatabase.CONFLICT_IGNORE);
                if (id < 0) {
                    return -1;
                }
            }
            // On success the result is the row id of the last icon; e.g. three icons stored as ids
            // 7, 8 and 9 return 9.
            return id;
        } else {
            // Data is empty, do not return -1 here.
            return 0;
        }
    }

    @Override
    public List<PGProductIcon> query(SQLiteDatabase db, ContentValues cvs) {
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[cvs.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
            where.append(entry.getKey());
            where.append(" = ?");
            selectionArgs[i++] = String.valueOf(entry.getValue());
            if (i < cvs.keySet().size()) {
                where.append(" AND ");
            }
        }
        Cursor cursor = db.query("product_icon_table", PROJECTION_DETAIL, where.toString(), selectionArgs, null, null, null, null);
        // The list holds every matching row in database order and is empty when none match; null
        // is returned only when the cursor itself is null. The value column maps back to icon.uri.
        if (cursor != null) {
            List<PGProductIcon> list = new ArrayList<PGProductIcon>();
            PGProductIcon icon;
            while (cursor.moveToNext()) {
                icon = new PGProductIcon();
                icon.id = cursor.getInt(0);
                icon.key = cursor.getString(1);
                icon.uri = cursor.getString(2);
                list.add(icon);
            }
            cursor.close();
            return list;
        }
        return null;
    }
}
