/*
 * Media control view contract that also exposes the PlayInfoViewModel holding the current play
 * information.
 */
package com.nornezo.tv.page.player.widget;

import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.player.PlayInfoViewModel;

public interface IMediaController extends IMediaControlView {

    PlayInfoViewModel getPlayInfo();
}
