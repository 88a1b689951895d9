/*
 * Stores java.util.Date as epoch milliseconds in an INTEGER column and rebuilds it from the long;
 * null stays NULL.
 */
package converter;

import android.database.Cursor;

import java.util.Date;

import org.xutils.db.sqlite.ColumnDbType;

public class DateConverter implements ColumnConverter<Date> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

    @Override
    public Object toDbValue(Date fieldValue) {
        return fieldValue != null ? fieldValue.getTime() : null;
    }

    @Override
    public Date loadFromCursor(Cursor cursor, final int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
