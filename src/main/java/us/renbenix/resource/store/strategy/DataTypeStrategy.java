/*
 * Replaces the stored product row, tags and categories for one type and language from a parsed
 * Data payload, then passes unpacked resource files to PGProductResMgr. handleResultData does the
 * database work in one transaction: deleteProduct removes the old row and its tags, insertProduct
 * writes the new row and tags, and the parsed categories are saved last. upgradeInnerRes and
 * installInnerRes touch resources only after that step reports success. Each database method gets
 * its connection from PGProductDbHolder and closes the holder when done.
 */
package us.renbenix.resource.store.strategy;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.PGProductCategoryLoader;
import us.renbenix.resource.lib.json.PGTreeJsonParser;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.store.db.crud.ProductDataTableCRUD;
import us.renbenix.resource.store.db.crud.ProductTagTableCRUD;
import us.renbenix.resource.store.jsonbean.Data;

import us.renbenix.resource.lib.util.FileUtils;

public class DataTypeStrategy {

    protected final Context mContext;

    public DataTypeStrategy(Context context) {
        mContext = context;
    }

    //  delete old product data and its tags in database.
    private void deleteProduct(SQLiteDatabase sqLiteDatabase, Data data, String lang, boolean test) {
        // The existing row is queried before the delete because its uuid is needed afterwards to
        // find its tags; once the delete runs, that row can no longer be read.
        ProductDataTableCRUD dataTableCRUD = new ProductDataTableCRUD(mContext, test);
        //delete by language and type
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_language", lang);
        contentValues.put("type", data.t);
        PGProductData productData = dataTableCRUD.query(sqLiteDatabase, contentValues);
        dataTableCRUD.delete(contentValues, sqLiteDatabase);
        // When no row matched there is no uuid to look up, so tag deletion is skipped.
        if (productData != null) {
            ProductTagTableCRUD productTagTableCRUD = new ProductTagTableCRUD(mContext, test);
            contentValues.clear();
            contentValues.put("uuid", Long.valueOf(productData.uuid));
            productTagTableCRUD.delete(contentValues, sqLiteDatabase);
        }
    }

    /**
     * Writes the product row first and its tags second, both parsed from the same Data; a negative
     * insert result from either returns false at once, leaving rollback to the caller's
     * transaction.
     */
    private boolean insertProduct(SQLiteDatabase sqLiteDatabase, Data data, boolean test) {
        ProductDataTableCRUD dataTableCRUD = new ProductDataTableCRUD(mContext, test);
        long result = dataTableCRUD.insert(new PGTreeJsonParser().parseProductData(data),
                sqLiteDatabase);
        if (result < 0) {
            return false;
        }
        ProductTagTableCRUD tagTableCRUD = new ProductTagTableCRUD(mContext, test);
        result = tagTableCRUD.insert(new PGTreeJsonParser().parseProductTag(data),
                sqLiteDatabase);
        if (result < 0) {
            return false;
        }
        return true;
    }

    /**
     * Resources from unzipPath are installed only after the database step succeeds, so a failed
     * database update never reaches upgradeMultiRes.
     */
    public boolean upgradeInnerRes(Data data, String language, String unzipPath, boolean test) {
        if (!handleResultData(data, language, test)) {
            return false;
        }
        return PGProductResMgr.instance().upgradeMultiRes(unzipPath);
    }

    public boolean installInnerRes(Data data, String language, String unzipPath, boolean test) {
        if (!handleResultData(data, language, test)) {
            return false;
        }
        return PGProductResMgr.instance().installMultiRes(unzipPath);
    }

    /**
     * install zip
     *
     * @return true on success.otherwise false;
     */
    public boolean installZip(String strJson, String unzipDir) {
        // The unzipped directory is deleted only when installation succeeds; on failure it stays
        // on disk.
        boolean result = PGProductResMgr.instance().installSingleZip(strJson, unzipDir);
        if (result) {
            FileUtils.deleteFile(unzipDir);
        }
        return result;
    }


    /**
     * A null payload fails at once; a missing context returns true without touching the database.
     */
    public boolean handleResultData(Data data, String language, boolean test) {
        if (data == null) {
            return false;
        }
        if (mContext != null) {
            boolean success = true;
            SQLiteDatabase sqLiteDatabase =
                    PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                // Delete and insert share this transaction so a failed insert does not leave the
                // old row removed with nothing in its place.
                sqLiteDatabase.beginTransaction();
                deleteProduct(sqLiteDatabase, data, language, test);
                success =
                        insertProduct(sqLiteDatabase, data, test);
                if (success) {
                    List<PGProductCategory> pckInfoList =
                            new PGTreeJsonParser().parseProductCategory(data, language);
                    success = PGProductResMgr.instance().
                            saveAllProductCategory(pckInfoList, test);
                }
                if (success) {
                    // Marked successful only when both inserts and the category save succeeded;
                    // otherwise endTransaction rolls back the delete and the inserts.
                    sqLiteDatabase.setTransactionSuccessful();
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            } finally {
                try {
                    // Ending the transaction and closing the holder sit in finally so they also
                    // run after an exception; their own failures are only printed.
                    sqLiteDatabase.endTransaction();
                    PGProductDbHolder.instance().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return success;
        }
        return true;
    }

    /**
     * Loads categories of the given type, passing a pckItemCount of 0 along with it as the
     * criteria; returns null when there is no context.
     */
    public List<PGProductCategory> getAllCategory(String type, boolean test) {
        List<PGProductCategory> pckInfoList = null;
        if (mContext != null) {
            ContentValues contentValues = new ContentValues();
            PGProductCategoryLoader productCategoryLoader = new PGProductCategoryLoader(mContext, test);
            contentValues.put("pckType", type);
            contentValues.put("pckItemCount", 0);
            pckInfoList = productCategoryLoader.loadList(contentValues);
        }
        return pckInfoList;
    }

    public PGProductData getValidDataInfo(boolean test, String type, String language) {
        if (mContext != null) {
            SQLiteDatabase sqLiteDatabase =
                    PGProductDbHolder.instance().getWritableDatabase(mContext);

            ProductDataTableCRUD dataTableCRUD = new ProductDataTableCRUD(mContext, test);
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", type);
            contentValues.put("local_language", language);

            PGProductData pgProductData = dataTableCRUD.query(sqLiteDatabase, contentValues);
            // The holder is closed right after the single query, before the result is returned.
            PGProductDbHolder.instance().close();
            return pgProductData;
        } else {
            return null;
        }
    }
}
