// Stand-in for MediaTek's device player (com.mediatek.MtkMediaPlayer, in the firmware of MTK TVs); no registry serves
// it. Called members only: it is the system player (android.media.MediaPlayer, which it extends on the devices too),
// plus the web interface through which the device player asks its host for cookies and the user agent.
package com.mediatek;

import android.media.MediaPlayer;

public class MtkMediaPlayer extends MediaPlayer {

    public interface WebInterface {
        String getCookie(String url);
        String getUserAgent();
        void setCookie(String url, String cookie);
    }
}
