// Stand-in for Anko's SQLite helpers (anko-sqlite; Anko is not served by Maven Central).
// Only the members the app calls: select(table).parseList(MapRowParser) reads every row of a table,
// or with whereSimple(selection, args) the rows that match.
package org.jetbrains.anko.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

interface MapRowParser<out T> {
    fun parseRow(columns: Map<String, Any?>): T
}

fun SQLiteDatabase.select(tableName: String): SelectQueryBuilder = SelectQueryBuilder(this, tableName)

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String) {
    private var selection: String? = null
    private var selectionArgs: Array<out String>? = null

    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = args
        return this
    }

    /**
     * One map per row, column name to value, in the table's column order.
     */
    fun <T> parseList(parser: MapRowParser<T>): List<T> {
        val list = ArrayList<T>()
        db.query(tableName, null, selection, selectionArgs, null, null, null).use { cursor ->
            val names = cursor.columnNames
            while (cursor.moveToNext()) {
                val row = LinkedHashMap<String, Any?>()
                for (i in names.indices) {
                    row[names[i]] = value(cursor, i)
                }
                list.add(parser.parseRow(row))
            }
        }
        return list
    }

    private fun value(cursor: Cursor, index: Int): Any? = when (cursor.getType(index)) {
        Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index)
        Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index)
        Cursor.FIELD_TYPE_STRING -> cursor.getString(index)
        Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(index)
        else -> null
    }
}
