/*
 * Parses JSON text into a model and reports failures as JSONException.
 */
package us.renbenix.resource.lib.json;

import org.json.JSONException;

/**
 * Turns JSON text into a model.
 */
public interface IJsonParser<T> {

    T parse(String json) throws JSONException;
}
