/*
 * Writes font records into font_res_table for the library's installer factory, which
 * PGFontAPI.init registers under "fo". Each write runs in its own transaction on
 * PGProductDbHolder's writable database and closes the holder afterwards.
 */
package us.renbenix.resource.font.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;

public class PGFontResItemInstaller implements IPGDataInstaller<PGFontResItem> {

	private final Context mContext;

	public PGFontResItemInstaller(Context context) {
		mContext = context;
	}
	
    /**
     * Inserts one row with the item's seven fields, or replaces it on a unique-key conflict; it
     * returns true only when a row id comes back, and true without writing when no Context was
     * given.
     */
    @Override
    public boolean install(PGFontResItem pgFontResItem) {
        boolean ret = false;

        if (mContext != null) {
            final SQLiteDatabase SQLiteDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);

            try {
                SQLiteDatabase.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("itemGuid", pgFontResItem.guid);
                values.put("resType", pgFontResItem.type);
                values.put("resSubType", pgFontResItem.subType);
                values.put("resKey", pgFontResItem.key);
                values.put("resName", pgFontResItem.name);
                values.put("resNick", pgFontResItem.nick);
                values.put("resLang", pgFontResItem.lang);

                long result = SQLiteDatabase.insertWithOnConflict("font_res_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                // insertWithOnConflict returns -1 on failure; the transaction is then left
                // unmarked, so endTransaction rolls it back.
                if (result < 0) {
                    ret = false;
                } else {
                    SQLiteDatabase.setTransactionSuccessful();
                    ret = true;
                }
            } catch (Exception e) {
                // An exception leaves ret false and the transaction is rolled back in finally.
                e.printStackTrace();
            } finally {
                SQLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        } else {
            ret = true;
        }

        return ret;
    }

	@Override
	public boolean update(PGFontResItem t) {
		return true;
	}

    @Override
    public boolean unInstall(PGFontResItem pgFontResItem) {
        return true;
    }

    /**
     * Deletes every row of font_res_table in one transaction, whatever subType is passed; an
     * exception returns false with nothing deleted.
     */
    @Override
    public boolean unInstallAll(String subType) {
        boolean ret;

        if (mContext != null) {
            final SQLiteDatabase SQLiteDatabase = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                SQLiteDatabase.beginTransaction();
                SQLiteDatabase.delete("font_res_table", null, null);
                SQLiteDatabase.setTransactionSuccessful();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            } finally {
                SQLiteDatabase.endTransaction();
                PGProductDbHolder.instance().close();
            }
        } else {
            ret = true;
        }

        return ret;
    }

}
