/*
 * Builds a PGFontResItem from one JSON text.
 */
package us.renbenix.resource.font.json;

import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.font.model.PGFontResItem;
import us.renbenix.resource.lib.json.IJsonParser;

/**
 * Parses one font item of an index.json: "name" (the font file) is required, "nick" and "lang"
 * are optional.
 */
public class PGFontResItemJsonParser implements IJsonParser<PGFontResItem> {

    @Override
    public PGFontResItem parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        PGFontResItem item = new PGFontResItem();
        item.name = object.getString("name");
        // A missing nick falls back to name, and a missing lang gives an empty string. A missing
        // name or invalid JSON throws JSONException.
        item.nick = object.optString("nick", item.name);
        item.lang = object.optString("lang");
        return item;
    }
}
