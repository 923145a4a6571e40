/*
 * Wraps the audio output that AacPlayer writes decoded PCM to. start opens a streaming 48 kHz
 * stereo 16-bit AudioTrack, sized to the platform minimum buffer, and begins playback; stop stops
 * and releases it. When no AudioTrack exists, output goes through the native write, and stop calls
 * uninit instead.
 */
package com.garretix.sdk.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

public class OpenSLAgent {
	AudioTrack audioTrack = null;

	public final int start() {
		String myModel = Build.MODEL;
		if ("android_api".equals("native")) {
			if (myModel.equalsIgnoreCase("Nexus 5")
					|| myModel.equalsIgnoreCase("XT1085")
					|| myModel.equalsIgnoreCase("M578C")) {
				int a = AudioTrack.getMinBufferSize(48000,
						AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
						AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, a,
						AudioTrack.MODE_STREAM);
				audioTrack.play();
				return 0;
			} else {
				return init();
			}
		} else {
			int a = AudioTrack.getMinBufferSize(48000,
					AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
					AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, a,
					AudioTrack.MODE_STREAM);
			// A failure to start playback is ignored, and start still reports 0.
			try {
				audioTrack.play();
			} catch (Exception e) {
			}

			return 0;
		}
	}

	public final int stop() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			return 0;
		} else {
			return uninit();
		}
	}

	native int write(byte[] data);

	private native int init();

	private native int uninit();
}
