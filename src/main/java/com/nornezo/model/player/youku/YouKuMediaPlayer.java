/*
 * Builds the media control on a given screen view and blocks focus from reaching the view's
 * children, so the screen view itself takes focus.
 */
package com.nornezo.model.player.youku;

import android.content.Context;
import android.view.ViewGroup;

import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;

public class YouKuMediaPlayer extends YouKuMediaControl
{
    public interface OnAdvertPlayListener
    {
        public void onAdvertPlay(AdvertType type, AdvertShow advertShow);
    }


    public YouKuMediaPlayer(Context context, YouKuPlayerView youkuScreenView)
    {
        super(youkuScreenView);
        youkuScreenView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
