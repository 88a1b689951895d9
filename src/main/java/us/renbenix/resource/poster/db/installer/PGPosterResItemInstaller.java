/*
 * Stores poster models as rows of poster_res_table: a few identifying columns plus the whole model
 * as JSON, which PGPosterResItemLoader parses back. Every method takes the database from
 * PGProductDbHolder and calls the holder's close in finally. Failures are printed and reported as
 * false.
 */
package us.renbenix.resource.poster.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.poster.model.PGPosterResItem;

/**
 * Writes poster rows into poster_res_table. Reinstalling a poster replaces its row.
 */
public class PGPosterResItemInstaller implements IPGDataInstaller<PGPosterResItem> {

    private final Context mContext;

    public PGPosterResItemInstaller(Context context) {
        mContext = context;
    }

    @Override
    public boolean install(PGPosterResItem item) {
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        try {
            ContentValues values = new ContentValues();
            values.put("resGuid", item.guid);
            values.put("resPid", item.pid);
            values.put("resKey", item.key);
            values.put("resType", item.type);
            values.put("resSubType", item.subType);
            // The whole model goes into resJson, so fields that have no column of their own still
            // survive the round trip through the loader.
            values.put("resJson", new Gson().toJson(item));
            // insertWithOnConflict returns the new row id, or -1 when the insert fails, which
            // becomes false.
            return db.insertWithOnConflict("poster_res_table", null, values, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PGProductDbHolder.instance().close();
        }
    }

    @Override
    public boolean update(PGPosterResItem item) {
        // install already replaces on conflict, so an update is the same write.
        return install(item);
    }

    @Override
    public boolean unInstall(PGPosterResItem item) {
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        try {
            // Returns true even when no row had that guid.
            db.delete("poster_res_table", "resGuid = ?", new String[]{item.guid});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PGProductDbHolder.instance().close();
        }
    }

    @Override
    public boolean unInstallAll(String type) {
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        try {
            // A null where clause removes every poster row.
            db.delete("poster_res_table", null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PGProductDbHolder.instance().close();
        }
    }
}
