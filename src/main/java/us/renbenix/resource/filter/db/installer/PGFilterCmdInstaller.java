/*
 * Writes filter command rows into filter_cmd_table and can clear that table. install inserts every
 * value of the SparseArray in one transaction, replacing rows on conflict. The transaction is
 * marked successful even when some rows fail, but install reports false if any insert returned a
 * negative row id or an exception occurred. A null Context makes install and unInstallAll return
 * true without touching the database. Each call closes the shared holder when it finishes.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFilterCmdInstaller implements IPGDataInstaller<SparseArray<PGFilterCmd>> {
    private final Context mContext;

    public PGFilterCmdInstaller(Context context) {
        mContext = context;
    }

    /**
     * Iterates with valueAt over indices 0 to size()-1, which is ascending key order. An empty
     * array commits an empty transaction and returns true.
     */
    @Override
    public boolean install(SparseArray<PGFilterCmd> filterCmdSparseArray) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                int listSize = filterCmdSparseArray.size();
                boolean hasError = false;
                for (int i = 0; i < listSize; i++) {
                    PGFilterCmd filterCmd = filterCmdSparseArray.valueAt(i);
                    contentValues.clear();
                    contentValues.put("filterKey", filterCmd.filterKey);
                    contentValues.put("cmd", filterCmd.cmd);
                    contentValues.put("device", filterCmd.device);
                    contentValues.put("usage", filterCmd.usage);
                    long rawId = writableDatabase.insertWithOnConflict("filter_cmd_table",
                            null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    if (rawId < 0) {
                        hasError = true;
                    }
                }
                // Reached even when hasError is set, so rows that did insert are kept while the
                // method still returns false.
                writableDatabase.setTransactionSuccessful();
                return !hasError;
            } catch (Exception e) {
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing and returns false.
     */
    @Override
    public boolean update(SparseArray<PGFilterCmd> obj) {
        return false;
    }

    @Override
    public boolean unInstall(SparseArray<PGFilterCmd> obj) {
        return false;
    }

    /**
     * productId is ignored. Every row in filter_cmd_table is deleted.
     */
    @Override
    public boolean unInstallAll(String productId) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                writableDatabase.delete("filter_cmd_table", null, null);
                writableDatabase.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
            } finally {
                writableDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
            return false;
        }
        return true;
    }
}
