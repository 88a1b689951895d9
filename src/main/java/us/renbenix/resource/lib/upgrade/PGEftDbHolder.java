/*
 * Keeps one shared, lazily opened handle to pg_effect.db at a fixed path, reused until close is
 * called.
 */
package us.renbenix.resource.lib.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * @description  配合升级使用读写pg_effect.db
 */
public class PGEftDbHolder {

    private static final PGEftDbHolder DB_HOLDER = new PGEftDbHolder();

    private SQLiteDatabase mDb;

    private PGEftDbHolder() {

    }

    public static PGEftDbHolder instance() {
        return DB_HOLDER;
    }

    public void close() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
        // Clearing the field makes the next getWritableDatabase call open a new handle.
        mDb = null;
    }


    /**
     * Returns the open handle if there is one, otherwise opens the file again; the context
     * argument is not used.
     */
    public SQLiteDatabase getWritableDatabase(Context context) {
        if (mDb != null && mDb.isOpen()) {
            return mDb;
        }
        mDb = SQLiteDatabase.openDatabase("/data/data/us.renbenix.selfie/databases/pg_effect.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return mDb;
    }
}
