/*
 * Queries filter_cmd_table with an AND of equality conditions built from the given ContentValues.
 * It returns the rows as PGFilterCmd objects keyed by device. The database is opened through
 * PGProductDbHolder for each call and closed in finally, even on error.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterCmd;
import us.renbenix.resource.lib.db.PGProductDbHolder;

/**
 * Reads a filter's commands from filter_cmd_table, keyed by device.
 */
public class PGFilterCmdLoader {

    private final Context mContext;

    public PGFilterCmdLoader(Context context) {
        mContext = context;
    }

    /**
     * values are equality filters, e.g. filterKey and usage. Errors give the commands read so far.
     */
    public SparseArray<PGFilterCmd> load(ContentValues values) {
        SparseArray<PGFilterCmd> result = new SparseArray<>();
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        Cursor cursor = null;
        try {
            // E.g. filterKey=a and usage=make give filterKey = ? AND usage = ? with args [a,
            // make]. Empty values give an empty selection, which selects every row.
            StringBuilder where = new StringBuilder();
            String[] args = new String[values.size()];
            int i = 0;
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                where.append(i > 0 ? " AND " : "").append(entry.getKey()).append(" = ?");
                args[i++] = String.valueOf(entry.getValue());
            }
            cursor = db.query("filter_cmd_table", new String[]{"filterKey", "cmd", "device", "usage"},
                    where.toString(), args, null, null, null);
            while (cursor.moveToNext()) {
                PGFilterCmd cmd = new PGFilterCmd();
                cmd.filterKey = cursor.getString(0);
                cmd.cmd = cursor.getString(1);
                cmd.device = cursor.getInt(2);
                cmd.usage = cursor.getString(3);
                // A row with the same device replaces the earlier one. The table's uniqueness
                // means that filtering on filterKey and usage leaves at most one row per device.
                result.put(cmd.device, cmd);
            }
        } catch (Exception e) {
            // Any failure is printed, and the commands read until then are returned.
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
