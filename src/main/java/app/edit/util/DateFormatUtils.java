package app.edit.util;

import android.graphics.Color;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateFormatUtils {

    /**
     * 使用指定的日期格式对指定的日期进行格式化,如果格式化{@code pattern}出错,则返回原{@code pattern}
     *
     * @param date {@link java.util.Date}
     * @param pattern 要格式化的日期格式,可配置{@code zh:}前缀以使用中文数字的日期
     * @return 已格式化的内容
     */
    public static String formatDate(Date date, String pattern) {
        // An empty or null pattern is returned as is.
        if (TextUtils.isEmpty(pattern)) {
            return pattern;
        }
        try {
            // With the "zh:" prefix, each run of digits in the formatted text is replaced left to
            // right by its Chinese numeral; an all-zero run has no numeral and is kept as is.
            // Already converted runs contain no digits, so replaceFirst always hits the next run.
            if (pattern.startsWith("zh:")) {
                String zhPattern = pattern.substring(3);
                SimpleDateFormat sdf = new SimpleDateFormat(zhPattern);
                String result = sdf.format(date);
                Matcher matcher = Pattern.compile("[0-9]+").matcher(result);
                while (matcher.find()) {
                    String numbers = matcher.group();
                    String chineseNumber = toChineseNumerals(numbers);
                    if (chineseNumber != null) {
                        result = result.replaceFirst(numbers, chineseNumber);
                    }
                }
                return result;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                return sdf.format(date);
            }
        } catch (Exception e) {
            // An invalid pattern or a null date returns the pattern unchanged.
            return pattern;
        }
    }

    /**
     * 将阿拉伯数字转为中文数字
     */
    private static String toChineseNumerals(String arabicText) {
        if (TextUtils.isEmpty(arabicText)) {
            return null;
        }
        // Matching starts at the first nonzero digit, so "05" converts as 5 and an all-zero run
        // yields null.
        Matcher matcher = Pattern.compile("[1-9][0-9]*").matcher(arabicText);
        if (matcher.find()) {
            String matchNumber = matcher.group();
            int number = Integer.valueOf(matchNumber);
            // The second argument is true only for numbers below 1000.
            return ChineseNumberUtils.toChineseNumber(number, number < 1000);
        }
        return null;
    }

    /**
     * 将颜色字符转换为颜色值
     */
    public static int parseColor(String colorExpression) {
        return Color.parseColor(colorExpression);
    }

    /**
     * 获取国家名称
     */
    public static String getCountryName(String locale) {
        return Locale.getDefault().getDisplayCountry();
    }

    public static String getDefaultRange(String pattern) {
        return "0-30";
    }

}
