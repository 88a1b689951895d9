/*
 * Walks the text by code point, so a surrogate pair counts as one character and is dropped whole.
 * Null gives an empty string. Example: a, tab, b, newline and an emoji become a, b, newline.
 */
package app.edit.util;

/**
 * Filters confirmed keyboard text before it goes onto a watermark: control characters (except line
 * breaks) and characters outside the basic plane (emoji and other symbols the watermark fonts do
 * not draw) are dropped.
 */
public class TextFilter {

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            // The newline is tested first because isISOControl is true for it; a carriage return
            // is still dropped.
            if (codePoint == '\n') {
                builder.append('\n');
            } else if (Character.isISOControl(codePoint) || Character.isSupplementaryCodePoint(codePoint)
                    || Character.getType(codePoint) == Character.SURROGATE) {
                continue;
            } else {
                builder.appendCodePoint(codePoint);
            }
        }
        return builder.toString();
    }
}
