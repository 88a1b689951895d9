/*
 * Queries filter_param_table with an AND of equality conditions built from the given
 * ContentValues. Each row is mapped to a PGFilterParam keyed by its paramKey. The database is
 * opened through PGProductDbHolder for the call and closed in finally.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.renbenix.resource.filter.model.PGFilterParam;
import us.renbenix.resource.lib.db.PGProductDbHolder;

/**
 * Reads a filter's parameters from filter_param_table, keyed by parameter key.
 */
public class PGFilterParamLoader {

    private final Context mContext;

    public PGFilterParamLoader(Context context) {
        mContext = context;
    }

    /**
     * values are equality filters, e.g. filterKey. Errors give the parameters read so far.
     */
    public ConcurrentHashMap<String, PGFilterParam> load(ContentValues values) {
        ConcurrentHashMap<String, PGFilterParam> result = new ConcurrentHashMap<>();
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            // There is one bound arg per pair, turned to text with String.valueOf; e.g.
            // filterKey=a gives filterKey = ? with [a].
            String[] args = new String[values.size()];
            int i = 0;
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                where.append(i > 0 ? " AND " : "").append(entry.getKey()).append(" = ?");
                args[i++] = String.valueOf(entry.getValue());
            }
            // Columns are read back by position, so their order here must match the getX indexes
            // below. val feeds value, and paramType feeds type.
            cursor = db.query("filter_param_table", new String[]{"filterKey", "gpu_cmd", "paramKey", "cmdType",
                    "defaultValue", "maxValue", "minValue", "val", "paramType", "step"}, where.toString(), args, null, null, null);
            while (cursor.moveToNext()) {
                PGFilterParam param = new PGFilterParam();
                param.filter_key = cursor.getString(0);
                param.gpu_cmd = cursor.getString(1);
                param.key = cursor.getString(2);
                param.cmdType = cursor.getString(3);
                param.defaultValue = cursor.getString(4);
                param.max = cursor.getInt(5);
                param.min = cursor.getInt(6);
                param.value = cursor.getString(7);
                param.type = cursor.getString(8);
                param.step = cursor.getInt(9);
                // ConcurrentHashMap rejects null keys, so a row with a null paramKey throws and
                // ends the read through the catch. A duplicate key keeps the later row.
                result.put(param.key, param);
            }
        } catch (Exception e) {
            // Errors are printed, and the params read before them are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            PGProductDbHolder.instance().close();
        }
        return result;
    }
}
