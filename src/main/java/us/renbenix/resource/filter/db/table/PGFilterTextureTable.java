/*
 * Gives the SQL that creates and drops filter_texture_table.
 */
package us.renbenix.resource.filter.db.table;

import us.renbenix.resource.lib.db.table.IPGDbTable;

/**
 * Textures of the filters, one per filter and texture slot. enableRotation is stored inverted.
 */
public class PGFilterTextureTable implements IPGDbTable {

    @Override
    public String createTableSQL() {
        // UNIQUE on filterKey and textureIndex allows one texture per slot of a filter. text_dir
        // holds the folder that render joins with textureName.
        return "CREATE TABLE IF NOT EXISTS filter_texture_table (filterKey TEXT, enableRotation INTEGER, textureIndex INTEGER, "
                + "textureName TEXT, textureType INTEGER, text_dir TEXT, UNIQUE (filterKey, textureIndex))";
    }

    @Override
    public String dropTableSQL() {
        return "DROP TABLE IF EXISTS filter_texture_table";
    }
}
