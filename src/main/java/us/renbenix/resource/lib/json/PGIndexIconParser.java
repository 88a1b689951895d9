/*
 * Turns the "icons" array of a JSON object into PGProductIcon entries. Each entry's "key" and
 * "value" are copied into key and uri, and perfectProductIcon later makes each uri a full path by
 * prefixing a resource folder.
 */
package us.renbenix.resource.lib.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductIcon;

/**
 * 首页图标解析器
 */
public class PGIndexIconParser implements IJsonParser<List<PGProductIcon>> {
    @Override
    public List<PGProductIcon> parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // A missing or non-array "icons" gives an empty list; malformed root JSON throws
        // JSONException to the caller.
        JSONArray jsonArray = jsonObject.optJSONArray("icons");
        List<PGProductIcon> result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                PGProductIcon productCategory = new PGProductIcon();
                // optString yields an empty string when a field is absent, so such icons get ""
                // rather than null.
                productCategory.key = optJSONObject.optString("key");
                productCategory.uri = optJSONObject.optString("value");
                result.add(productCategory);
            }
        }
        return result;
    }

    /**
     * Plain concatenation, so resFolderPath must carry any needed separator. Calling this twice prefixes
     * twice. A null list is ignored.
     */
    public static void perfectProductIcon(List<PGProductIcon> list, String resFolderPath) {
        if (list == null) return;
        for (PGProductIcon item : list) {
            //完善url地址
            item.uri = resFolderPath + item.uri;
        }
    }
}
