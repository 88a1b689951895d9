/*
 * A single static method that keeps no state.
 */
package stringutil;

import java.text.Normalizer;

/**
 * Text typed in the keyboard, made plain: null becomes "", Windows and old Mac line ends become
 * "\n", and the characters are put in composed (NFC) form.
 */
public class StringUtils {

    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        // The pair "\r\n" is replaced before a lone '\r', so "a\r\nb" becomes "a\nb" and not
        // "a\n\nb".
        String lines = text.replace("\r\n", "\n").replace('\r', '\n');
        return Normalizer.normalize(lines, Normalizer.Form.NFC);
    }
}
