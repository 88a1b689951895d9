/*
 * Stores Boolean fields as 1/0 in an INTEGER column and keeps null as SQL NULL. When reading, only
 * exactly 1 gives true, so a stored 2 reads as false.
 */
package converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public class BooleanConverter implements ColumnConverter<Boolean> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

    @Override
    public Object toDbValue(Boolean fieldValue) {
        return fieldValue != null ? (fieldValue ? 1 : 0) : null;
    }

    @Override
    public Boolean loadFromCursor(final Cursor cursor, final int index) {
        return cursor.isNull(index) ? null : (cursor.getInt(index) == 1);
    }
}
