/*
 * Reads product categories from SQLite into a tree of PGProductCategory objects. The table is
 * "product_category_table0" or "product_category_table1", chosen by isUse0DB. loadList matches
 * rows on the given key/value pairs. For each row it fetches the items through PGProductItemLoader
 * and the subcategories by calling itself with parentPid set to that row's pid. Each call runs
 * inside its own transaction on the PGProductDbHolder database and closes the holder in its
 * finally block.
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
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

/**
 * The type Pg product category loader.
 */
public class PGProductCategoryLoader implements IPGDataLoader<PGProductCategory> {

    private Context mContext;
    /**
     * Selects the table suffix and is handed on to the item loader; the single-argument
     * constructor leaves it false, so table1 is used.
     */
    private boolean isUse0DB;

    /**
     * Instantiates a new Pg product category loader.
     *
     * @param context the context
     */
    public PGProductCategoryLoader(Context context) {
        mContext = context;
    }

    @Override
    public PGProductCategory load(ContentValues values) {
        // Returns null for every input; only list loading is implemented here.
        return null;
    }

    @Override
    public List<PGProductCategory> loadList(ContentValues values) {
        List<PGProductCategory> result = new ArrayList<>();
        // With a null context nothing is queried and the empty list is returned.
        if (mContext != null) {

            PGProductDbHolder instance = PGProductDbHolder.instance();
            SQLiteDatabase writableDatabase = instance.getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();


                PGProductItemLoader itemLoader = new PGProductItemLoader(mContext, isUse0DB);
                StringBuilder selection = new StringBuilder();
                // Builds one "key = ?" test per entry, joined with AND, and binds each value as a
                // string. For example, {parentPid: "a", type: "b"} gives "parentPid = ? AND type =
                // ?" with args ["a", "b"]; a null value is bound as the text "null".
                String[] selectionArgs = new String[values.size()];
                int index = 0;
                for (Map.Entry<String, Object> item : values.valueSet()) {
                    selection.append(item.getKey()).append(" = ?");
                    selectionArgs[index++] = String.valueOf(item.getValue());
                    if (index < values.keySet().size()) {
                        selection.append(" AND ");
                    }
                }
                // All columns are fetched and then read by position, so the table's column order
                // must match the indexes used below.
                Cursor query = writableDatabase.query(isUse0DB ? "product_category_table0" : "product_category_table1",
                        null,
                        selection.toString(),
                        selectionArgs,
                        null,
                        null, null);
                if (query != null && query.getCount() > 0) {
                    query.moveToFirst();

                    int j = 0;
                    do {
                        PGProductCategory productCategory = new PGProductCategory();
                        // Column order assumed: 0 pid, 1 parentPid, 2 type, 3 pckVersion, 4
                        // pckLocalLang, 5 pckItemCount, 6 changeVersion, 7 pckLanguage.
                        productCategory.parentPid = query.getString(1);
                        productCategory.pckVersion = query.getString(3);
                        productCategory.pckLocalLang = query.getString(4);

                        productCategory.changeVersion = query.getInt(6);
                        productCategory.pckLanguage = query.getString(7);
                        productCategory.pid = query.getString(0);
                        productCategory.type = query.getString(2);
                        productCategory.pckItemCount = query.getInt(5);
                        // orderIndex counts rows in cursor order; with no ORDER BY, that is
                        // whatever order SQLite returns.
                        productCategory.orderIndex = j++;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("categoryPid", productCategory.pid);
                        // Items belong to this category when their categoryPid equals its pid.
                        List<PGProductItem> pgProductItems = itemLoader.loadList(contentValues);
                        productCategory.productItemList = pgProductItems;
                        contentValues.clear();
                        contentValues.put("parentPid",
                                productCategory.pid);
                        // Recursion goes as deep as the category tree; each nested call opens its
                        // own transaction on the same database and closes the holder before
                        // returning here.
                        productCategory.productCategoryList = this.loadList(contentValues);

                        // Marks the category with installState 2 when the install table lists its
                        // pid; otherwise the field keeps its default.
                        if (new ProductInstallTableCRUD(mContext).isInstalled(writableDatabase, productCategory.pid)) {
                            productCategory.installState = 2;
                        }
                        result.add(productCategory);
                    } while (query.moveToNext());
                }
                if (query != null) {
                    query.close();
                }

                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                // Errors are printed and swallowed: the categories added so far are returned and
                // the transaction ends without being marked successful.
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    /**
     * Instantiates a new Pg product category loader.
     *
     * @param context  the context
     * @param isUse0DB the is use 0 db
     */
    public PGProductCategoryLoader(Context context, boolean isUse0DB) {
        mContext = context;
        this.isUse0DB = isUse0DB;
    }
}
