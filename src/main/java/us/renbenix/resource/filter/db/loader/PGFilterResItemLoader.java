/*
 * Reads rows from filter_res_table into PGFilterResItem objects. It then fills each item's
 * commands, parameters and textures through PGFilterCmdLoader, PGFilterParamLoader and
 * PGFilterTextureLoader, all queried by the row's filter key. loadList, loadMapInfo and load run
 * the same steps and differ only in what they return: every row as a list, every row keyed by
 * filter key, or the first row alone. Each call takes the writable database from the
 * PGProductDbHolder singleton, works inside a transaction and calls close on the holder in its
 * finally block.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;

/**
 * 从filter_res_table加载PGFilterResItem
 */
public class PGFilterResItemLoader implements IPGDataLoader<PGFilterResItem> {

    /**
     * Passed to the holder and to each sub-loader; when it is null every method skips the database
     * and returns an empty list, an empty map or null.
     */
    private Context mContext;

    public PGFilterResItemLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Returns one item per matching row, in cursor order. A null queryValues or any exception is
     * caught and logged; the list then holds only the items built before the failure, or nothing
     * if the query never ran.
     */
    @Override
    public List<PGFilterResItem> loadList(ContentValues queryValues) {
        List<PGFilterResItem> info = new ArrayList<>();
        if (mContext != null) {
            PGProductDbHolder holder = PGProductDbHolder.instance();
            // Obtained outside the try, so the finally block that ends the transaction only runs
            // once a database was actually returned.
            SQLiteDatabase sqLiteDatabase = holder.getWritableDatabase(mContext);
            try {
                // The transaction is ended in finally on every path, and setTransactionSuccessful
                // is reached only when the whole loop completes without an exception.
                sqLiteDatabase.beginTransaction();
                StringBuilder whereClause = new StringBuilder();
                // There is one bound argument per entry, so the ? marks and whereArgs stay paired
                // in whatever order ContentValues iterates. For example, {key=k1, type=a} gives
                // "key = ? AND type = ?" with args [k1, a], and an empty ContentValues gives an
                // empty clause and no args.
                String[] whereArgs = new String[queryValues.size()];
                int i =0;
                for(Map.Entry<String,Object> entry : queryValues.valueSet()){
                    whereClause.append(entry.getKey()).append(" = ?");//增加列明
                    // String.valueOf turns every value, numbers included, into text for binding; a
                    // null value becomes the string "null", not an IS NULL test.
                    whereArgs[i] = String.valueOf(entry.getValue());//增加对应的值
                    i ++;//对应个数增长
                    // AND goes only between entries: after the last entry i equals the key count,
                    // so nothing trails the clause.
                    if(i < queryValues.keySet().size()){
                        whereClause.append(" AND ");
                    }
                }
                PGFilterCmdLoader cmdLoader = new PGFilterCmdLoader(mContext);
                PGFilterParamLoader paramLoader = new PGFilterParamLoader(mContext);
                PGFilterTextureLoader textureLoader = new PGFilterTextureLoader(mContext);

                // Null columns selects every column, and the getters below read by position, so
                // they rely on the table's column order: 0 guid, 1 pid, 2 type, 3 subType, 4 key,
                // 5 textureRule.
                Cursor cursor = sqLiteDatabase.query("filter_res_table", null, whereClause.toString(), whereArgs, null, null, null);
                // The count check guards moveToFirst, so an empty result adds nothing and the
                // do-while body never runs on an empty cursor.
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    do{
                        PGFilterResItem resItem = new PGFilterResItem();
                        resItem.pid = cursor.getString(1);
                        resItem.guid = cursor.getString(0);
                        resItem.type = cursor.getString(2);
                        resItem.subType = cursor.getString(3);
                        resItem.key = cursor.getString(4);
                        resItem.textureRule = cursor.getInt(5);
                        ContentValues tmpValues = new ContentValues();
                        // Commands are looked up by filterKey plus usage, and the preview and make
                        // sets come from overwriting usage in the same ContentValues between the
                        // two loads.
                        tmpValues.put("filterKey",resItem.key);
                        tmpValues.put("usage","preview");
                        resItem.preCmd = cmdLoader.load(tmpValues);
                        tmpValues.put("usage","make");
                        resItem.makeCmd = cmdLoader.load(tmpValues);
                        // Cleared and refilled with filterKey alone so the parameter and texture
                        // lookups are not narrowed by the leftover usage value.
                        tmpValues.clear();
                        tmpValues.put("filterKey",resItem.key);
                        resItem.params = paramLoader.load(tmpValues);
                        resItem.textures = textureLoader.load(tmpValues);
                        info.add(resItem);
                    }while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return info;
    }

    /**
     * Uses the same query and assembly as loadList but collects the items into a HashMap keyed by
     * filter key; an empty result or a failure gives an empty map.
     */
    public Map<String,PGFilterResItem> loadMapInfo(ContentValues queryValues) {
        Map<String,PGFilterResItem> info = new HashMap<>();
        if (mContext != null) {
            PGProductDbHolder holder = PGProductDbHolder.instance();
            SQLiteDatabase sqLiteDatabase = holder.getWritableDatabase(mContext);
            try {
                sqLiteDatabase.beginTransaction();
                StringBuilder whereClause = new StringBuilder();
                String[] whereArgs = new String[queryValues.size()];
                int i =0;
                for(Map.Entry<String,Object> entry : queryValues.valueSet()){
                    whereClause.append(entry.getKey()).append(" = ?");//增加列明
                    whereArgs[i] = String.valueOf(entry.getValue());//增加对应的值
                    i ++;//对应个数增长
                    if(i < queryValues.keySet().size()){
                        whereClause.append(" AND ");
                    }
                }
                PGFilterCmdLoader cmdLoader = new PGFilterCmdLoader(mContext);
                PGFilterParamLoader paramLoader = new PGFilterParamLoader(mContext);
                PGFilterTextureLoader textureLoader = new PGFilterTextureLoader(mContext);

                Cursor cursor = sqLiteDatabase.query("filter_res_table", null, whereClause.toString(), whereArgs, null, null, null);
                if(cursor != null && cursor.getCount() > 0){
                    cursor.moveToFirst();
                    do{
                        PGFilterResItem resItem = new PGFilterResItem();
                        resItem.pid = cursor.getString(1);
                        resItem.guid = cursor.getString(0);
                        resItem.type = cursor.getString(2);
                        resItem.subType = cursor.getString(3);
                        resItem.key = cursor.getString(4);
                        resItem.textureRule = cursor.getInt(5);
                        ContentValues tmpValues = new ContentValues();
                        tmpValues.put("filterKey",resItem.key);
                        tmpValues.put("usage","preview");
                        resItem.preCmd = cmdLoader.load(tmpValues);
                        tmpValues.put("usage","make");
                        resItem.makeCmd = cmdLoader.load(tmpValues);
                        tmpValues.clear();
                        tmpValues.put("filterKey",resItem.key);
                        resItem.params = paramLoader.load(tmpValues);
                        resItem.textures = textureLoader.load(tmpValues);
                        // Rows that share a key overwrite each other, so the map keeps the last
                        // such row in cursor order.
                        info.put(resItem.key,resItem);
                    }while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return info;
    }

    /**
     * Builds an item from the first matching row only and ignores any further rows. Returns null
     * when the context is null, when no row matches, or when an exception occurs before the item
     * is created.
     */
    @Override
    public PGFilterResItem load(ContentValues queryValues) {
        PGFilterResItem resItem = null;
        if (mContext != null) {
            PGProductDbHolder holder = PGProductDbHolder.instance();
            SQLiteDatabase sqLiteDatabase = holder.getWritableDatabase(mContext);
            try {
                sqLiteDatabase.beginTransaction();
                StringBuilder whereClause = new StringBuilder();
                String[] whereArgs = new String[queryValues.size()];
                int i =0;
                for(Map.Entry<String,Object> entry : queryValues.valueSet()){
                    whereClause.append(entry.getKey()).append(" = ?");//增加列明
                    whereArgs[i] = String.valueOf(entry.getValue());//增加对应的值
                    i ++;//对应个数增长
                    if(i < queryValues.keySet().size()){
                        whereClause.append(" AND ");
                    }
                }
                PGFilterCmdLoader cmdLoader = new PGFilterCmdLoader(mContext);
                PGFilterParamLoader paramLoader = new PGFilterParamLoader(mContext);
                PGFilterTextureLoader textureLoader = new PGFilterTextureLoader(mContext);

                Cursor cursor = sqLiteDatabase.query("filter_res_table", null, whereClause.toString(), whereArgs, null, null, null);
                if(cursor != null && cursor.getCount() > 0){
                    resItem = new PGFilterResItem();
                    cursor.moveToFirst();
                    resItem.pid = cursor.getString(1);
                    resItem.guid = cursor.getString(0);
                    resItem.type = cursor.getString(2);
                    resItem.subType = cursor.getString(3);
                    resItem.key = cursor.getString(4);
                    resItem.textureRule = cursor.getInt(5);
                    ContentValues tmpValues = new ContentValues();
                    tmpValues.put("filterKey",resItem.key);
                    tmpValues.put("usage","preview");
                    resItem.preCmd = cmdLoader.load(tmpValues);
                    tmpValues.put("usage","make");
                    resItem.makeCmd = cmdLoader.load(tmpValues);
                    tmpValues.clear();
                    tmpValues.put("filterKey",resItem.key);
                    resItem.params = paramLoader.load(tmpValues);
                    resItem.textures = textureLoader.load(tmpValues);
                }
                if (cursor != null) {
                    cursor.close();
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return resItem;
    }

}
