/*
 * SQLiteOpenHelper for the product database, whose tables are supplied at runtime. Callers
 * register IPGDbTable objects through addTable, onCreate runs each one's create SQL, and onUpgrade
 * runs their drop SQL.
 */
package us.renbenix.resource.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import us.renbenix.resource.lib.db.table.IPGDbTable;
import us.renbenix.edit.sdk.core.utils.SdkLog;

/**
 * <p/>
 * 数据库及各张数据表
 */
public class PGProductDbHelper extends SQLiteOpenHelper {

    private final static String TAG = PGProductDbHelper.class.getSimpleName();

    public static final String DB_NAME = "pg_product.db";
    public static final int VERSION = 1;

    /**
     * Static registry shared by all helper instances, keyed by the hash of the table's class name,
     * so a second table of the same class replaces the first. Tables must be added before the
     * database is first created, because onCreate only sees what is registered at that moment.
     */
    private final static SparseArray<IPGDbTable> mTables = new SparseArray<>();

    public PGProductDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static void addTable(IPGDbTable table) {
        mTables.put(table.getClass().getName().hashCode(), table);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SdkLog.i(TAG, "Create database effect with tables: effect_type, effect");
        for (int i = 0; i < mTables.size(); i++) {
            db.execSQL(mTables.valueAt(i).createTableSQL());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLog.i(TAG, "Upgrade database from " + oldVersion + " to " + newVersion);
        // Drop statements run only when oldVersion is below 1, and no tables are recreated in this
        // method.
        if (oldVersion < 1) {
            for (int i = 0; i < mTables.size(); i++) {
                db.execSQL(mTables.valueAt(i).dropTableSQL());
            }
        }
    }
}
