/*
 * Plays decoded PCM audio frames on an Android AudioTrack from its own thread. The constructor
 * sizes the sample buffers from the session and opens and starts the track. It takes the sample
 * rate and channel count from the shared playbackService, and for type 0 it also sends start
 * broadcasts. run() waits one second, then repeatedly pulls a frame from the AudioBuffer and
 * passes it through stuff_buffer, which scales each sample by the volume and may insert or drop
 * one stereo frame, before writing the result to the track. stopThread() ends the loop, interrupts
 * any sleep and releases the track through stopPlay().
 */
package com.hpplay.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

import java.util.Arrays;

public class PCMPlayer extends Thread {
    private String TAG = "PCMPlayer";
    /**
     * Volume in 16.16 fixed point: 65536 is unity gain, so samples pass unchanged; volatile so a
     * change made by another thread is seen by the play loop.
     */
    private volatile int fix_volume = 65536;
    /**
     * Set by stopPlay() and stopThread(); run() checks it before each frame.
     */
    private boolean stopThread = false;
    private int mType = 0;
    private int frame_len = 0;

    private AudioTrack track;
    private int mAudioOutType = 1;
    private playbackService mPlaybackService = playbackService.getInstance();
    private Context mContext;
    private AudioBuffer audioBuf;
    private AudioSession session;
    private short[] inbuf, tmpbuf;
    private int[] inalacbuf, tmpalacbuf;
    private short ditherNoiseA, ditherNoiseB;
    /**
     * Guards the stop broadcasts in run() so they are sent only on the first frame written.
     */
    private boolean SendVideoStop = false;
    private AudioManager mAudioManager;

