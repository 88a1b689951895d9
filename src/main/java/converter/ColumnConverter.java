/*
 * Contract for mapping one Java field type to a database column type and value, in both
 * directions.
 */
package converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    Object toDbValue(T fieldValue);

    T loadFromCursor(Cursor cursor, int index);

    ColumnDbType getColumnDbType();
}
