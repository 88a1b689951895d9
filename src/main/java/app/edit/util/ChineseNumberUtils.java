/*
 * Turns an int into Chinese numeral text one digit at a time, optionally adding the place unit for
 * each position from getChineseUnit. The numbers 10 to 19 are handled separately, so that they
 * begin with 十 rather than 一十.
 */
package app.edit.util;

public class ChineseNumberUtils {
    private static final String[] CHINESE_DIGITS = new String[] { "零", "一", "二",
        "三", "四", "五", "六", "七", "八", "九" };

/**
 * 转化为汉语数词
 *
 * @param number 要转化的数字
 * @param needUnit 是否在每位数字后加单位
 */
public static String toChineseNumber(int number, boolean needUnit) {
    // 特殊处理10
    if (number == 10) {
        return getChineseUnit(1);
    }
    String str = String.valueOf(number);

    // 特殊处理11-19
    if (number >= 10 && number < 20) {
        int d = Integer.valueOf(str.charAt(1) + "");
        return getChineseUnit(1) + CHINESE_DIGITS[d];
    }
    int length = str.length();
    StringBuffer sb = new StringBuffer();

    // 最终结果
    for (int i = 0; i < length; i++) {
        // k is the digit's power of ten, so with units 123 gives k 2, 1, 0 and the text 一百二十三. A
        // leading minus sign makes Integer.valueOf throw.
        int k = length - i - 1;
        int d = Integer.valueOf(str.charAt(i) + "");
        sb.append(CHINESE_DIGITS[d]);

        if (needUnit) {
            sb.append(getChineseUnit(k));
        }
    }
    return sb.toString();
}

/**
 * 根据单位基数,取得汉语单位
 */
private static String getChineseUnit(int i) {
    // Only the exponents 1 to 4 and 8 have units; any other exponent, such as 5 in a six-digit
    // number, adds nothing.
    switch (i) {
    case 1:
        return "十";
    case 2:
        return "百";
    case 3:
        return "千";
    case 4:
        return "万";
    case 8:
        return "亿";
    default:
        return "";
    }
}


}
