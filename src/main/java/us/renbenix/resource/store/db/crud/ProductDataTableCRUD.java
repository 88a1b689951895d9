/*
 * Stores and reads product detail rows in one of two tables, product_data_table0 or
 * product_data_table1, chosen once in the constructor so each instance stays on a single table.
 * Reads and deletes turn a ContentValues of column/value pairs into an equality WHERE clause
 * joined by AND, with the values bound as selection arguments. Reads sort by id descending and
 * keep only the first row, so callers get the match with the highest id.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.lib.util.LocaleUtils;

/**
 * @desc 商品详情数据库操作
 */
public class ProductDataTableCRUD implements IProductCRUD<PGProductData> {
    public static final String[] PROJECTION_DETAIL = new String[]{
            "id",
            "type",
            "version",
            "uuid",
            "local_language",
            "server_language",
            "count"
    };
    private Context mContext;
    private String mTableName;

    /**
     * @param firstCache 第一个还是第二个表
     */
    public ProductDataTableCRUD(Context context, boolean firstCache) {
        mContext = context;
        // firstCache true selects table0 and false selects table1; every other method uses
        // mTableName, so instances built with different flags never touch each other's rows.
        mTableName = firstCache ? "product_data_table0" : "product_data_table1";
    }

    @Override
    public void delete(ContentValues cvs, SQLiteDatabase db) {
        // A null filter becomes empty, which yields an empty WHERE string, and
        // SQLiteDatabase.delete then removes every row in the table.
        if (cvs == null) {
            cvs = new ContentValues();
        }
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[cvs.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
            where.append(entry.getKey());
            where.append(" = ?");
            // Placeholders and arguments come from the same iteration, so their order always
            // matches; e.g. {type=a, uuid=5} gives "type = ? AND uuid = ?" with {"a","5"}. No AND
            // follows the last pair because i then equals the size.
            selectionArgs[i++] = String.valueOf(entry.getValue());
            if (i < cvs.keySet().size()) {
                where.append(" AND ");
            }
        }
        db.delete(mTableName, where.toString(), selectionArgs);
    }

    @Override
    public void update(PGProductData data, SQLiteDatabase db) {

    }

    /**
     * Unlike delete, cvs is not null-checked here, and an empty cvs matches every row. The
     * returned list holds at most one element, the local_language of the highest-id match.
     */
    public List<String> getAllValidLang(SQLiteDatabase db, ContentValues cvs) {
        List<String> lang = new ArrayList<String>();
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
        Cursor cursor = db.query(mTableName, new String[]{"local_language"},
                where.toString(), selectionArgs, null, null, "id desc", null);
        if (cursor != null) {
            // Only the newest row is taken
            if (cursor.moveToNext()) {
                lang.add(cursor.getString(0));
            }
            cursor.close();
        }
        return lang;
    }

    @Override
    public long insert(PGProductData data, SQLiteDatabase db) {
        ContentValues cvs = new ContentValues();
        cvs.put("type", data.type);
        cvs.put("version", data.versionCode);
        // local_language comes from LocaleUtils.getLocaleDefault() at insert time rather than from
        // data.
        cvs.put("local_language", LocaleUtils.getLocaleDefault());
        cvs.put("server_language", data.language);
        cvs.put("count", data.count);
        cvs.put("uuid", data.uuid);
        return db.insertWithOnConflict(mTableName, null, cvs, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public PGProductData query(SQLiteDatabase db, ContentValues cvs) {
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
        Cursor cursor = db.query(mTableName, PROJECTION_DETAIL, where.toString(), selectionArgs, null, null, "id desc", null);
        PGProductData data = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                data = new PGProductData();
                data.keyId = cursor.getInt(0);
                data.type = cursor.getString(1);
                data.versionCode = cursor.getString(2);
                data.uuid = cursor.getLong(3);
                // Index 4 (local_language) is skipped; language is filled from server_language,
                // which insert took from data.language.
                data.language = cursor.getString(5);
                data.count = cursor.getInt(6);
            }
            cursor.close();
        }
        return data;
    }
}
