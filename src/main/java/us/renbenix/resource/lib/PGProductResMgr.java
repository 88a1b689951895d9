/*
 * Unpacks resource packages, records their contents in the product database and works out where
 * each product type lives on disk. initContext must be called with the Application before any path
 * or install call, since every method reads mContext. Each install reads an index.json, parses
 * icons and items from it and writes them in one transaction on PGProductDbHolder's writable
 * database, which rolls back unless it is marked successful; the holder is closed in finally. The
 * zip methods unpack into getPdtInstallPath and pass the folder to the matching res method.
 */
package us.renbenix.resource.lib;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.PGProductCategoryInstaller;
import us.renbenix.resource.lib.db.installer.PGResItemInstaller;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.lib.db.loader.PGResItemLoaderFactory;
import us.renbenix.resource.lib.json.PGIndexIconParser;
import us.renbenix.resource.lib.json.PGIndexItemParser;
import us.renbenix.resource.lib.model.AbsProduct;
import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductIcon;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.lib.util.FileUtils;
import us.renbenix.resource.lib.util.UnzipUtils;
import us.renbenix.resource.lib.util.UpgradeUtils;
import us.renbenix.resource.store.db.crud.ProductIconTableCRUD;

public class PGProductResMgr {

    private static final PGProductResMgr PG_PDT_RES_MGR = new PGProductResMgr();
    private Context mContext;
    /**
     * When true, install paths move from the internal files dir to the external cache dir.
     */
    private boolean mDebug;

    private PGProductResMgr() {

    }

