/*
 * Two null-tolerant checks on text; isBlank differs from isEmpty only for text made of whitespace.
 */
package sta.util;

/**
 * Text checks.
 */
public class StringUtils2 {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(CharSequence text) {
        // trim removes only characters up to U+0020, so text of the full-width space U+3000 is not
        // blank.
        return text == null || text.toString().trim().isEmpty();
    }
}
