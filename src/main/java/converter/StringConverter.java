/*
 * Passes String values unchanged into a TEXT column and reads them back with getString; a NULL
 * column reads as null.
 */
package converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public class StringConverter implements ColumnConverter<String> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }

    @Override
    public Object toDbValue(String fieldValue) {
        return fieldValue;
    }

    @Override
    public String loadFromCursor(Cursor cursor, final int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
