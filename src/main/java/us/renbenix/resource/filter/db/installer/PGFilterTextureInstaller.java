/*
 * Writes filter texture rows into filter_texture_table and can clear that table. Unlike the
 * command and parameter installers, install stops at the first row whose insert returns a negative
 * id. It then returns false without marking the transaction successful, so endTransaction rolls
 * back every row from that call. A null Context makes install and unInstallAll return true without
 * database work. Exceptions are printed and yield false.
 */
package us.renbenix.resource.filter.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import us.renbenix.resource.filter.model.PGFilterTexture;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFilterTextureInstaller implements IPGDataInstaller<SparseArray<PGFilterTexture>> {
    private final Context mContext;

    public PGFilterTextureInstaller(Context context) {
        mContext = context;
    }

    /**
     * Walks the SparseArray by index, which is ascending key order. An empty array inserts nothing
     * and returns true.
     */
    @Override
    public boolean install(SparseArray<PGFilterTexture> textureArray) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                ContentValues contentValues = new ContentValues();
                int listSize = textureArray.size();
                for (int i = 0; i < listSize; i++) {
                    PGFilterTexture filterTexture = textureArray.valueAt(i);
                    contentValues.clear();
                    contentValues.put("filterKey", filterTexture.filterKey);
                    // The column gets 1 when enableRotation is false and 0 when it is true, so any
                    // reader of this column must use the same mapping.
                    contentValues.put("enableRotation", !filterTexture.enableRotation ? 1 : 0);
                    contentValues.put("textureIndex", filterTexture.index);
                    contentValues.put("textureName", filterTexture.name);
                    contentValues.put("textureType", filterTexture.type);
                    contentValues.put("text_dir", filterTexture.dir);
                    long rawId = writableDatabase.insertWithOnConflict("filter_texture_table",
                            null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    if (rawId < 0) {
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
     * Does nothing and returns false.
     */
    @Override
    public boolean update(SparseArray<PGFilterTexture> obj) {
        return false;
    }

    @Override
    public boolean unInstall(SparseArray<PGFilterTexture> obj) {
        return false;
    }

    /**
     * productId is ignored. Every row in filter_texture_table is deleted.
     */
    @Override
    public boolean unInstallAll(String productId) {
        if (mContext != null) {
            SQLiteDatabase writableDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                writableDatabase.beginTransaction();
                writableDatabase.delete("filter_texture_table", null, null);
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
