/*
 * Models one filter resource built from a JSON description, with make and preview commands keyed
 * by device, parameters keyed by parameter key, and textures keyed by position. fromJson hands
 * each sub-object to PGFilterParam, PGFilterCmd or PGFilterTexture and then stamps it with the
 * filter key. clone gives the copy its own containers and its own parameter objects.
 */
package us.renbenix.resource.filter.model;

import android.util.SparseArray;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.PGProductResMgr;
import us.renbenix.resource.lib.model.PGResItem;

/**
 * 滤镜信息，包含滤镜参数，滤镜命令，纹理
 */
public class PGFilterResItem extends PGResItem implements Cloneable {

    public SparseArray<PGFilterCmd> makeCmd = new SparseArray<>();
    public SparseArray<PGFilterCmd> preCmd = new SparseArray<>();
    /**
     * Keys must be non-null, because ConcurrentHashMap rejects null keys.
     */
    public ConcurrentHashMap<String, PGFilterParam> params = new ConcurrentHashMap<>();
    public int textureRule;
    public SparseArray<PGFilterTexture> textures = new SparseArray<>();

    /**
     * On any JSONException the partly built item is dropped and a new empty one is returned. t,
     * subt and guid are read only to build the texture folders; this method does not store them on
     * the item.
     */
    public static PGFilterResItem fromJson(String jsonText){
        try {
            PGFilterResItem pgResItem = new PGFilterResItem();
            JSONObject jo = new JSONObject(jsonText);
            String key = jo.getString("key");
            String guid = jo.getString("guid");
            String t = jo.getString("t");
            String subt = jo.getString("subt");
            JSONObject paramsObj = jo.optJSONObject("params");
            JSONArray paramItems = paramsObj.optJSONArray("items");
            for (int i = 0; i < paramItems.length(); i++) {
                JSONObject paramObj = paramItems.optJSONObject(i);
                PGFilterParam param = PGFilterParam.fromJson(paramObj);
                param.filter_key = key;
                // A later parameter with the same key replaces an earlier one.
                pgResItem.params.put(param.key, param);
            }
            JSONObject cmdsObj = jo.optJSONObject("cmds");
            JSONArray makeCmd = cmdsObj.optJSONArray("makeCmd");
            //制作命令
            for (int i = 0, size = makeCmd.length(); i < size; i++) {
                JSONObject cmdObj = makeCmd.optJSONObject(i);
                PGFilterCmd cmd = PGFilterCmd.fromJson(cmdObj);
                cmd.filterKey = key;
                cmd.usage = "make";
                // SparseArray.put replaces by device, so only the last command for each device
                // survives.
                pgResItem.makeCmd.put(cmd.device, cmd);
            }
            //预览命令
            JSONArray precmd = cmdsObj.optJSONArray("preCmd");
            for (int i = 0, size = precmd.length(); i < size; i++) {
                JSONObject cmdObj = precmd.optJSONObject(i);
                PGFilterCmd cmd = PGFilterCmd.fromJson(cmdObj);
                cmd.filterKey = key;
                cmd.usage = "preview";
                pgResItem.preCmd.put(cmd.device, cmd);
            }

            JSONObject texturesObj = jo.optJSONObject("textures");
            // textures is optional: without it the item has no textures and textureRule stays 0,
            // while when it is present, rule is required.
            if (texturesObj != null) {
                JSONArray items = texturesObj.optJSONArray("items");
                for (int i = 0, size = items.length(); i < size; i++) {
                    PGFilterTexture textureItem = PGFilterTexture.fromJson(items.optJSONObject(i));
                    textureItem.filterKey = key;
                    // For example, key k1, t a, subt b and guid g1 give <install path>k1_a_b_g1, the
                    // item folder without the file name, which the renderer appends.
                    textureItem.dir = new StringBuilder(PGProductResMgr.instance().getPdtInstallPath("ft")).append(key).
                            append("_" + t).append("_" + subt + "_").append(guid).toString();
                    // Textures are keyed by their index in the JSON items array, which keeps the
                    // source order.
                    pgResItem.textures.put(i, textureItem);
                }
                pgResItem.textureRule = texturesObj.getInt("rule");
            }
            return pgResItem;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PGFilterResItem();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PGFilterResItem copy = (PGFilterResItem) super.clone();
        // SparseArray.clone copies the array but not its elements, so the copy shares its
        // PGFilterCmd and PGFilterTexture objects with the original.
        copy.makeCmd = makeCmd.clone();
        copy.preCmd = preCmd.clone();
        copy.textures = textures.clone();
        // A new map is needed because super.clone would share the original one, and each parameter
        // is cloned so that editing a copy's values leaves the original untouched.
        copy.params = new ConcurrentHashMap<String, PGFilterParam>();
        for (PGFilterParam param : params.values()) {
            PGFilterParam paramCopy = (PGFilterParam) param.clone();
            copy.params.put(paramCopy.key, paramCopy);
        }
        return copy;
    }
}
