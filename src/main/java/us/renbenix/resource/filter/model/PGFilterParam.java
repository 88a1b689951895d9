/*
 * Holds one adjustable filter parameter with its range and step, parsed from JSON. Both fromJson
 * overloads fall back to an empty instance on a parse error instead of returning null.
 */
package us.renbenix.resource.filter.model;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;

/**
 * 滤镜参数
 */
public class PGFilterParam implements Cloneable {

    public String cmdType; //命令类型
    public String filter_key;//所属滤镜的key
    public String key;
    public String value; //参数值
    public String defaultValue;
    public String type;
    public String gpu_cmd; //GPU命令
    public int max, min, step; //参数值最大，最小，步进

    /**
     * Malformed text yields a new instance with null strings and zero ints.
     */
    public static PGFilterParam fromJson(String jsonText){
        try {
            JSONObject jo = new JSONObject(jsonText);
            return fromJson(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PGFilterParam();
    }

    public static PGFilterParam fromJson(JSONObject jsonObject){
        try {
            Logger.log("paramObject =" + jsonObject.toString());
            PGFilterParam pgParam = new PGFilterParam();
            // max, min and step are optional and stay 0 when absent. value, cmdType, key, type,
            // effectKey and default are required, and if any one is missing the whole parse
            // returns an empty instance.
            if (jsonObject.has("max")) {
                pgParam.max = jsonObject.getInt("max");
            }
            pgParam.value = jsonObject.getString("value");
            if (jsonObject.has("min")) {
                pgParam.min = jsonObject.getInt("min");
            }
            pgParam.cmdType = jsonObject.getString("cmdType");
            pgParam.key = jsonObject.getString("key");
            if (jsonObject.has("step")) {
                pgParam.step = jsonObject.getInt("step");
            }
            pgParam.type = jsonObject.getString("type");
            pgParam.gpu_cmd = jsonObject.getString("effectKey");
            pgParam.defaultValue = jsonObject.getString("default");
            return pgParam;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PGFilterParam();
    }

    /**
     * A field-by-field copy is enough here because every field is a String or an int.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
