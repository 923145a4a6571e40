// Stand-in for the gateway SDK's string helper (mtopsdk.common.util.StringUtils, outside code).
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isEmpty(text);
    }
}
