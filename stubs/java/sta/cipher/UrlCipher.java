/*
 * Stand-in for the play-url cipher of url.decrypt.type 1 (MediaUtil.resolveUrl). Its algorithm is not in the
 * tree, and no decoder is written for it: a url that needs it cannot be played, as MediaUtil's catch reports.
 */
package sta.cipher;

public final class UrlCipher {
    private UrlCipher() {
    }

    public static String decrypt(String version, String url) {
        throw new UnsupportedOperationException("url cipher version " + version + " is not available");
    }
}
