/*
 * Builds a lower-case language tag from the JVM's default locale.
 */
package us.renbenix.resource.lib.util;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The default locale as lower-case language and country, e.g. "en-us", or the language alone
     * when there is no country.
     */
    public static String getLocaleDefault() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Example: language "zh" with country "CN" gives "zh-cn"; a locale with only "en" gives
        // "en".
        String tag = country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
        // Locale.ENGLISH keeps the lowering free of locale-specific case rules such as the Turkish
        // dotless i.
        return tag.toLowerCase(Locale.ENGLISH);
    }
}
