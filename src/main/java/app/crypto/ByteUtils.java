/*
 * Joins byte arrays into one new array in list order: a first pass sums the lengths and a second
 * copies each at a running offset, so an empty list yields an empty array.
 */
package app.crypto;

import java.util.List;

public class ByteUtils {
    public static byte[] concat(List<byte[]> bufs) {
        int totalLen = 0;
        for (byte[] buf : bufs) {
            totalLen += buf.length;
        }
        byte[] result = new byte[totalLen];
        int pos = 0;

        for (byte[] bytes : bufs) {
            int len = bytes.length;
            System.arraycopy(bytes, 0, result, pos, len);
            pos += len;
        }
        return result;
    }
}
