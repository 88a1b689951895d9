/*
 * Writes metro item rows into metro_item_table through the database handed out by
 * PGProductDbHolder. install converts one PGMetroItem to ContentValues and inserts it in its own
 * transaction. unInstallAll deletes every row of the table, and both methods close the holder when
 * done. unInstall and update do nothing and report success. Without a Context no database work is
 * done and true is returned.
 */
package us.renbenix.resource.metro.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.metro.model.PGMetroItem;

public class PGMetroItemInstaller implements IPGDataInstaller<PGMetroItem> {

    private final Context mContext;

    public PGMetroItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean unInstallAll(String type) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // Null where clause and arguments delete every row; the table name is the same one
                // install writes to.
                db.delete("metro_item_table", null, null);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean unInstall(PGMetroItem res) {
        return true;
    }

    @Override
    public boolean install(PGMetroItem res) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("guid", res.guid);
                // parent holds the owning resource's guid, which PGMetroResItemInstaller assigns
                // before calling install.
                values.put("parent", res.parent);
                values.put("filter", res.filter);
                values.put("shape", res.shape);
                // The model's itemType is stored under the column name resType.
                values.put("resType", res.itemType);
                values.put("dataType", res.dataType);
                values.put("frame", res.frame);
                values.put("font", res.font);
                values.put("fontSize", res.fontSize);
                values.put("rowCount", res.rowCount);
                values.put("text", res.text);
                values.put("textOri", res.textOri);
                values.put("textColor", res.textColor);
                values.put("lineSpacing", res.lineSpacing);
                values.put("charSpacing", res.charSpacing);
                values.put("horAlign", res.horAlign);
                values.put("verAlign", res.verAlign);
                values.put("horFlip", res.horFlip);
                values.put("verFlip", res.verFlip);
                values.put("iconPath", res.iconPath);
                values.put("suspension", res.suspension);

                // CONFLICT_REPLACE deletes any existing row that clashes with the new one on a
                // unique or primary key before inserting, so reinstalling the same item overwrites
                // it; -1 signals an insert error.
                long result = db.insertWithOnConflict(
                        "metro_item_table",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );
                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls the insert back.
                if (result < 0) {
                    return false;
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                PGProductDbHolder.instance().close();
            }
        }
        return true;
    }

    @Override
    public boolean update(PGMetroItem res) {
        return true;
    }

}
