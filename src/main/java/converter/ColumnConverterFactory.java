/*
 * Maps Java field types, looked up by class name, to the ColumnConverter that stores them. A
 * static block registers the built-in converters, sharing one instance between each primitive and
 * its boxed type. A class that itself implements ColumnConverter is instantiated on first request
 * and cached under its own name. getConverter throws for an unsupported type, while isSupported
 * answers false instead.
 */
package converter;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import log.Logger;

import org.xutils.db.sqlite.ColumnDbType;

public final class ColumnConverterFactory {

    /**
     * Keyed by Class.getName(), so "int" and "java.lang.Integer" are separate keys that point to
     * the same converter.
     */
    private final static ConcurrentHashMap<String, ColumnConverter> converters = new ConcurrentHashMap<String, ColumnConverter>();

    static {
        BooleanConverter booleanColumnConverter = new BooleanConverter();
        converters.put(boolean.class.getName(), booleanColumnConverter);
        converters.put(Boolean.class.getName(), booleanColumnConverter);

        ByteArrayConverter byteArrayColumnConverter = new ByteArrayConverter();
        converters.put(byte[].class.getName(), byteArrayColumnConverter);

        ByteConverter byteColumnConverter = new ByteConverter();
        converters.put(byte.class.getName(), byteColumnConverter);
        converters.put(Byte.class.getName(), byteColumnConverter);

        CharacterConverter characterColumnConverter = new CharacterConverter();
        converters.put(char.class.getName(), characterColumnConverter);
        converters.put(Character.class.getName(), characterColumnConverter);

        DateConverter dateColumnConverter = new DateConverter();
        converters.put(Date.class.getName(), dateColumnConverter);

        DoubleConverter doubleColumnConverter = new DoubleConverter();
        converters.put(double.class.getName(), doubleColumnConverter);
        converters.put(Double.class.getName(), doubleColumnConverter);

        FloatConverter floatColumnConverter = new FloatConverter();
        converters.put(float.class.getName(), floatColumnConverter);
        converters.put(Float.class.getName(), floatColumnConverter);

        IntegerConverter integerColumnConverter = new IntegerConverter();
        converters.put(int.class.getName(), integerColumnConverter);
        converters.put(Integer.class.getName(), integerColumnConverter);

        LongConverter longColumnConverter = new LongConverter();
        converters.put(long.class.getName(), longColumnConverter);
        converters.put(Long.class.getName(), longColumnConverter);

        ShortConverter shortColumnConverter = new ShortConverter();
        converters.put(short.class.getName(), shortColumnConverter);
        converters.put(Short.class.getName(), shortColumnConverter);

        SqlDateConverter sqlDateColumnConverter = new SqlDateConverter();
        converters.put(java.sql.Date.class.getName(), sqlDateColumnConverter);

        StringConverter stringColumnConverter = new StringConverter();
        converters.put(String.class.getName(), stringColumnConverter);
    }

    public static ColumnConverter getConverter(Class<?> columnType) {
        ColumnConverter result = null;
        if (converters.containsKey(columnType.getName())) {
            result = converters.get(columnType.getName());
        } else if (ColumnConverter.class.isAssignableFrom(columnType)) {
            try {
                result = (ColumnConverter) columnType.newInstance();
                // Two threads can each create an instance here at the same time; the later put
                // replaces the earlier one, and both instances work.
                if (result != null) converters.put(columnType.getName(), result);
            } catch (Throwable ex) {
                // A failed instantiation is only logged; result stays null, so the exception below
                // is thrown.
                Logger.error(ex.getMessage(), ex);
            }
        }
        // Reached both for unknown types and for converter classes that could not be built.
        if (result == null) {
            throw new RuntimeException(
                    "Database Column Not Support: "
                            + columnType.getName()
                            + ", please impl ColumnConverter or use ColumnConverterFactory#registerColumnConverter(...)");
        }

        return result;
    }

    public static ColumnDbType getColumnDbType(Class<?> columnType) {
        // Throws the same RuntimeException as getConverter for an unsupported type.
        return getConverter(columnType).getColumnDbType();
    }

    /**
     * Follows the same lookup and caching as getConverter, but returns false instead of throwing
     * or logging.
     */
    public static boolean isSupported(Class<?> columnType) {
        if (converters.containsKey(columnType.getName()))
            return true;
        if (ColumnConverter.class.isAssignableFrom(columnType)) {
            try {
                ColumnConverter result = (ColumnConverter) columnType.newInstance();
                if (result != null)
                    converters.put(columnType.getName(), result);
                return result != null;
            } catch (Throwable ex) {
                return false;
            }
        }
        return false;
    }
}
