/*
 * Writes filter parameter rows into filter_param_table and can clear that table. It uses one
 * transaction per call and replaces rows on conflict. The transaction is committed even when a row
 * fails, but the result is false if any row id is negative or an exception is thrown. Only the
 * map's values are written; its keys are not stored. A null Context returns true without database
 * work.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFilterParamInstaller implements IPGDataInstaller<Map<String, PGFilterParam>> {

    private final Context mContext;

    public PGFilterParamInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(Map<String, PGFilterParam> filterParamMap) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                boolean hasError = false;
                // Rows are inserted in the map's own iteration order. For the ConcurrentHashMap
                // passed by the resource item installer, that order is unspecified.
                for (PGFilterParam filterParam : filterParamMap.values()) {
                    contentValues.clear();
                    // Several fields go to columns with other names: filter_key to filterKey, key
                    // to paramKey, max and min to maxValue and minValue, value to val, and type to
                    // paramType.
                    contentValues.put("filterKey", filterParam.filter_key);
                    contentValues.put("gpu_cmd", filterParam.gpu_cmd);
                    contentValues.put("paramKey", filterParam.key);
                    contentValues.put("cmdType", filterParam.cmdType);
                    contentValues.put("defaultValue", filterParam.defaultValue);
                    contentValues.put("maxValue", filterParam.max);
                    contentValues.put("minValue", filterParam.min);
                    contentValues.put("val", filterParam.value);
                    contentValues.put("paramType", filterParam.type);
                    contentValues.put("step", filterParam.step);
                    long rawId = writableDatabase.insertWithOnConflict("filter_param_table",
                            null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    if (rawId < 0) {
                        hasError = true;
                    }
                }
                // Committed even when hasError is set, so the rows that did insert remain.
                writableDatabase.setTransactionSuccessful();
                return !hasError;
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

    @Override
    public boolean update(Map<String, PGFilterParam> obj) {
        return false;
    }

    @Override
    public boolean unInstall(Map<String, PGFilterParam> obj) {
        return false;
    }

    /**
     * productId is ignored. Every row in filter_param_table is deleted.
     */
    @Override
    public boolean unInstallAll(String productId) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                writableDatabase.delete("filter_param_table", null, null);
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
