/*
 * Parses the top-level "items" array of an index JSON package into PGResItem objects. Each
 * element's "subt" selects a type-specific parser from PGJsonParserFactory; the common fields t,
 * subt, key and guid are then set on the result. The static perfectResItem helpers fill pid
 * afterwards, either with a single package pid or by searching a category tree for the item's
 * guid.
 */
package us.renbenix.resource.lib.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGResItem;

/**
 * 只解析首页json包第一级别的item<br/>
 *     -不再主动解析生成category
 */

public class PGIndexItemParser implements IJsonParser<List<PGResItem>> {

    /**
     * 解析resItem
     */
    public PGResItem parseResItem(String json) throws JSONException {
        JSONObject rootObject = new JSONObject(json);
        //根据resItem类型找到对应的解析器
        String subT = rootObject.optString("subt");
        // The "subt" value picks the parser; an absent subt is passed as an empty string.
        IJsonParser<PGResItem> resItemIJsonParser = new PGJsonParserFactory<PGResItem>().createJsonParser(subT);
        PGResItem resItem = resItemIJsonParser.parse(rootObject.toString());
        // Set after the delegate parse, so these four values replace anything the sub-parser put
        // in the same fields.
        resItem.type = rootObject.optString("t");
        resItem.subType = rootObject.optString("subt");
        resItem.key = rootObject.optString("key");
        resItem.guid = rootObject.optString("guid");
        return resItem;
    }

    @Override
    public List<PGResItem> parse(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        List<PGResItem> result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            // One factory serves every element of the array.
            PGJsonParserFactory<PGResItem> pgJsonParserFactory = new PGJsonParserFactory<>();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                // Array elements that are not JSON objects are skipped instead of failing the
                // parse.
                if (optJSONObject == null) continue;
                //根据resItem类型找到对应的解析器
                String subT = optJSONObject.optString("subt");
                IJsonParser<PGResItem> resItemIJsonParser = pgJsonParserFactory.createJsonParser(subT);
                PGResItem resItem = resItemIJsonParser.parse(optJSONObject.toString());
                resItem.type = optJSONObject.optString("t");
                resItem.subType = optJSONObject.optString("subt");
                resItem.key = optJSONObject.optString("key");
                resItem.guid = optJSONObject.optString("guid");
                result.add(resItem);
            }
        }
        return result;
    }

    /**
     * 补全resItem pid
     */

    public static void perfectResItem(List<PGResItem> list, String pckPid) {
        if (list == null) return;
        for (PGResItem item : list) {
            item.pid = pckPid;
        }
    }

    /**
     * Looks each item up by guid; when no category in the tree holds that guid, its pid becomes
     * null. Either argument being null leaves the list untouched.
     */
    public static void perfectResItem(List<PGResItem> list, List<PGProductCategory> pps) {
        if (list == null || pps == null) return;
        for (PGResItem item : list) {
            item.pid = findPckPid(pps,item.guid);
        }
    }

    /**
     * Depth-first search: a category's own items are checked before its subcategories, and the
     * first match wins. For example, if guid "g" is in a child category with pid "p2", the
     * parent's items are tried first, then the recursion returns "p2".
     */
    private static String findPckPid(List<PGProductCategory> pps, String guid) {
        for (PGProductCategory pp : pps) {
            if (pp.productItemList != null) {
                for (PGProductItem pi : pp.productItemList) {
                    if (guid.equals(pi.itemGuid)) {
                        return pi.pid;
                    }
                }
            }

            if (pp.productCategoryList != null) {
                String pid = findPckPid(pp.productCategoryList, guid);
                if (pid != null) {
                    return pid;
                }
            }
        }
        return null;
    }

}
