/*
 * A screen view that creates its own YoukuVideoPlayer and binds the player to itself, so a control
 * can take the player from the view.
 */
package com.nornezo.model.player.youku;

import android.content.Context;

import com.youku.player.YoukuVideoPlayer;
import com.youku.player.widget.YoukuScreenView;

public class YouKuPlayerView extends YoukuScreenView
{

    YoukuVideoPlayer player;

    public YouKuPlayerView(Context context)
    {
        super(context);
        player = new YoukuVideoPlayer(context);
        player.setScreenView(this);
    }

    public YoukuVideoPlayer getPlayer()
    {
        return player;
    }

}
