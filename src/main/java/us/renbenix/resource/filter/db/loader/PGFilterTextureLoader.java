/*
 * Queries filter_texture_table with an AND of equality conditions from the given ContentValues,
 * sorted by textureIndex. It returns PGFilterTexture objects keyed 0, 1, 2 in that order. The
 * database is opened through PGProductDbHolder for each call and closed in finally.
 */
package us.renbenix.resource.filter.db.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.Map;

import us.renbenix.resource.filter.model.PGFilterTexture;
import us.renbenix.resource.lib.db.PGProductDbHolder;

/**
 * Reads a filter's textures from filter_texture_table, keyed by position in texture index order,
 * as PGFilterResItem.fromJson keys them.
 */
public class PGFilterTextureLoader {

    private final Context mContext;

    public PGFilterTextureLoader(Context context) {
        mContext = context;
    }

    /**
     * values are equality filters, e.g. filterKey. Errors give the textures read so far.
     */
    public SparseArray<PGFilterTexture> load(ContentValues values) {
        SparseArray<PGFilterTexture> result = new SparseArray<>();
        SQLiteDatabase db = PGProductDbHolder.instance().getWritableDatabase(mContext);
        Cursor cursor = null;
        try {
            StringBuilder where = new StringBuilder();
            String[] args = new String[values.size()];
            int i = 0;
            // Empty values give an empty selection, which selects the textures of every filter.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                where.append(i > 0 ? " AND " : "").append(entry.getKey()).append(" = ?");
                args[i++] = String.valueOf(entry.getValue());
            }
            // The ascending sort is what makes the position keys follow the texture slots. Columns
            // are read back by position below.
            cursor = db.query("filter_texture_table", new String[]{"filterKey", "enableRotation", "textureIndex",
                    "textureName", "textureType", "text_dir"}, where.toString(), args, null, null, "textureIndex ASC");
            while (cursor.moveToNext()) {
                PGFilterTexture texture = new PGFilterTexture();
                texture.filterKey = cursor.getString(0);
                // PGFilterTextureInstaller stores the flag inverted: 0 means rotation enabled.
                texture.enableRotation = cursor.getInt(1) == 0;
                texture.index = cursor.getInt(2);
                texture.name = cursor.getString(3);
                texture.type = cursor.getInt(4);
                texture.dir = cursor.getString(5);
                // Keys are positions, not slots: slots 2 and 5 are stored under 0 and 1. The slot
                // stays in texture.index, which render binds to.
                result.put(result.size(), texture);
            }
        } catch (Exception e) {
            // Errors are printed, and the textures read so far are returned, still keyed from 0.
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
