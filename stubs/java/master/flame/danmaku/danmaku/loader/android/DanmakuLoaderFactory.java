/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, no registry serves it): the bullet-comment overlay
 * drawn over the SDK's video player. Only the members the player calls; it keeps the comments it is given
 * and draws nothing.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /**
     * Unknown tags still get a loader; DanmakuFlameMaster returns null for them.
     */
    public static ILoader create(String tag) {
        return new ILoader() {
            private InputStream data;

            @Override
            public Object getDataSource() {
                return data;
            }

            @Override
            public void load(InputStream in) throws IllegalDataException {
                data = in;
            }
        };
    }
}
