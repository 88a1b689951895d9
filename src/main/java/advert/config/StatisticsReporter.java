/*
 * Satisfies the library's statistics interface with bodies that do nothing, so each ReportBD,
 * ReportBDNoKey and ReportU overload returns at once without reading its arguments. Null keys,
 * values or maps cause no failure here. No method keeps any state, so a single instance can serve
 * every caller.
 */
package advert.config;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.advconfigdata.Interface.AdvStaticsticInterface;

/**
 * 数据上报接口的空实现，所有上报均被忽略
 */
public class StatisticsReporter implements AdvStaticsticInterface {
    @Override
    public void ReportBD(String key, String value) {

    }

    @Override
    public void ReportBD(String key, String value0, String value1) {

    }

    @Override
    public void ReportBD(String key, String value0, String value1, String value2) {

    }

    /**
     * The map is neither read nor stored, so the caller keeps full ownership of it.
     */
    @Override
    public void ReportBD(String key, String value, HashMap<String, String> map) {

    }

    @Override
    public void ReportBDNoKey(String key) {

    }

    @Override
    public void ReportBDNoKey(String key, String value) {

    }

    @Override
    public void ReportBDNoKey(String key, String value0, String value1) {

    }

    @Override
    public void ReportBDNoKey(String key, HashMap<String, String> map) {

    }

    @Override
    public void ReportU(String key) {

    }

    @Override
    public void ReportU(String key, int i) {

    }

    @Override
    public void ReportU(String key, String s) {

    }

    @Override
    public void ReportU(String key, Map<String, String> map) {

    }

    @Override
    public void ReportU(String key, Map<String, String> map, int i) {

    }
}
