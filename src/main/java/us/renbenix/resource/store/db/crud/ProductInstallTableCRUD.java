/*
 * Records product pids in product_install_table together with an installed flag. Insert first
 * reads every stored pid through getAllInstallPid and skips any pid already present, writing the
 * rest inside one transaction. isInstalled and the query methods read the same table's pid and
 * is_installed columns, and filters are built from ContentValues as equality clauses joined by
 * AND.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.model.PGProductInstall;

/**
 * 已安装的商品Pid的安装状态
 */
public class ProductInstallTableCRUD implements IProductCRUD<List<PGProductInstall>> {
    public static final String[] PROJECTION_DETAIL = new String[]{
            "pid",
            "is_installed"
    };
    private Context mContext;

    public ProductInstallTableCRUD(Context context) {
        mContext = context;
    }

    @Override
    public void delete(ContentValues cvs, SQLiteDatabase db) {
        // A null filter becomes empty, so the WHERE string is empty and every row is deleted.
        if (cvs == null) {
            cvs = new ContentValues();
        }
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[cvs.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
            where.append(entry.getKey());
            where.append(" = ?");
            selectionArgs[i++] = String.valueOf(entry.getValue());
            if (i < cvs.keySet().size()) {
                where.append(" AND ");
            }
        }
        db.delete("product_install_table", where.toString(), selectionArgs);
    }

    @Override
    public void update(List<PGProductInstall> data, SQLiteDatabase db) {

    }

    /**
     * With an empty cvs, as insert passes it, every stored pid is returned; null comes back only
     * when the cursor is null.
     */
    public List<String> getAllInstallPid(SQLiteDatabase db, ContentValues cvs) {
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[cvs.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
            where.append(entry.getKey());
            where.append(" = ?");
            selectionArgs[i++] = String.valueOf(entry.getValue());
            if (i < cvs.keySet().size()) {
                where.append(" AND ");
            }
        }
        Cursor cursor = db.query("product_install_table", PROJECTION_DETAIL, where.toString(), selectionArgs, null, null, null, null);
        if (cursor != null) {
            List<String> pids = new ArrayList<String>();
            while (cursor.moveToNext()) {
                pids.add(cursor.getString(0));
            }
            cursor.close();
            return pids;
        }
        return null;
    }

    /**
     * 商品是否已安装
     */
    public boolean isInstalled(SQLiteDatabase db, String pid) {
        Cursor cursor = null;
        try {
            // Any row with this pid counts, whatever its is_installed value; the finally block
            // closes the cursor on both paths.
            cursor = db.query("product_install_table", PROJECTION_DETAIL, "pid = ?", new String[]{pid}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public long insert(List<PGProductInstall> data, SQLiteDatabase db) {
        if (data == null) {
            return -1;
        }
        long id = -1;
        // Without a Context nothing is written and the initial -1 is returned.
        if (mContext != null) {
            try {
                db.beginTransaction();
                ContentValues cvs = new ContentValues();
                // Stored pids are loaded once before the loop and pids inserted during this call
                // are not added to the list, so duplicates inside data each reach
                // insertWithOnConflict, where CONFLICT_REPLACE applies.
                List<String> installedPids = getAllInstallPid(db, cvs);
                for (PGProductInstall installData : data) {
                    // id is reused: if the last item is already stored, the method returns its
                    // position in installedPids rather than a row id; e.g. data [A new, B at index
                    // 3] returns 3. An empty list returns -1.
                    id = indexOf(installData.pid, installedPids);
                    if (id >= 0) {// 内部已包含，不需再次插入
                        continue;
                    }
                    cvs = new ContentValues();
                    cvs.put("pid", installData.pid);
                    cvs.put("type", installData.type);
                    cvs.put("is_installed", installData.isInstalled);
                    id = db.insertWithOnConflict("product_install_table", null, cvs, SQLiteDatabase.CONFLICT_REPLACE);
                    if (id < 0) {
                        // Returning before setTransactionSuccessful makes endTransaction in
                        // finally roll back every insert of this call.
                        return -1;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                db.endTransaction();
            }
        }
        return id;
    }

    /**
     * Linear search by equals, returning -1 when pids is null or has no match; pid must be
     * non-null.
     */
    private int indexOf(String pid, List<String> pids) {
        if (pids != null) {
            for (int i = 0, s = pids.size(); i < s; i++) {
                if (pid.equals(pids.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public List<PGProductInstall> query(SQLiteDatabase db, ContentValues cvs) {
        StringBuilder where = new StringBuilder();
        String[] selectionArgs = new String[cvs.size()];
        int i = 0;
        for (Map.Entry<String, Object> entry : cvs.valueSet()) {
            where.append(entry.getKey());
            where.append(" = ?");
            selectionArgs[i++] = String.valueOf(entry.getValue());
            if (i < cvs.keySet().size()) {
                where.append(" AND ");
            }
        }
        Cursor cursor = db.query("product_install_table", PROJECTION_DETAIL, where.toString(), selectionArgs, null, null, null, null);
        if (cursor != null) {
            List<PGProductInstall> list = new ArrayList<PGProductInstall>();
            PGProductInstall data;
            while (cursor.moveToNext()) {
                data = new PGProductInstall();
                data.pid = cursor.getString(0);
                // Only a stored 1 maps to true; 0 or any other integer is false. The type column
                // is not read back.
                data.isInstalled = cursor.getInt(1) == 1;
                list.add(data);
            }
            cursor.close();
            return list;
        }
        return null;
    }
}
