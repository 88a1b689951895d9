/*
 * Stores per-product tag rows (pid, uuid, key, md5, json) in product_tag_table0 or
 * product_tag_table1, chosen by the constructor flag. Insert writes each tag with CONFLICT_IGNORE,
 * and query returns matching rows ordered by ascending id. Delete and query build equality filters
 * from ContentValues joined by AND.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductTag;

/**
 * @desc ProductTag CRUD
 */
public class ProductTagTableCRUD implements IProductCRUD<List<PGProductTag>> {
    public static final String[] PROJECTION_DETAIL = new String[]{
            "id",
            "pid",
            "uuid",
            "key",
            "md5",
            "json"
    };

    private Context mContext;
    private String mTableName;

    public ProductTagTableCRUD(Context context, boolean firstCache) {
        mContext = context;
        mTableName = firstCache ? "product_tag_table0" : "product_tag_table1";
    }

    @Override
    public void delete(ContentValues cvs, SQLiteDatabase db) {
        // Null becomes an empty filter, giving no WHERE clause, so every row in the selected table
        // is deleted.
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
        db.delete(mTableName, where.toString(), selectionArgs);
    }

    @Override
    public void update(List<PGProductTag> data, SQLiteDatabase db) {

    }

    @Override
    public long insert(List<PGProductTag> data, SQLiteDatabase db) {
        ContentValues cvs;
        long id = -1;
        // data must be non-null. Each insert's result overwrites id, so only the last tag's result
        // is returned and an earlier -1 goes unreported; an empty list returns -1.
        for (PGProductTag tag : data) {
            cvs = new ContentValues();
            cvs.put("uuid", tag.uuid);
            cvs.put("pid", tag.pid);
            cvs.put("key", tag.key);
            cvs.put("md5", tag.md5);
            cvs.put("json", tag.json);
            id = db.insertWithOnConflict(mTableName, null, cvs, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return id;
    }

    @Override
    public List<PGProductTag> query(SQLiteDatabase db, ContentValues cvs) {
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
        // The list is empty when nothing matches and null only when the cursor is null.
        Cursor cursor = db.query(mTableName, PROJECTION_DETAIL, where.toString(), selectionArgs, null, null, "id asc", null);
        if (cursor != null) {
            List<PGProductTag> list = new ArrayList<PGProductTag>();
            PGProductTag tag;
            while (cursor.moveToNext()) {
                tag = new PGProductTag();
                // The row id goes to tag_id, and every column is read by its index in
                // PROJECTION_DETAIL, so reordering that array requires changing these indexes.
                tag.tag_id = cursor.getInt(0);
                tag.pid = cursor.getString(1);
                tag.uuid = cursor.getLong(2);
                tag.key = cursor.getString(3);
                tag.md5 = cursor.getString(4);
                tag.json = cursor.getString(5);
                list.add(tag);
            }
            cursor.close();
            return list;
        }
        return null;
    }
}
