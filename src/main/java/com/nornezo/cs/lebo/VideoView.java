/*
 * Lets callers attach buffering, seek and video size listeners to a VideoView, which offers no
 * setters for them. The constructor takes the superclass's single prepared-listener slot for
 * itself. Once the player is prepared, it attaches whichever extra listeners are set and then
 * calls the caller's prepared listener.
 */
package com.nornezo.cs.lebo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * The older app's video view (missing from the tree): the platform VideoView plus the buffering, seek and video size
 * listeners that VideoPlayer sets; they are handed to the MediaPlayer once it is prepared.
 */
public class VideoView extends android.widget.VideoView {

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnSeekCompleteListener seekListener;
    private MediaPlayer.OnVideoSizeChangedListener sizeListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once here; the override below only stores the caller's listener, so this
        // wrapper is never replaced.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (bufferingListener != null) {
                    mp.setOnBufferingUpdateListener(bufferingListener);
                }
                if (seekListener != null) {
                    mp.setOnSeekCompleteListener(seekListener);
                }
                if (sizeListener != null) {
                    mp.setOnVideoSizeChangedListener(sizeListener);
                }
                // The caller's callback runs last, so the extra listeners are already on the
                // player when it runs.
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    /**
     * Listeners set after preparation reach the player only at the next prepare.
     */
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        seekListener = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        sizeListener = l;
    }
}