    public PCMPlayer(AudioSession session, AudioBuffer audioBuf, int type, Context mContext) {
        super();
        this.mContext = mContext;
        this.session = session;
        this.audioBuf = audioBuf;
        frame_len = session.OUTFRAME_BYTES();
        mType = type;
        mPlaybackService.isshowed = false;
        SendVideoStop = false;
        tmpbuf = new short[frame_len];
        int frame_short_len;
        if (mType == 0) {
            frame_short_len = (frame_len);
            inbuf = new short[frame_short_len];
        } else {
            frame_short_len = (frame_len);
            inbuf = new short[frame_short_len];
        }
        if (mAudioOutType == 0) {
            try {
                int TrackMinBufSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT) * 2;
                track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, TrackMinBufSize,
                        AudioTrack.MODE_STREAM);
                track.play();
                LeLog.d(TAG, "AudioTrack Init OK!");
            } catch (IllegalArgumentException e) {
                LeLog.w(TAG, e);
            } catch (IllegalStateException e) {
                LeLog.w(TAG, e);
            }
        } else if (mAudioOutType == 1) {
            int sample_rate = 0;
            int channels = 0;
            int sample_fmt = 0;
            // Mask kept when the service reports no channel count.
            int outChannel = 12;
            sample_rate = mPlaybackService.sample_rate;
            channels = mPlaybackService.channels;
            sample_fmt = mPlaybackService.sample_fmt;
            // A sample rate of 0 from the service is treated as unset, and 44100 is used.
            if (sample_rate == 0) {
                sample_rate = 44100;
            }
            // channel masks indexed by channel count - 1
            int[] channels_57 = {4, 12, 12, 204, 252, 252, 1020, 1020};
            // channels must be 0 or 1 to 8: 0 keeps the default mask, 2 selects index 1 giving 12,
            // and a count outside the table throws out of the constructor.
            if (channels != 0) {
                outChannel = channels_57[channels - 1];
            }
            try {
                // If the track cannot be built, the exception is caught, track stays null and
                // run() skips every write through its null checks.
                int TrackMinBufSize = AudioTrack.getMinBufferSize(sample_rate, outChannel, AudioFormat.ENCODING_PCM_16BIT);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate, outChannel, AudioFormat.ENCODING_PCM_16BIT, TrackMinBufSize, AudioTrack.MODE_STREAM);
                track.play();
                LeLog.d(TAG, "AudioTrack Init OK!");
                // The start broadcasts go out only for type 0 and only after the track has
                // started.
                if (mType == 0) {
                    mContext.sendBroadcast(new Intent("com.hpplay.happyplay.airplayAudio.start"));
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_YPAD"));
                }
            } catch (IllegalArgumentException e) {
                LeLog.w(TAG, e);
            } catch (IllegalStateException e) {
                LeLog.w(TAG, e);
            }
        }
        if ("huashu".equals("letv")) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            LeLog.d(TAG, "requestAudioFocus");
        }
    }

    public void setHeaderPosition(int position) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void flush() {
    }

    /**
     * Flushes, stops and releases the track; if flush or stop throws IllegalStateException, the
     * track is still released in the catch.
     */
    public void stopPlay() {
        stopThread = true;
        if (mAudioOutType == 0) {
            try {
                if (track != null) {
                    track.flush();
                    track.stop();
                    track.release();
                }
            } catch (IllegalStateException e) {
                LeLog.w(TAG, e);
                if (track != null) {
                    track.release();
                }
            }
        } else if (mAudioOutType == 1) {
            try {
                if (track != null) {
                    track.flush();
                    track.stop();
                    track.release();
                }
            } catch (IllegalStateException e) {
                LeLog.w(TAG, e);
                if (track != null) {
                    track.release();
                }
            }
        }
    }

    /**
     * The one-second wait comes before any frame is read; an interrupt during it is only printed
     * and the loop still starts, while an interrupt during a later 10 ms retry sleep ends the
     * loop.
     */
    public void run() {
        try {
            sleep(1000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        LeLog.i(TAG, "isshowed=" + mPlaybackService.isshowed + ",mType=" + mType + ",mAudioOutType=" + mAudioOutType + ",mPlaybackService.iraopshow=" + mPlaybackService.iraopshow);
        // Reset so the show call below fires once, on the first frame this player writes.
        mPlaybackService.isshowed = false;
        if (mType == 0) {
            while (!stopThread) {
                // A false result means no frame is ready, so the thread polls again after 10 ms.
                if (!audioBuf.getNextFrame(inbuf)) {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        LeLog.w(TAG, e);
                        break;
                    }
                    continue;
                }
                // A multiplier of 1.0 gives a stuffing probability of 0, so out_len is always the
                // session frame size here.
                int out_len = stuff_buffer(1.0, inbuf, tmpbuf, fix_volume);
                if (mAudioOutType == 0) {
                    try {
                        if (track != null) {
                            // SendVideoStop is set true only here and never cleared after
                            // construction, so these broadcasts go out once per player.
                            if (!SendVideoStop) {
                                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP"));
                                mContext.sendBroadcast(new Intent("stop"));
                                SendVideoStop = true;
                            }
                            // write takes a count of shorts, which is out_len frames of two
                            // channels each: 100 frames write 200 shorts.
                            track.write(tmpbuf, 0, out_len * 2);
                        }
                    } catch (IllegalStateException e) {
                        LeLog.w(TAG, e);
                    }
                } else if (mAudioOutType == 1) {
                    try {
                        if (track != null) {
                            if (!SendVideoStop) {
                                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP"));
                                mContext.sendBroadcast(new Intent("stop"));
                                SendVideoStop = true;
                                mContext.sendBroadcast(new Intent("stopmusic"));
                                mContext.sendBroadcast(new Intent(mContext.getPackageName() + "stopmusic"));
                            }
                            track.write(tmpbuf, 0, out_len * 2);
                        }
                    } catch (IllegalStateException e) {
                        LeLog.w(TAG, e);
                    }
                }
                // After the first frame isshowed is true, so the show call is skipped for as long
                // as it stays set.
                if (!mPlaybackService.isshowed && mPlaybackService.iraopshow) {
                    if (mPlaybackService.iraop != null) {
                        mPlaybackService.iraop.Show();
                    }
                    mPlaybackService.isshowed = true;
                }
            }
        } else {
            while (!stopThread) {
                if (!audioBuf.getNextFrame(inbuf)) {
                    try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        LeLog.w(TAG, e);
                        break;
                    }
                    continue;
                }
                // tmpbuf is cleared before each frame and inbuf after it, so any slot that is not
                // refilled next time reads as zero instead of holding the previous frame's
                // samples.
                Arrays.fill(tmpbuf, (short) 0);
                int out_len = stuff_buffer(1.0, inbuf, tmpbuf, fix_volume);
                if (mAudioOutType == 0) {
                    try {
                        if (track != null) {
                            track.write(tmpbuf, 0, out_len * 2);
                        }
                    } catch (IllegalStateException e) {
                        LeLog.w(TAG, e);
                    }
                } else if (mAudioOutType == 1) {
                    try {
                        if (track != null) {
                            track.write(tmpbuf, 0, out_len * 2);
                        }
                    } catch (IllegalStateException e) {
                        LeLog.w(TAG, e);
                    }
                }
                Arrays.fill(inbuf, (short) 0);
            }

        }
        LeLog.i(TAG, "run stop");
    }

    /**
     * The flag is set and the thread interrupted before stopPlay releases the track, so a run()
     * loop sleeping between polls breaks out instead of waiting; the stop broadcast is sent only
     * for type 0.
     */
    public void stopThread() {
        LeLog.d(TAG, "Audiotrack stop");
        if (mAudioOutType == 1 && mType == 0) {
            mContext.sendBroadcast(new Intent("com.hpplay.happyplay.airplayAudio.stop"));
        }
        stopThread = true;
        if ("huashu".equals("letv")) {
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(mAudioFocusListener);
                LeLog.d(TAG, "abandonAudioFocus");
            }
        } else if ("huashu".equals("zte")) {
            Intent intient = new Intent("com.hpplaysdk.happyplay.MIRROR_STOP");
            LeLog.d(TAG, "com.hpplaysdk.happyplay.MIRROR_STOP");
            mContext.sendBroadcast(intient);
        }
        interrupt();
        stopPlay();
    }

    /**
     * On focus gain the track is set back to full gain; on a lasting loss it is muted without
     * being stopped, so writes continue silently; transient changes are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    LeLog.d(TAG, "AUDIOFOCUS_GAIN");
                    if (track != null) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            track.setVolume(1.0f);
                        } else {
                            track.setStereoVolume(1.0f, 1.0f);
                        }
                    }
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    LeLog.d(TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LeLog.d(TAG, "AUDIOFOCUS_LOSS");
                    if (track != null) {
                        if (Build.VERSION.SDK_INT >= 18) {
                            track.setVolume(0f);
                        } else {
                            track.setStereoVolume(0f, 0f);
                        }
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LeLog.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
            }

        }

    };


    /**
     * Copies one session frame of interleaved stereo samples from src to dst, scaling each through
     * dithered_vol, and returns the number of stereo frames produced; a multiplier above 1.0 may
     * drop one frame and one below 1.0 may insert one.
     */
    private int stuff_buffer(double multiplier, short[] src, short[] dst, int fix_volume) {
        try {

            // Without stuffing this stays at the full frame size, so the first copy loop handles
            // the whole frame and the stuffing branch is skipped.
            int stuff_samples = session.getFrameSize();
            int i = 0, j = 0, stuff = 0;

            /*
             * Probability that a frame is stuffed grows with the distance of
             * the multiplier from 1.0.
             */
            double stuffing_probability = 1.0 - Math.pow(1.0 - Math.abs(multiplier - 1.0), session.getFrameSize());

            /*
             * Randomly decide whether to insert (1) or drop (-1) one frame,
             * and at which frame position.
             */
            if (Math.random() < stuffing_probability) {
                // Worked example: multiplier 1.001 with a frame size of 100 gives 1 - 0.999^100,
                // about 0.095, so roughly one call in ten drops a frame; exactly 1.0 gives 0, so
                // no frame is ever stuffed.
                stuff = multiplier > 1.0 ? -1 : 1;
                // The stuffing position is a random frame index from 0 to frame size - 3.
                stuff_samples = (int) (Math.random() * ((session.getFrameSize() - 2)));
            }

            /* Copy the frames before the stuffing position */
            int frame = 0;
            while ((frame < stuff_samples)) {
                dst[i++] = dithered_vol(src[j++], fix_volume);
                dst[i++] = dithered_vol(src[j++], fix_volume);
                frame++;
            }

            /* Insert an interpolated frame or step back one frame, then copy the rest */
            if (stuff != 0) {
                if (stuff == 1) {
                    // The inserted frame averages, per channel, the frame before the position and
                    // the frame at it with an arithmetic shift: 100 and 300 give 200.
                    dst[i++] = dithered_vol((src[j - 2] + src[j]) >> 1, fix_volume);
                    dst[i++] = dithered_vol((src[j - 1] + src[j + 1]) >> 1, fix_volume);
                } else if (stuff == -1) {
                    // Stepping j back one frame makes the next copy re-read the frame just
                    // written; the loop then stops at frame size - 1, so frame size - 1 frames
                    // come out in total.
                    j -= 2;
                }

                while ((stuff_samples < session.getFrameSize() + stuff)) {
                    dst[i++] = dithered_vol(src[j++], fix_volume);
                    dst[i++] = dithered_vol(src[j++], fix_volume);
                    stuff_samples++;
                }
            }
            return session.getFrameSize() + stuff;

        } catch (ArrayIndexOutOfBoundsException e) {
            // Any index outside src or dst lands here; the first frame-size entries of dst are
            // zeroed and the unstuffed frame count is returned.
            LeLog.w(TAG, e);
            for (int i = 0; i < session.getFrameSize(); ) {
                dst[i++] = 0;
                dst[i++] = 0;
            }
            return session.getFrameSize();
        }
    }

    /**
     * Same stuffing as the short[] version, for int sample buffers; each result is still narrowed
     * to short by dithered_vol before being stored.
     */
    private int stuff_buffer(double multiplier, int[] src, int[] dst, int fix_volume) {
        try {

            int stuff_samples = session.getFrameSize();
            int i = 0, j = 0, stuff = 0;

            /*
             * Probability that a frame is stuffed grows with the distance of
             * the multiplier from 1.0.
             */
            double stuffing_probability = 1.0 - Math.pow(1.0 - Math.abs(multiplier - 1.0), session.getFrameSize());

            /*
             * Randomly decide whether to insert (1) or drop (-1) one frame,
             * and at which frame position.
             */
            if (Math.random() < stuffing_probability) {
                stuff = multiplier > 1.0 ? -1 : 1;
                stuff_samples = (int) (Math.random() * ((session.getFrameSize() - 2)));
            }

            /* Copy the frames before the stuffing position */
            int frame = 0;
            while ((frame < stuff_samples)) {
                dst[i++] = dithered_vol(src[j++], fix_volume);
                dst[i++] = dithered_vol(src[j++], fix_volume);
                frame++;
            }

            /* Insert an interpolated frame or step back one frame, then copy the rest */
            if (stuff != 0) {
                if (stuff == 1) {
                    dst[i++] = dithered_vol((src[j - 2] + src[j]) >> 1, fix_volume);
                    dst[i++] = dithered_vol((src[j - 1] + src[j + 1]) >> 1, fix_volume);
                } else if (stuff == -1) {
                    j -= 2;
                }

                while ((stuff_samples < session.getFrameSize() + stuff)) {
                    dst[i++] = dithered_vol(src[j++], fix_volume);
                    dst[i++] = dithered_vol(src[j++], fix_volume);
                    stuff_samples++;
                }
            }
            return session.getFrameSize() + stuff;

        } catch (ArrayIndexOutOfBoundsException e) {
            LeLog.w(TAG, e);
            for (int i = 0; i < session.getFrameSize(); ) {
                dst[i++] = 0;
                dst[i++] = 0;
            }
            return session.getFrameSize();
        }
    }

    /**
     * Takes a 16.16 fixed-point gain and truncates the fraction, so 32768.9 becomes 32768, half
     * volume.
     */
    public void setVolume(double vol) {
        fix_volume = (int) vol;
    }

    public double getVolume() {
        return (double) fix_volume;
    }

    /**
     * Multiplies by the 16.16 gain and keeps the high 16 bits: 1000 at volume 32768 gives
     * 32,768,000, which shifts down to 500. At 65536 the output equals the input, and a full-scale
     * 32767 at that gain gives 2,147,418,112, which still fits in an int.
     */
    private short dithered_vol(int in, int volume) {
        int value = in * (volume);

        /* add dither noise only when attenuating */
        if (volume < (1 << 16)) {
            value = value + (ditherNoiseA) - (ditherNoiseB);
        }

        return (short) (value >> 16);
    }
}
