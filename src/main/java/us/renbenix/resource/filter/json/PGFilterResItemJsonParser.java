/*
 * Parses a filter item's JSON text by delegating to PGFilterResItem.fromJson, whose JSONException
 * passes through to the caller.
 */
package us.renbenix.resource.filter.json;

import org.json.JSONException;

import us.renbenix.resource.filter.model.PGFilterResItem;
import us.renbenix.resource.lib.json.IJsonParser;

/**
 * Parses one filter item of an index.json.
 */
public class PGFilterResItemJsonParser implements IJsonParser<PGFilterResItem> {

    @Override
    public PGFilterResItem parse(String json) throws JSONException {
        return PGFilterResItem.fromJson(json);
    }
}
