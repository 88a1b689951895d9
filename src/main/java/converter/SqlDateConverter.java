/*
 * Same mapping as DateConverter for java.sql.Date: epoch milliseconds in an INTEGER column, null
 * kept as NULL, and a new java.sql.Date built from the long on read.
 */
package converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public class SqlDateConverter implements ColumnConverter<java.sql.Date> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

    @Override
    public Object toDbValue(java.sql.Date fieldValue) {
        return fieldValue != null ? fieldValue.getTime() : null;
    }

    @Override
    public java.sql.Date loadFromCursor(Cursor cursor, final int index) {
        return cursor.isNull(index) ? null : new java.sql.Date(cursor.getLong(index));
    }
}
