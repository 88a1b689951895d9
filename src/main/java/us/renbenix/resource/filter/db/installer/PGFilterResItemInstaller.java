/*
 * Installs one filter resource and its parts across four tables. install first refuses items whose
 * make or preview command arrays are null or empty, then writes the item row into
 * filter_res_table. It then hands makeCmd and preCmd to PGFilterCmdInstaller, and, when present,
 * params to PGFilterParamInstaller and textures to PGFilterTextureInstaller, stopping at the first
 * part that reports false. unInstallAll empties the resource table and then the three part tables.
 * Each child installer opens its own transaction on the database from the shared holder and closes
 * the holder when it finishes.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.filter.model.PGFilterTexture;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFilterResItemInstaller implements IPGDataInstaller<PGFilterResItem> {
    private final Context mContext;

    public PGFilterResItemInstaller(Context context) {
        mContext = context;
    }

    /**
     * A false result from any step returns before setTransactionSuccessful, so endTransaction in
     * finally rolls back the filter_res_table row written in this transaction.
     */
    @Override
    public boolean install(PGFilterResItem filterResItem) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                SparseArray<PGFilterCmd> makePGFilterCmdArray = filterResItem.makeCmd;
                // Both command arrays are required. These checks run before any insert, so a
                // missing one writes nothing.
                if (makePGFilterCmdArray == null || makePGFilterCmdArray.size() == 0) {
                    return false;
                }
                SparseArray<PGFilterCmd> previewPGFilterCmdArray = filterResItem.preCmd;
                if (previewPGFilterCmdArray == null || previewPGFilterCmdArray.size() == 0) {
                    return false;
                }
                long rawId;
                ContentValues contentValues = new ContentValues();
                contentValues.put("resKey", filterResItem.key);
                contentValues.put("itemGuid", filterResItem.guid);
                contentValues.put("itemPkgPid", filterResItem.pid);
                contentValues.put("resSubType", filterResItem.subType);
                contentValues.put("resType", filterResItem.type);
                contentValues.put("rule", filterResItem.textureRule);
                rawId = writableDatabase.insertWithOnConflict("filter_res_table",
                        null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                if (rawId < 0) {
                    return false;
                }

                // One command installer serves both arrays. makeCmd is written before preCmd, and
                // both go to filter_cmd_table, where replace-on-conflict lets a later row
                // overwrite an earlier one it conflicts with.
                PGFilterCmdInstaller filterCmdInstaller = new PGFilterCmdInstaller(mContext);
                if (!filterCmdInstaller.install(filterResItem.makeCmd)) {
                    return false;
                }
                if (!filterCmdInstaller.install(filterResItem.preCmd)) {
                    return false;
                }
                //参数是可选的，我们可以只处理带参数的滤镜
                ConcurrentHashMap<String, PGFilterParam> filterParamMap = filterResItem.params;
                // A null or empty parameter map skips the parameter install, so such an item can
                // still succeed.
                if (filterParamMap != null && filterParamMap.size() > 0) {
                    PGFilterParamInstaller filterParamInstaller = new PGFilterParamInstaller(mContext);
                    if (!filterParamInstaller.install(filterResItem.params)) {
                        return false;
                    }
                }

                //纹理也是可选择的
                SparseArray<PGFilterTexture> filterTextureSparseArray = filterResItem.textures;
                if (filterTextureSparseArray != null && filterTextureSparseArray.size() > 0) {
                    PGFilterTextureInstaller textureInstaller = new PGFilterTextureInstaller(mContext);
                    if (!textureInstaller.install(filterResItem.textures)) {
                        return false;
                    }
                }

                writableDatabase.setTransactionSuccessful();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing and returns true.
     */
    @Override
    public boolean update(PGFilterResItem obj) {
        return true;
    }

    @Override
    public boolean unInstall(PGFilterResItem obj) {
        return true;
    }

    /**
     * productId is ignored. All filter resource, command, parameter and texture rows are removed,
     * not just those of one product.
     */
    @Override
    public boolean unInstallAll(String productId) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                writableDatabase.delete("filter_res_table", null, null);
                // Each child call runs its own transaction. Its boolean result is not checked
                // here, so this method returns true even if a child delete reported false.
                new PGFilterCmdInstaller(mContext).unInstallAll(null);
                new PGFilterParamInstaller(mContext).unInstallAll(null);
                new PGFilterTextureInstaller(mContext).unInstallAll(null);
                writableDatabase.setTransactionSuccessful();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
            return false;
        }
        return true;
    }
}
