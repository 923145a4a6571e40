/*
 * Builds numeric ids as upper × 100000 + lower, takes the lower part back with a modulus, and
 * handles id strings made of two parts joined by "@@".
 */
package app.idcode;

public class IdCodec {

    public static int encodeId(int originalId) {
        int lower = originalId;
        if (lower < 10000) {
            // Lifts small ids to at least five digits: 42 becomes 10042, which encodes as 101 ×
            // 100000 + 10042 = 10110042.
            lower += 10000;
        }
        return combineIds(101, lower);
    }

    public static String prefixWithId(int originalId, String idWithSeed) {
        if (idWithSeed != null && idWithSeed.contains("@@")) {
            int upper = originalId;
            String lower = idWithSeed.split("@@")[0];
            return upper + "." + lower;
        }
        return originalId + "";
    }

    public static String extractTag(String idWithSeed) {
        if (idWithSeed != null && idWithSeed.contains("@@")) {
            // The -1 limit keeps a trailing empty part, so "a@@" yields an empty tag and not an
            // index error.
            return idWithSeed.split("@@", -1)[1];
        }
        return "";
    }

    public static boolean hasTag(String idWithSeed) {
        return idWithSeed != null && idWithSeed.contains("@@");
    }

    /**
     * 通过取模获取ID的低位
     */
    public static int lowerPart(int idValue) {
        return idValue % 100000;
    }

    public static int combineIds(int upper, int lower) {
        // A lower part of six or more digits is returned unchanged.
        if (lower >= 100000) {
            return lower;
        }
        return 100000 * upper + lower;
    }
}
