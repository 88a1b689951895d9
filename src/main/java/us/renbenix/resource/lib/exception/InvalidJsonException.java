/*
 * A JSONException subtype, so code that catches JSONException also catches it.
 */
package us.renbenix.resource.lib.exception;

import org.json.JSONException;

/**
 * JSON that parses but lacks a field the resource library needs.
 */
public class InvalidJsonException extends JSONException {

    public InvalidJsonException(String message) {
        super(message);
    }
}