    public static PGProductResMgr instance() {
        return PG_PDT_RES_MGR;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public void initContext(Context context) {
        // Any context that is not the Application is rejected with IllegalArgumentException.
        if (context instanceof Application) {
            mContext = context;
        } else {
            throw new IllegalArgumentException("Require application context!");
        }
    }

    public interface ProductDataObserver {
        void onChanged(AbsProduct product, String type);
    }

    /**
     * 获取产品所在路径
     */
    public String getPdtInstallPath(PGResItem item) {
        // Adds the item's folder name and a separator to its subType path, e.g. ".../product_fo/"
        // + folder + "/".
        return instance().getPdtInstallPath(item.subType) + item.obtainFolderName() + File.separator;
    }

    /**
     * 获取产品所在路径
     */
    public String getPdtInstallPath(String productType) {
        final StringBuilder sb = new StringBuilder();
        // Appending a File adds its path; e.g. files dir "/data/x/files" with type "fo" gives
        // "/data/x/files/install_file/product_fo/", which always ends in a separator.
        sb.append((mDebug) ? mContext.getExternalCacheDir() : mContext.getFilesDir());
        sb.append(File.separator);
        sb.append("install_file");
        sb.append(File.separator);
        sb.append("product_" + productType);
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * 对外接口：安装多个资源;
     *
     * @param resFolderPath folder containing index.json
     * @return result
     */
    public boolean installMultiRes(String resFolderPath) {
        // The folder is joined directly to the file name, so it must already end in a separator,
        // as getPdtInstallPath's result does.
        final String indexFilePath = resFolderPath + "index.json";
        final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

        boolean ret = false;
        try {
            db.beginTransaction();

            final String jsonData = PGProductResMgrUtils.readIndexJson(indexFilePath);

            final PGIndexIconParser iconParser = new PGIndexIconParser();
            List<PGProductIcon> pdtList = iconParser.parse(jsonData);
            PGIndexIconParser.perfectProductIcon(pdtList, resFolderPath);

            final ProductIconTableCRUD iconCrud = new ProductIconTableCRUD(mContext);
            final long err = iconCrud.insert(pdtList, db);
            // A return inside try still runs finally; with no setTransactionSuccessful call the
            // icon rows roll back.
            if (err == -1) {
                return false;
            }

            final PGIndexItemParser itemParser = new PGIndexItemParser();
            List<PGResItem> pgResItemList = itemParser.parse(jsonData);

            final PGResItemInstaller installer = new PGResItemInstaller(mContext);
            ret = installer.install(pgResItemList);
            if (!ret) {
                return false;
            }

            // Reached only when icons and items both succeeded, so a package commits as a whole.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            PGProductDbHolder.instance().close();
        }
        return ret;
    }

    /**
     * Installs a newer package over stored data: parsed icons and items are each checked against
     * what is stored by UpgradeUtils.removeDest before writing, all in one transaction.
     */
    public boolean upgradeMultiRes(String resFolderPath) {
        final String indexFilePath = resFolderPath + "index.json";
        final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

        try {
            db.beginTransaction();

            final String jsonData = PGProductResMgrUtils.readIndexJson(indexFilePath);

            final PGIndexIconParser iconParser = new PGIndexIconParser();
            List<PGProductIcon> src = iconParser.parse(jsonData);

            PGIndexIconParser.perfectProductIcon(src, resFolderPath);

            final ProductIconTableCRUD iconCrud = new ProductIconTableCRUD(mContext);

            final ContentValues values = new ContentValues();
            // An empty ContentValues selects every stored icon.
            List<PGProductIcon> dest = iconCrud.query(db, values);

            UpgradeUtils.removeDest(src, dest);

            long err = iconCrud.insert(src, db);
            if (err == -1) {
                return false;
            }

            final PGIndexItemParser itemParser = new PGIndexItemParser();
            List<PGResItem> srcItems = itemParser.parse(jsonData);

            // A package with icons but no items still commits its icon changes and reports
            // success.
            if (srcItems == null || srcItems.size() == 0) {
                // support config with empty item
                db.setTransactionSuccessful();
                return true;
            }

            // The loader is picked from the first item's subType, so all items in one index must
            // share it; for "fo" it is the font loader that PGFontAPI.init registers.
            String subType = srcItems.get(0).subType;

            final PGResItemLoaderFactory resItemLoaderFactory = new PGResItemLoaderFactory();
            final IPGDataLoader loader = resItemLoaderFactory.createItemLoader(subType, mContext);

            List destItems = loader.loadList(new ContentValues());
            UpgradeUtils.removeDest(srcItems, destItems);

            final PGResItemInstaller installer = new PGResItemInstaller(mContext);
            boolean ret = installer.install(srcItems);

            db.setTransactionSuccessful();

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            PGProductDbHolder.instance().close();
        }

        // Reached only after an exception, which rolls the transaction back.
        return false;
    }

    /**
     * 对外接口：解压并安装多个产品包;
     *
     * @param subType product subType
     * @param path    zip path
     * @param isAsset is asset path
     * @return result
     */
    public boolean installMultiZip(String subType, String path, boolean isAsset) {
        final String resFolderPath = getPdtInstallPath(subType);
        FileUtils.checkFolder(resFolderPath);

        if (isAsset) {
            UnzipUtils.unZipTypePkgFromAssets(mContext, path, resFolderPath);
        } else {
            UnzipUtils.unzip(path, resFolderPath);
        }
        return installMultiRes(resFolderPath);
    }

    /**
     * 对外接口：安装单个资源;
     *
     * @param resFolderPath folder containing index.json
     * @return result
     */
    public boolean installSingleRes(String resFolderPath) {
        final SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);

        boolean ret = false;
        try {
            db.beginTransaction();

            // Here a separator is added, so the folder path need not end with one.
            final String indexFilePath = resFolderPath + File.separator + "index.json";
            final String jsonData = PGProductResMgrUtils.readIndexJson(indexFilePath);

            final PGIndexItemParser parser = new PGIndexItemParser();
            // The single parsed item is wrapped in a one-element list for the shared installer.
            List<PGResItem> pgResItemList = Arrays.asList(new PGResItem[]{parser.parseResItem(jsonData)});

            final PGResItemInstaller installer = new PGResItemInstaller(mContext);

            ret = installer.install(pgResItemList);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            PGProductDbHolder.instance().close();
        }

        return ret;
    }

    /**
     * 对外接口：解压并安装单个产品包；
     *
     * @param subType    subtype
     * @param productZip zip
     * @return result
     */
    public boolean installSingleZip(String subType, String productZip) {
        final String resFolderPath = getPdtInstallPath(subType);
        final String resFolderName = FileUtils.getSimpleName(productZip);
        FileUtils.checkFolder(resFolderPath);

        final boolean ret = UnzipUtils.unzip(productZip, resFolderPath);
        if (ret) {
            // Expects the archive to unpack into a folder named by FileUtils.getSimpleName of the
            // zip path.
            final String resItemFolder = resFolderPath + resFolderName;
            return installSingleRes(resItemFolder);
        }

        return false;
    }

    public boolean saveAllProductCategory(List<PGProductCategory> productCategories, boolean persistence) {
        // Replaces every stored category of the first element's type with the given list. The list
        // must not be empty or get(0) throws; a null first element returns true with no change,
        // and a failed uninstall returns false before anything is installed.
        final PGProductCategoryInstaller installer = new PGProductCategoryInstaller(mContext, persistence);
        final AbsProduct category = productCategories.get(0);
        if (category == null) {
            return true;
        }
        if (!installer.unInstallAll(category.type)) {
            return false;
        }
        return installer.install(productCategories);
    }
}
