/*
 * Contract that each store table's accessor implements for its row type T; the caller owns the
 * open database and passes it on every call.
 */
package us.renbenix.resource.store.db.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes one store table on a database the caller opened.
 */
public interface IProductCRUD<T> {

    void delete(ContentValues cvs, SQLiteDatabase db);

    void update(T data, SQLiteDatabase db);

    long insert(T data, SQLiteDatabase db);

    T query(SQLiteDatabase db, ContentValues cvs);
}
