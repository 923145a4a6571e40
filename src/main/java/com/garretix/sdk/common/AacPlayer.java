/*
 * Plays AAC audio that other code appends to the frames list. start launches a decode thread that
 * takes one chunk at a time under frameLock, feeds it to an Android MediaCodec AAC-LC decoder set
 * to 48 kHz stereo, and moves the decoded PCM into pcmQueue. A Timer task firing every 10 ms takes
 * the head of pcmQueue under bufferLock and hands it to the OpenSLAgent. stop must follow start,
 * because it cancels the timer and waits on the decode thread that start creates.
 */
package com.garretix.sdk.common;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public final class AacPlayer{
	private Timer timer;
	DataInputStream inputStream = null;
	public long baseTime = 0;
	public int frameCount = 0;
	public int state = 0;
	/**
	 * Code that appends to frames should hold this lock, since nextFrame removes from the same
	 * list under it.
	 */
	public Object frameLock = new Object();
	private Thread decodeThread = null;
	OpenSLAgent openSLAgent;
	boolean stopped = false;
	Object bufferLock = new Object();
	/**
	 * Decoded PCM blocks, oldest first, shared by the decode thread and the timer task under
	 * bufferLock.
	 */
	ArrayList<byte[]> pcmQueue = new ArrayList<byte[]>();
	final Semaphore ready = new Semaphore(0);
	public List<DataChunk> frames = new ArrayList<DataChunk>();

	public final void start() {
		openSLAgent = new OpenSLAgent();
		openSLAgent.start();
		stopped = false;
		decodeThread = new Thread(new Runnable() {
			@Override
			public final void run() {
				MediaCodec mc = null;
				try {
					mc = MediaCodec.createDecoderByType("audio/mp4a-latm");
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				MediaFormat mf = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
				mf.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
				mf.setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000);
				mf.setInteger(MediaFormat.KEY_AAC_PROFILE,
						MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				mc.configure(mf, null, null, 0);
				mc.start();
				boolean isFirst = true;
				while (!stopped) {
					try {
						long l = System.currentTimeMillis();
						DataChunk frame = nextFrame();
						// a failure while feeding the decoder skips draining its output for this round
						try {
							if (frame != null) {
								byte[] frameData = frame.data;
								ByteBuffer[] inputBuffers = mc.getInputBuffers();
								// A timeout of -1 waits until an input slot frees up, so the loop
								// can stall here while the decoder holds every slot.
								int j = mc.dequeueInputBuffer(-1);
								if (j >= 0) {
									ByteBuffer inputBuffer = inputBuffers[j];
									inputBuffer.clear();
									// The first two bytes of each chunk are skipped. A chunk whose
									// remaining length does not fit is queued as an empty buffer
									// so the slot is still handed back.
									if (inputBuffer.capacity() > frameData.length - 2) {
										inputBuffer.put(frameData, 2,
												frameData.length - 2);
										if (isFirst) {
											isFirst = false;

											mc.queueInputBuffer(j, 0,
													frameData.length - 2, frame.kind,
													0);
											isFirst = false;
										} else {
											mc.queueInputBuffer(j, 0,
													frameData.length - 2, frame.kind,
													0);
										}
									} else {
										mc.queueInputBuffer(j, 0, 0, frame.kind, 0);
									}
								}
							}
							ByteBuffer[] outputBuffers = mc.getOutputBuffers();
							MediaCodec.BufferInfo bi = new MediaCodec.BufferInfo();
							// A zero timeout takes only output that is already ready, and the loop
							// drains every ready buffer before the next frame.
							int i = mc.dequeueOutputBuffer(bi, 0);
							while (i >= 0) {
								ByteBuffer ob = outputBuffers[i];
								ob.position(bi.offset);
								ob.limit(bi.offset + bi.size);
								byte[] d = new byte[bi.size];
								ob.get(d);
								synchronized (bufferLock) {
									// At most six blocks are kept. With six queued, the oldest is
									// dropped before the new one is added, so playback skips ahead
									// rather than falling behind.
									if (pcmQueue.size() > 5) {
										pcmQueue.remove(0);
									}
									pcmQueue.add(d);
								}
								mc.releaseOutputBuffer(i, false);
								i = mc.dequeueOutputBuffer(bi, 0L);
							}
						} catch (Exception e) {
							StatTracker.getInstance().setAudioDecodeError(e.toString());
						}
						// Paces each round to about 10 ms: a round that took 3 ms sleeps 7 ms, and
						// one that took 10 ms or more does not sleep.
						long d = l + 10 - System.currentTimeMillis();
						if (d > 0) {
							PacketUtil.sleepMillis(d);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					mc.stop();
					mc.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		decodeThread.start();
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				synchronized (bufferLock) {
					byte[] data = (pcmQueue.size() > 0 ? pcmQueue.get(0) : null);
					if (data != null) {
						int r = -1;

						if (openSLAgent.audioTrack != null) {
							openSLAgent.audioTrack.write(data, 0, data.length);
							openSLAgent.audioTrack.flush();
							r = 0;
						} else {
							r = openSLAgent.write(data);
						}

						// A block that the native write rejects with -1 stays at the head and is
						// tried again on the next 10 ms tick.
						if (r != -1) {
							pcmQueue.remove(0);
						}

					}
				}

			}

		};
		timer.schedule(task, 0, 10);
	}

	public final void stop() {
		stopped = true;
		timer.cancel();
		int j = 0;
		// Waits at most 10 × 20 ms = 200 ms for the decode thread to leave its loop and release
		// the codec before the audio output is stopped.
		while (j < 10) {
			try {
				if (!decodeThread.isAlive()) {
					break;
				}
			} catch (Exception e) {
			}

			PacketUtil.sleepMillis(20);
			j++;
		}
		openSLAgent.stop();
		decodeThread = null;

	}

	final DataChunk nextFrame() {
		synchronized (this.frameLock) {
			return (this.frames.size() > 0 ? this.frames.remove(0) : null);
		}
	}
}
