/*
 * An empty or null prefix gives "weather_clear-day.png"; any other prefix gives
 * "<prefix>_clear-day.png".
 */
package app.edit.util;

import android.text.TextUtils;

public class WeatherIconUtils {
    public static String getWeatherIconName(String iconPrefix) {
        if (TextUtils.isEmpty(iconPrefix)) {
            return "weather_clear-day.png";
        }
        return iconPrefix + "_clear-day.png";
    }
}
