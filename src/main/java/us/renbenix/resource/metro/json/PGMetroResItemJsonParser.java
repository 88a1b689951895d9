/*
 * Gson fills a PGMetroResItem by matching JSON keys to field names; keys with no field are
 * ignored, and missing keys leave their fields null.
 */
package us.renbenix.resource.metro.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import us.renbenix.resource.lib.json.IJsonParser;
import us.renbenix.resource.metro.model.PGMetroResItem;

/**
 * Parses one metro item of an index.json; its fields carry the model's names.
 */
public class PGMetroResItemJsonParser implements IJsonParser<PGMetroResItem> {

	@Override
	public PGMetroResItem parse(String json) throws JSONException {
		try {
			return new Gson().fromJson(json, PGMetroResItem.class);
		} catch (JsonParseException e) {
			// Gson's parse failures are rethrown as JSONException so callers of IJsonParser handle
			// one exception type; only the message carries over.
			throw new JSONException(e.getMessage());
		}
	}
}
