/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, no registry serves it): the bullet-comment overlay
 * drawn over the SDK's video player. Only the members the player calls; it keeps the comments it is given
 * and draws nothing.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected Object mDataSource;
    private final IDisplayer displayer = DanmakuContext.create().getDisplayer();

    public BaseDanmakuParser load(Object source) {
        mDataSource = source;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    protected abstract Danmakus parse();
}
