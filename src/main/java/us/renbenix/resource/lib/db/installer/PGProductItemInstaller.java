/*
 * Writes the products of one category into product_item_table0 or product_item_table1, chosen at
 * construction, and deletes products by subtype. Each operation takes a reference to the shared
 * database from PGProductDbHolder, runs in its own transaction, and releases the reference in
 * finally. When called from PGProductCategoryInstaller, this transaction nests inside the category
 * install, so a failure here also undoes the enclosing category rows.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductItem;

import log.Logger;

/**
 * 对分类下产品项的安装
 */
public class PGProductItemInstaller implements IPGDataInstaller<List<PGProductItem>> {

    private Context mContext;

    private String mTableName;

    public PGProductItemInstaller(Context context, boolean isUse0Db) {
        mContext = context;
        String tableName = "product_item_table0";
        if (!isUse0Db) {
            tableName = "product_item_table1";
        }
        mTableName = tableName;
    }

    /**
     * This three-argument form does the real work; the interface install(List) below writes
     * nothing.
     */
    public boolean install(String categoryPid, String lang, List<PGProductItem> productItemList) {
        // Without a context nothing is written and the method still returns true.
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                String categoryTableName = mTableName;
                // A null list throws inside try, and the catch turns that into false.
                for (PGProductItem productItem : productItemList) {
                    cv.clear();
                    cv.put("itemKey", productItem.itemKey);
                    cv.put("itemKey", productItem.itemKey);
                    cv.put("itemGuid", productItem.itemGuid);
                    cv.put("itemPid", productItem.pid);
                    cv.put("resType", productItem.resType);
                    cv.put("itemSubType", productItem.type);
                    cv.put("categoryPid", categoryPid);
                    cv.put("lang", lang);
                    // CONFLICT_REPLACE overwrites any row that conflicts with the new one, so
                    // reinstalling the same items updates them instead of failing; -1 appears only
                    // on a real error.
                    long index = db.insertWithOnConflict(categoryTableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    if (index < 0) {
                        // Returning before setTransactionSuccessful makes finally end the
                        // transaction as failed, rolling back the rows written in this call.
                        return false;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                // The return in catch still runs finally, so the transaction ends and the
                // reference is released.
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    /**
     * update, unInstall and this overload do nothing and report success.
     */
    @Override
    public boolean install(List<PGProductItem> productItemList) {
        return true;
    }

    @Override
    public boolean update(List<PGProductItem> t) {
        return true;
    }

    @Override
    public boolean unInstall(List<PGProductItem> t) {
        return true;
    }

    @Override
    public boolean unInstallAll(String type) {
        boolean result = true;
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                Logger.log("PGEftResMgr PGProductItemTable0 delete start");
                // Deletes every item whose itemSubType equals type; the two log lines bracket only
                // this delete.
                int index = db.delete(mTableName, "itemSubType=?", new String[]{type});
                Logger.log("PGEftResMgr PGProductItemTable0 delete end");
                if (index < 0) {
                    return false;
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }
}
