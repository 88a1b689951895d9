package us.renbenix.advconfigdata.Interface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad configuration SDK (an outside ad service): the statistics sink the app hands
 * to AdvConfigManager.init (advert.config.StatisticsReporter).
 */
public interface AdvStaticsticInterface {
    void ReportBD(String key, String value);

    void ReportBD(String key, String value0, String value1);

    void ReportBD(String key, String value0, String value1, String value2);

    void ReportBD(String key, String value, HashMap<String, String> map);

    void ReportBDNoKey(String key);

    void ReportBDNoKey(String key, String value);

    void ReportBDNoKey(String key, String value0, String value1);

    void ReportBDNoKey(String key, HashMap<String, String> map);

    void ReportU(String key);

    void ReportU(String key, int i);

    void ReportU(String key, String s);

    void ReportU(String key, Map<String, String> map);

    void ReportU(String key, Map<String, String> map, int i);
}
