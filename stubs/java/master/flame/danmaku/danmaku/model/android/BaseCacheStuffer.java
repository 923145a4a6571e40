/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, no registry serves it): the bullet-comment overlay
 * drawn over the SDK's video player. Only the members the player calls; it keeps the comments it is given
 * and draws nothing.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }
}
