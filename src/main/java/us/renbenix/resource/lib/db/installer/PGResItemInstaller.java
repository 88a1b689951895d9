/*
 * Installs a list of resource packages, each through a per-subtype installer from
 * PGResItemInstallerFactory, and records every installed guid through ProductInstallTableCRUD.
 * Guids already recorded are skipped, so running the same list again installs only the new
 * entries. All work shares one transaction on the PGProductDbHolder database, so a single failure
 * rolls back every item in the list.
 */
package us.renbenix.resource.lib.db.installer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.model.PGProductInstall;
import us.renbenix.resource.lib.model.PGResItem;
import us.renbenix.resource.store.db.crud.ProductInstallTableCRUD;

/**
 * 对资源包（滤镜，效果，水印...）的安装
 */
public class PGResItemInstaller implements IPGDataInstaller<List<PGResItem>> {

    private Context mContext;

    public PGResItemInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(List<PGResItem> resItems) {
        boolean result = true;
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ProductInstallTableCRUD productInstallTableCRUD = new ProductInstallTableCRUD(mContext);
                PGResItemInstallerFactory<PGResItem> factory = new PGResItemInstallerFactory<>();
                for (PGResItem resItem : resItems) {
                    // 如果该资源已经安装，则不再次安装
                    if (productInstallTableCRUD.isInstalled(db, resItem.guid)) {
                        continue;
                    }
                    // The factory picks an installer by subType; a false result ends the loop and
                    // rolls back all earlier items.
                    if (!factory.createItemInstaller(resItem.subType, mContext).install(resItem)) {
                        return false;
                    }
                    // 记录已安装成功的资源
                    PGProductInstall productInstall = new PGProductInstall();
                    // The guid is stored in the pid field together with the subtype.
                    productInstall.pid = resItem.guid;
                    productInstall.type = resItem.subType;
                    productInstall.isInstalled = true;
                    long index = productInstallTableCRUD.insert(Arrays.asList(productInstall), db);
                    if (index < 0) {
                        return false;
                    }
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

    @Override
    public boolean update(List<PGResItem> t) {
        return true;
    }

    @Override
    public boolean unInstall(List<PGResItem> t) {
        return true;
    }

    @Override
    public boolean unInstallAll(String type) {
        // Delegates to the installer for this type; any exception, including one from creating the
        // installer, is printed and reported as false.
        try {
            PGResItemInstallerFactory<PGResItem> factory = new PGResItemInstallerFactory<>();
            return factory.createItemInstaller(type, mContext).unInstallAll(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
