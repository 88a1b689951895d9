/*
 * Installs a tree of product categories into one of two table sets, chosen by the constructor
 * flag, inside a single transaction. For each category it inserts a category row, recurses into
 * the child categories, passes the category's items to PGProductItemInstaller, and records the
 * category pid as installed through ProductInstallTableCRUD. The nested calls open their own
 * transactions on the same shared PGProductDbHolder database, so a failure at any depth rolls back
 * the whole outer install. unInstallAll removes categories of a type and then their items the same
 * way.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductInstall;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

/**
 * 对分类包的安装，同时安装其下所有分类和产品
 */
public class PGProductCategoryInstaller implements IPGDataInstaller<List<PGProductCategory>> {

    private Context mContext;

    /**
     * true selects product_category_table0 and product_item_table0; false selects the table1
     * versions.
     */
    private boolean mIsUse0Db;

    public PGProductCategoryInstaller(Context context, boolean isUse0Db) {
        mContext = context;
        mIsUse0Db = isUse0Db;
    }

    @Override
    public boolean install(List<PGProductCategory> productCategoryList) {
        // Stays true when there is no context, so a null context reports success without writing
        // anything.
        boolean result = true;
        if (mContext != null) {
            // Each recursive call takes its own reference from the holder and releases it in
            // finally, so the database stays open until the outermost call closes it.
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // The item installer gets the same flag, so items land in the table set that
                // matches their categories.
                PGProductItemInstaller productItemInstaller = new PGProductItemInstaller(mContext, mIsUse0Db);
                ContentValues cv = new ContentValues();
                String categoryTableName = (mIsUse0Db ? "product_category_table0" : "product_category_table1");
                for (PGProductCategory productCategory : productCategoryList) {
                    // 安装分类表
                    cv.clear();
                    cv.put("pckLanguage", productCategory.pckLanguage);
                    cv.put("lang", productCategory.pckLocalLang);
                    cv.put("parentPid", productCategory.parentPid);
                    cv.put("pckPid", productCategory.pid);
                    cv.put("pckType", productCategory.type);
                    cv.put("pckVersion", productCategory.pckVersion);
                    cv.put("changeVersion", productCategory.changeVersion);
                    final List<PGProductItem> productItemList = productCategory.productItemList;
                    if (productItemList != null) {
                        // When the category has no item list, pckItemCount is simply left out of
                        // the row.
                        cv.put("pckItemCount", productItemList.size());
                    }
                    // With CONFLICT_IGNORE an existing conflicting row is kept and nothing is
                    // inserted, in which case Android returns -1, and that counts as failure
                    // below.
                    long index = db.insertWithOnConflict(categoryTableName, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    if (index < 0) {
                        // Returning inside try still runs finally, which ends the transaction
                        // without it being marked successful, so every row written so far rolls
                        // back.
                        return false;
                    }
                    // 安装子分类下的产品
                    if (!install(productCategory.productCategoryList)) {
                        return false;
                    }
                    // 安装该分类下的产品
                    if (!productItemInstaller.install(productCategory.pid, productCategory.pckLocalLang, productCategory.productItemList)) {
                        return false;
                    }
                    // 记录已安装成功的资源
                    ProductInstallTableCRUD installDatabase = new ProductInstallTableCRUD(mContext);
                    PGProductInstall productInstall = new PGProductInstall();
                    productInstall.pid = productCategory.pid;
                    productInstall.type = productCategory.type;
                    productInstall.isInstalled = true;
                    long installIndex = installDatabase.insert(Arrays.asList(productInstall), db);
                    if (installIndex < 0) {
                        return false;
                    }
                }
                // Reached only after every category, child category, item list and install record
                // has succeeded.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                // Any exception is printed and reported as false, and finally still rolls
                // everything back.
                e.printStackTrace();
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return result;
    }

    /**
     * update and unInstall write nothing and report success.
     */
    @Override
    public boolean update(List<PGProductCategory> t) {
        return true;
    }

    @Override
    public boolean unInstall(List<PGProductCategory> t) {
        return true;
    }

    @Override
    public boolean unInstallAll(String type) {
        boolean result = true;
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                String categoryTableName = (mIsUse0Db ? "product_category_table0" : "product_category_table1");
                // Removes every category row whose pckType equals type; a count of zero, when
                // nothing matched, still counts as success.
                int index = db.delete(categoryTableName, "pckType = ?", new String[]{type});
                if (index < 0) {
                    return false;
                }
                // The item delete runs as a nested transaction on the same database, and its
                // result becomes this method's result.
                result = new PGProductItemInstaller(mContext, mIsUse0Db).unInstallAll(type);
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
