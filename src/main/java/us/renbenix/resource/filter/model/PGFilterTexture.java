/*
 * Holds one texture entry of a filter, built either from JSON or from a filter_texture_table row.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A texture image of a filter: the file dir/name, bound to texture slot index.
 */
public class PGFilterTexture {

    public String filterKey;

    /**
     * Not read from JSON. PGFilterTextureLoader fills it from text_dir, and render joins it with
     * name by File.separator.
     */
    public String dir;

    public String name;

    /**
     * Renderer image slot that the texture is loaded into and later cleared from.
     */
    public int index;

    public int type;

    public boolean enableRotation;

    /**
     * Reads "name" and "index" (required), "type" and "enableRotation" (optional).
     */
    public static PGFilterTexture fromJson(JSONObject jsonObject) throws JSONException {
        PGFilterTexture texture = new PGFilterTexture();
        texture.name = jsonObject.getString("name");
        texture.index = jsonObject.getInt("index");
        texture.type = jsonObject.optInt("type", 0);
        // Read as given here; only the database copy is inverted.
        texture.enableRotation = jsonObject.optBoolean("enableRotation", false);
        return texture;
    }
}
