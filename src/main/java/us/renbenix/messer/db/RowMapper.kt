/*
 * Passes each database row through unchanged as its column-name-to-value map.
 */
package us.renbenix.messer.db

import org.jetbrains.anko.db.MapRowParser

class RowMapper : MapRowParser<Map<String, Any>> {
    override fun parseRow(columns: Map<String, Any?>): Map<String, Any> {
        return columns as Map<String, Any>
    }

}
