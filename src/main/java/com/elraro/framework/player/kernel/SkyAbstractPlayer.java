/*
 * Defines the contract every playback kernel implements and the shared event fan-out that goes
 * with it. Subclasses drive playback through the abstract methods and report progress by calling
 * the protected on* helpers, which forward each event to the listener held in the listener field.
 * Each helper does nothing while no listener is set, so a kernel can raise events before a
 * listener is attached, or with none at all.
 */
package com.elraro.framework.player.kernel;

import android.content.Context;
import android.view.View;

import com.skyworth.framework.skycommondefine.SkyConfigDefs;
import com.elraro.framework.player.kernel.listener.SkyAbstractPlayerListener;
import com.elraro.framework.player.kernel.parameter.SkyPlayerParameter;

public abstract class SkyAbstractPlayer {

    /**
     * Set only through setSkyAbstractPlayerListener in this class; init also receives a listener,
     * but whether that one is stored here is left to the subclass.
     */
    protected SkyAbstractPlayerListener listener = null;
    public abstract void init(Context context, SkyAbstractPlayerListener listener);
    public abstract void load(String url, SkyPlayerParameter.SkyPlayerDecoder dec);
    public abstract void start();
    public abstract void pause();
    public abstract void seek(int time);
    public abstract boolean isPlaying();
    public abstract int getCurrentPosition();
    public abstract int getDuration();
    public abstract boolean release();
    public abstract boolean stop();
    public abstract View getPlayerView();
    public abstract int getBufferPercentage();
    public abstract void setVideoLayout(int left, int top, int right, int bottom);
    public abstract int getVideoHeight();
    public abstract int getVideoWidth();
    public abstract void setDisplayMode(SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE displayMode);
    public abstract SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE getDisplayMode();
    public abstract int getDownloadSpeed();
    public abstract SkyPlayerParameter.SkyPlayerState getPlayerState();
    public abstract boolean switchVideoMute(boolean isMute);
    public abstract void setConfig(String config);
    public abstract byte[] getConfig(String config);
    public abstract void setLoadingCache(int cacheSize);

    /**
     * Replacing the listener redirects every later event; passing null silences them, since each
     * helper checks for null before forwarding.
     */
    public void setSkyAbstractPlayerListener(SkyAbstractPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the init result flag to the listener unchanged.
     */
    protected void onInitDone(boolean initReulst) {
        if (null != listener) {
            listener.onInitDone(initReulst);
        }
    }

    protected void onPrepared() {
        if (null != listener) {
            listener.onPrepared();
        }
    }

    protected void onInfo(SkyPlayerParameter.SkyPlayerInfo what, String description) {
        if (null != listener) {
            listener.onInfo(what, description);
        }
    }

    protected void onError(SkyPlayerParameter.SkyPlayerError what) {
        if (null != listener) {
            listener.onError(what);
        }
    }

    protected void onCompletion() {
        if (null != listener) {
            listener.onCompletion();
        }
    }

    protected void onSeekComplete() {
        if (null != listener) {
            listener.onSeekComplete();
        }
    }

    protected void onBufferingUpdate(int percent) {
        if (null != listener) {
            listener.onBufferingUpdate(percent);
        }
    }
}
