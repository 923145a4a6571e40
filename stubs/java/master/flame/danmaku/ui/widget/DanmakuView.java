/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, no registry serves it): the bullet-comment overlay
 * drawn over the SDK's video player. Only the members the player calls; it keeps the comments it is given
 * and draws nothing.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final Danmakus shown = new Danmakus();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private final long startTime = System.currentTimeMillis();

    public DanmakuView(Context context) {
        super(context);
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        shown.addItem(item);
        if (callback != null) {
            callback.danmakuShown(item);
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // The parser and config are ignored, and prepared() runs at once on the caller's thread;
        // DanmakuFlameMaster prepares asynchronously from the parser's comments.
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    @Override
    public long getCurrentTime() {
        // This time counts from construction and never stops, since start, pause and resume do
        // nothing here.
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void release() {
        prepared = false;
    }
}
