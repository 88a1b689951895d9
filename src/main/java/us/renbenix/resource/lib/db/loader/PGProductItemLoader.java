/*
 * Reads product items from "product_item_table0" or "product_item_table1" through the shared
 * PGProductDbHolder database. load and loadList both turn the given key/value pairs into an
 * AND-joined equality filter. load fills one item from the first matching row, reading columns by
 * position. loadList returns every match in ROWID order, reads columns by name and also sets the
 * installed state. Each call wraps its query in a transaction and closes the holder afterwards.
 */
package us.renbenix.resource.lib.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

/**
 * The type Pg product item loader.
 */
public class PGProductItemLoader implements IPGDataLoader<PGProductItem> {

    private Context mContext;
    /**
     * Fixed at construction; both query methods read from it.
     */
    private String mTableName;

    /**
     * Instantiates a new Pg product item loader.
     *
     * @param context the context
     */
    public PGProductItemLoader(Context context) {
        // Defaults to product_item_table1.
        this(context, false);
    }

    @Override
    public PGProductItem load(ContentValues values) {
        // A fresh item is always returned, so "no match", a null context and a caught error all
        // yield an item whose fields are left at their defaults.
        final PGProductItem product = new PGProductItem();
        if (mContext != null) {
            PGProductDbHolder instance = PGProductDbHolder.instance();
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                final StringBuilder selection = new StringBuilder();
                String[] selectionArgs = new String[values.size()];
                int index = 0;
                // Same filter building as loadList: for example, {itemGuid: "g"} becomes "itemGuid
                // = ?" with args ["g"].
                for (Map.Entry<String, Object> item : values.valueSet()) {
                    selection.append(item.getKey()).append(" = ?");
                    selectionArgs[index++] = String.valueOf(item.getValue());
                    if (index < values.keySet().size()) {
                        selection.append(" AND ");
                    }
                }
                // There is no ORDER BY and only the first row is read, so with several matches the
                // one chosen depends on SQLite's order.
                final Cursor query = writableDatabase.query(mTableName,
                        null,
                        selection.toString(),
                        selectionArgs,
                        null,
                        null,
                        null);
                if (query != null) {
                    if (query != null && query.getCount() > 0) {
                        query.moveToFirst();
                        // Positional columns: 0 itemGuid, 1 itemKey, 2 resType, 3 type, 4 pid, 6
                        // categoryPid; column 5 is not read, and installState is not set here.
                        product.itemGuid = query.getString(0);
                        product.itemKey = query.getString(1);
                        product.pid = query.getString(4);
                        product.type = query.getString(3);
                        product.resType = query.getString(2);
                        product.categoryPid = query.getString(6);
                    }
                }
                if (query != null) {
                    query.close();
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return product;
    }

    @Override
    public List<PGProductItem> loadList(ContentValues values) {
        final List<PGProductItem> list = new ArrayList<>();
        if (mContext != null) {
            PGProductDbHolder instance = PGProductDbHolder.instance();
            final SQLiteDatabase writableDatabase = instance.getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                final StringBuilder selection = new StringBuilder();
                String[] selectionArgs = new String[values.size()];
                int index = 0;
                for (Map.Entry<String, Object> item : values.valueSet()) {
                    selection.append(item.getKey()).append(" = ?");
                    selectionArgs[index++] = String.valueOf(item.getValue());
                    if (index < values.keySet().size()) {
                        selection.append(" AND ");
                    }
                }
                // "ROWID ASC" returns items in insertion order, which is the order the list keeps.
                final Cursor query = writableDatabase.query(mTableName,
                        null,
                        selection.toString(),
                        selectionArgs,
                        null,
                        null,
                        "ROWID ASC");
                if (query != null) {
                    if (query != null && query.getCount() > 0) {
                        query.moveToFirst();
                        do {
                            PGProductItem item = new PGProductItem();
                            // Reads by column name, so the table needs itemGuid, itemKey, itemPid,
                            // itemSubType, resType and categoryPid; itemPid maps to pid and
                            // itemSubType to type.
                            item.itemGuid = query.getString(query.getColumnIndex("itemGuid"));
                            item.itemKey = query.getString(query.getColumnIndex("itemKey"));
                            item.pid = query.getString(query.getColumnIndex("itemPid"));
                            item.type = query.getString(query.getColumnIndex("itemSubType"));
                            item.resType = query.getString(query.getColumnIndex("resType"));
                            item.categoryPid = query.getString(query.getColumnIndex("categoryPid"));

                            // Installation is looked up by itemGuid, whereas categories are looked
                            // up by pid.
                            if (new ProductInstallTableCRUD(mContext).isInstalled(writableDatabase, item.itemGuid)) {
                                item.installState = 2;
                            }
                            list.add(item);
                        } while (query.moveToNext());
                    }
                }
                if (query != null) {
                    query.close();
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // Errors are printed and swallowed; items added before the failure are still
                // returned.
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return list;
    }

    /**
     * Instantiates a new Pg product item loader.
     *
     * @param context  the context
     * @param isUse0DB the is use 0 db
     */
    public PGProductItemLoader(Context context, boolean isUse0DB) {
        mContext = context;
        // true selects product_item_table0, false selects product_item_table1.
        mTableName =isUse0DB ? "product_item_table0" : "product_item_table1";
        }
}
