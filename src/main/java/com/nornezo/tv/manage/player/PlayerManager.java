/*
 * Singleton hook point that the player code calls around playback and screen changes. In the shown
 * code every filter method returns its input unchanged and every callback is empty, so calling it
 * never changes behaviour. VideoViewModel calls onScreenChanged after each resize, passing false
 * for full screen and true for the small and floating layouts.
 */
package com.nornezo.tv.manage.player;

import android.content.Context;

import com.media.IMediaControl;
import com.nornezo.tv.manage.ContextHolder;
import com.nornezo.tv.page.detail.model.TagBean;

public class PlayerManager extends ContextHolder {

    private static PlayerManager instance;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    /**
     * Returns progress unchanged.
     */
    public int filterProgress(int playerState, IMediaControl iMediaControl, int progress) {
        return progress;
    }

    /**
     * Returns the bean unchanged.
     */
    public TagBean.DataBean filterBean(int playerState, IMediaControl iMediaControl, TagBean.DataBean bean) {
        return bean;
    }

    public void onStatus(int status) {

    }

    public void onPlayerEvent(int playerState, IMediaControl iMediaControl) {

    }

    public void onPlayerMessage(int playerState, IMediaControl iMediaControl, String message) {

    }

    public void onBeforeScreenChange(IMediaControl iMediaControl, boolean small) {

    }

    /**
     * Returns the URL unchanged.
     */
    public String filterString(int playerState, IMediaControl iMediaControl, String url) {
        return url;
    }

    public void onScreenChanged(IMediaControl iMediaControl, boolean small) {

    }

    public void setupPlayer(int playerState, IMediaControl iMediaControl) {

    }

    public void setRate(int playerState, IMediaControl iMediaControl, int rate) {

    }

    public void setRate(int playerState, IMediaControl iMediaControl, String rateTag) {

    }

    public void setTagBean(int playerState, IMediaControl iMediaControl, TagBean.DataBean bean) {

    }

    /**
     * Returns the rate tag unchanged.
     */
    public String resolveRateTag(int playerState, IMediaControl iMediaControl, String rateTag) {
        return rateTag;
    }
}
