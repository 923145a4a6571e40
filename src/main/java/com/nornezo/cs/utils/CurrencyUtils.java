/*
 * Works out where a seek command lands and toggles mute. A seek moves from the player's current
 * position by a number of seconds (15 by default) and is clamped to the program's length. The mute
 * switch reads the media stream's current state and applies the opposite.
 */
package com.nornezo.cs.utils;

import android.content.Context;
import android.media.AudioManager;

import basic.app.TvApp;

import com.nornezo.cs.widget.videoview.WasuPlayerView;

/**
 * The phone's and the voice's common commands (WasuPlayerControlEvent, command 103): where a seek
 * lands, and the mute switch.
 */
public class CurrencyUtils {

    /** A seek without a count moves this many seconds. */
    public static final int DEFAULT_STEP_SECONDS = 15;

    /** The position (ms) a seek of the default step forward (direction 1) or back (0) lands on. */
    public static int getProgress(WasuPlayerView player, int direction) {
        return getProgress(player, direction, DEFAULT_STEP_SECONDS);
    }

    /** The position (ms) a seek of the given seconds forward (direction 1) or back (0) lands on, inside the program. */
    public static int getProgress(WasuPlayerView player, int direction, int seconds) {
        // Any direction other than 1 counts as backward. For example, going back 15 s from 10,000
        // ms gives -5,000, which the final max turns into 0.
        int position = player.getCurrentPosition() + (direction == 1 ? seconds : -seconds) * 1000;
        int duration = player.getDuration();
        // The upper clamp applies only when the duration is known (above zero); otherwise a
        // forward seek is not capped.
        if (duration > 0 && position > duration) {
            position = duration;
        }
        return Math.max(position, 0);
    }

    /** Mutes the sound, or turns it on again when it is muted. */
    public static void silentSwitchOn() {
        AudioManager audio = (AudioManager) TvApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return;
        }
        boolean muted = audio.isStreamMute(AudioManager.STREAM_MUSIC);
        // A flags value of 0 means no volume UI is shown for the change.
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                muted ? AudioManager.ADJUST_UNMUTE : AudioManager.ADJUST_MUTE, 0);
    }
}
