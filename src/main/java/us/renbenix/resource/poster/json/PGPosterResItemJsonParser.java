/*
 * Turns one poster item's JSON text into a PGPosterResItem by Gson field-name mapping, and reports
 * malformed input as the JSONException that IJsonParser declares.
 */
package us.renbenix.resource.poster.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import us.renbenix.resource.lib.json.IJsonParser;
import us.renbenix.resource.poster.model.PGPosterResItem;

/**
 * Parses one poster item of an index.json; its fields carry the model's names.
 */
public class PGPosterResItemJsonParser implements IJsonParser<PGPosterResItem> {

    @Override
    public PGPosterResItem parse(String json) throws JSONException {
        try {
            // A new Gson is built on each call; fields absent from the JSON stay null and unknown
            // JSON fields are ignored.
            return new Gson().fromJson(json, PGPosterResItem.class);
        } catch (JsonParseException e) {
            // Only the message is carried over; the Gson cause is not attached.
            throw new JSONException(e.getMessage());
        }
    }
}
