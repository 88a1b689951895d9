/*
 * Stores a Character as its UTF-16 code unit in an INTEGER column ('A' becomes 65) and casts it
 * back when read; null stays NULL.
 */
package converter;

import android.database.Cursor;

import org.xutils.db.sqlite.ColumnDbType;

public class CharacterConverter implements ColumnConverter<Character> {
    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }

    @Override
    public Object toDbValue(Character fieldValue) {
        return fieldValue != null ? (int) fieldValue : null;
    }

    @Override
    public Character loadFromCursor(Cursor cursor, final int index) {
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }
}
