/*
 * Passes byte arrays straight through to and from a BLOB column; a NULL column reads as null.
 */
package converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public class ByteArrayConverter implements ColumnConverter<byte[]> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.BLOB;
    }

    @Override
    public Object toDbValue(byte[] fieldValue) {
        return fieldValue;
    }

    @Override
    public byte[] loadFromCursor(Cursor cursor, final int index) {
        return cursor.isNull(index) ? null : cursor.getBlob(index);
    }
}
