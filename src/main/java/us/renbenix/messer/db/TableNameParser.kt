/*
 * Turns each sqlite_master row into the table name held in its name column.
 */
package us.renbenix.messer.db

import org.jetbrains.anko.db.MapRowParser

class TableNameParser : MapRowParser<String> {
    override fun parseRow(columns: Map<String, Any?>): String {
        return columns["name"] as String
    }

}
