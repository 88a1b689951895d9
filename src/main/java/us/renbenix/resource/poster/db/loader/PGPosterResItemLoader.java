/*
 * Rebuilds poster models from poster_res_table rows. loadList turns the given values into a WHERE
 * clause of equality tests and reads the matching rows in ROWID order. It parses each row's
 * resJson with Gson, then overwrites the identifying fields from their own columns. load returns
 * the first of these. Every call takes the database from PGProductDbHolder and calls the holder's
 * close in finally.
 */
package us.renbenix.resource.poster.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.resource.lib.db.PGProductDbHolder;
import us.renbenix.resource.lib.db.loader.IPGDataLoader;
import us.renbenix.resource.poster.model.PGPosterResItem;

/**
 * Reads posters from poster_res_table, e.g. by "resGuid", in install order.
 */
public class PGPosterResItemLoader implements IPGDataLoader<PGPosterResItem> {

    /**
     * The context handed to the holder on each database request.
     */
    private final Context mContext;

    public PGPosterResItemLoader(Context context) {
        mContext = context;
    }

    @Override
    public PGPosterResItem load(ContentValues values) {
        List<PGPosterResItem> list = loadList(values);
        // The first match in install order, or null when nothing matches.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * values are equality filters on poster_res_table columns. Errors give the posters read so far.
     */
    @Override
    public List<PGPosterResItem> loadList(ContentValues values) {
        List<PGPosterResItem> result = new ArrayList<>();
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            // One bind argument for each filter, filled in the order the " = ?" markers are
            // appended.
            String[] args = new String[values.size()];
            int i = 0;
            // Example: the filter resGuid=g1 gives "resGuid = ?" with args {"g1"}; an empty filter
            // leaves the clause empty and every poster is read.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                where.append(i > 0 ? " AND " : "").append(entry.getKey()).append(" = ?");
                // String.valueOf turns a null value into the text "null".
                args[i++] = String.valueOf(entry.getValue());
            }
            // The indexes read below follow the order of this projection.
            cursor = db.query("poster_res_table", new String[]{"resGuid", "resPid", "resKey", "resType", "resSubType", "resJson"},
                    where.toString(), args, null, null, "ROWID ASC");
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                // A NULL resJson parses to null and the next line throws; the catch then returns
                // only the posters before this row.
                PGPosterResItem item = gson.fromJson(cursor.getString(5), PGPosterResItem.class);
                // The column values replace those parsed from the JSON, so the columns decide the
                // poster's identity.
                item.guid = cursor.getString(0);
                item.pid = cursor.getString(1);
                item.key = cursor.getString(2);
                item.type = cursor.getString(3);
                item.subType = cursor.getString(4);
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs after success or failure, so the holder's close always pairs with the request
            // above.
            PGProductDbHolder.instance().close();
        }
        return result;
    }
}
