/*
 * Holds one filter command, built either from JSON or from a filter_cmd_table row.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A render command of a filter, for one device class. usage is "make" or "preview".
 */
public class PGFilterCmd {

    public String cmd;

    /**
     * Key of the command in the SparseArray that PGFilterCmdLoader returns.
     */
    public int device;

    public String filterKey;

    public String usage;

    /**
     * Reads "cmd" (required) and "device" (0 when absent).
     */
    public static PGFilterCmd fromJson(JSONObject jsonObject) throws JSONException {
        PGFilterCmd filterCmd = new PGFilterCmd();
        // fromJson leaves filterKey and usage null, while PGFilterCmdLoader fills all four fields.
        filterCmd.cmd = jsonObject.getString("cmd");
        filterCmd.device = jsonObject.optInt("device", 0);
        return filterCmd;
    }
}
