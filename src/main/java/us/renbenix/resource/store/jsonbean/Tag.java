/*
 * Gson-filled tag of the store tree; key is the tag's name, such as category or poster, whose json
 * the PG*Tag classes describe.
 */
package us.renbenix.resource.store.jsonbean;

import com.google.gson.JsonObject;

/**
 * A tag of the store tree. json stays a JSON tree so that toString gives JSON text.
 */
public class Tag {

    public String key;

    public String md5;

    public JsonObject json;
}
