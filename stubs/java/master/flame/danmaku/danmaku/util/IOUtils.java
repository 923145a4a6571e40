/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, no registry serves it): the bullet-comment overlay
 * drawn over the SDK's video player. Only the members the player calls; it keeps the comments it is given
 * and draws nothing.
 */
package master.flame.danmaku.danmaku.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
