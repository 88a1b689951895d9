/*
 * Stores a metro resource in metro_res_table and then each of its child items through
 * PGMetroItemInstaller, which writes them to metro_item_table. install inserts the resource row
 * inside a transaction and stamps every child with the resource's guid as parent. It marks the
 * transaction successful only once the resource row and all children went in. unInstallAll clears
 * only metro_res_table; unInstall and update report success without doing anything.
 */
package us.renbenix.resource.metro.db.installer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.installer.IPGDataInstaller;
import us.renbenix.resource.metro.model.PGMetroItem;
import us.renbenix.resource.metro.model.PGMetroResItem;

public class PGMetroResItemInstaller implements IPGDataInstaller<PGMetroResItem> {

    private final Context mContext;

    public PGMetroResItemInstaller(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean unInstallAll(String type) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                // Only the resource table is cleared here; rows in metro_item_table are removed by
                // PGMetroItemInstaller.unInstallAll.
                db.delete("metro_res_table", null, null);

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
    public boolean unInstall(PGMetroResItem res) {
        return true;
    }

    @Override
    public boolean install(PGMetroResItem res) {
        if (mContext != null) {
            SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("guid", res.guid);
                values.put("pid", res.pid);
                values.put("key", res.key);
                values.put("type", res.type);
                values.put("subType", res.subType);
                values.put("name", res.name);
                values.put("icon", res.icon);
                values.put("width", res.width);
                values.put("height", res.height);
                values.put("background", res.background);
                values.put("typeName", res.typeName);
                values.put("layoutType", res.layoutType);
                values.put("photoCount", res.photoCount);
                values.put("groupName", res.groupName);

                // An existing row clashing on a unique or primary key is replaced; -1 means the
                // insert failed, which returns false and lets endTransaction roll the row back.
                long result = db.insertWithOnConflict(
                        "metro_res_table",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                );
                if (result < 0) {
                    return false;
                }

                if (res.items != null) {
                    PGMetroItemInstaller metroItemInstaller = new PGMetroItemInstaller(mContext);
                    for (PGMetroItem item : res.items) {
                        // Setting the guid here is what ties each metro_item_table row to this
                        // resource; any parent value already in the model is overwritten.
                        item.parent = res.guid;
                        // A failing child returns false before setTransactionSuccessful, so this
                        // method's transaction ends without being marked successful.
                        if (!metroItemInstaller.install(item)) {
                            return false;
                        }
                    }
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
    public boolean update(PGMetroResItem res) {
        return true;
    }

}
