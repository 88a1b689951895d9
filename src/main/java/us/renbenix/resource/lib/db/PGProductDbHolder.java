/*
 * Process-wide singleton that shares one writable product database among callers through a
 * reference count. Each getWritableDatabase call increments the count, each close decrements it,
 * and the database and helper are closed only when the count reaches zero. Every get must
 * therefore be paired with exactly one close, as the installers do in their finally blocks.
 */
package us.renbenix.resource.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * 数据控制中心
 */
public class PGProductDbHolder {
    private static final PGProductDbHolder DB_HOLDER = new PGProductDbHolder();

    private SQLiteDatabase mDb;
    private PGProductDbHelper mDbHelper;
    private int mReferenceCount;

    private PGProductDbHolder() {
    }

    public static PGProductDbHolder instance() {
        return DB_HOLDER;
    }

    public static void addTable(IPGDbTable table) {
        PGProductDbHelper.addTable(table);
    }

    public synchronized void close() {
        boolean close;
        synchronized (this) {
            // The count drops before the check: with two users the first close goes 2→1 and
            // returns, and the second goes 1→0 and closes.
            close = --mReferenceCount == 0;
        }
        if (!close) {
            return;
        }

        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        mDb = null;

        if (mDbHelper != null) {
            mDbHelper.close();
        }
        mDbHelper = null;
    }

    public synchronized SQLiteDatabase getWritableDatabase(final Context context) {
        if (mDbHelper == null) {
            mDbHelper = new PGProductDbHelper(context, PGProductDbHelper.DB_NAME, null, PGProductDbHelper.VERSION);
        }
        ++mReferenceCount;
        // Opens the database on first use, or again after the last close released it.
        if (mDb == null || !mDb.isOpen()) {
            mDb = mDbHelper.getWritableDatabase();
        }
        return mDb;
    }
}
