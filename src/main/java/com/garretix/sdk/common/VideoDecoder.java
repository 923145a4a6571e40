/*
 * Decodes an H.264 stream onto the surface of a SurfacePlayer through an Android MediaCodec and
 * keeps latency statistics in StatTracker. reinitCodec reads the picture size out of the stored
 * spsPps with parseSps, then configures and starts the codec on the player's surface.
 * startRenderer runs a background thread that repeatedly takes decoded output, renders only the
 * newest buffer and records its latency. The codec field is shared between callers and that
 * thread, which idles while codec is null. stopRenderer ends the thread, releases the codec and
 * clears spsPps, so reinitCodec needs new parameter sets before it can run again.
 */
package com.garretix.sdk.common;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.garretix.sdk.angoo.SurfacePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public final class VideoDecoder {
    private static String TAG = "VideoPlayer";
    public long bytesReceived = 0;
    public long lastUpdateTime = 0;
    public int decodeCount = 0;
    public int droppedFrames = 0;
    public int skippedFrames = 0;
    public int errorCount = 0;
    public long timestamp = 0;
    public long startTime;
    private Object lock = new Object();
    private Timer timer = new Timer();
    public MediaCodec codec = null;
    /**
     * Picture size from the last parse, in pixels: start holds the width and end the height; null
     * when the parsed unit was not an SPS or its cycle count was out of range.
     */
    public PacketUtil.Range frameSize;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public SurfacePlayer surfacePlayer = null;
    /**
     * Cleared by startRenderer and set by every exit of parseSps, whether or not a size was found.
     */
    public boolean configured = false;
    private Thread rendererThread = null;
    final Semaphore frameSemaphore = new Semaphore(0);
    /**
     * Volatile because the renderer thread polls it as its loop condition while another thread
     * clears it in stopRenderer.
     */
    public volatile boolean running = false;
    /**
     * Bytes that reinitCodec parses; they must start with four prefix bytes followed by the SPS
     * NAL header.
     */
    public byte[] spsPps = null;
    public volatile boolean decoding = false;
    public long firstFrameTime = 0;
    public long lastRenderTime = 0;
    public long presentationTime = 0;
    private List<DataChunk> callbacks;

    public VideoDecoder(SurfacePlayer surfacePlayer) {
        this.surfacePlayer = surfacePlayer;

        surfacePlayer.getHolder().setKeepScreenOn(true);
        surfacePlayer.buildLayer();

        callbacks = new ArrayList<DataChunk>();
    }

    /**
     * Walks the SPS fields in bitstream order; even unused fields must be read, because each read
     * advances the bit cursor for the next one.
     */
    private void parseSps(byte[] data) {
        //create new buffer
        byte[] nals = new byte[data.length - 4];
        // Drops the first four bytes so the NAL header is read first; input shorter than four
        // bytes makes the array size negative and throws.
        System.arraycopy(data, 4, nals, 0, nals.length);

        // Rewinds PacketUtil's static mBIPos before the first read, or parsing would continue from
        // where the previous parse stopped.
        PacketUtil.mBIPos = 0;

        //read NAL header
        PacketUtil.readBits(1, nals);  //nal_forbidden_zero_bit (typically 0)
        PacketUtil.readBits(2, nals);  //nal_ref_idc
        int nal_unit_type = PacketUtil.readBits(5, nals);
        // Type 7 is the H.264 SPS; any other type leaves frameSize null but still marks the
        // decoder configured.
        if (nal_unit_type != 7) {
            //not an SPS
            frameSize = null;
            configured = true;
            return;
        }

        //read SPS header
        int profile_idc = PacketUtil.readBits(8, nals);
        int constraint_set0_flag = PacketUtil.readBits(1, nals);
        int constraint_set1_flag = PacketUtil.readBits(1, nals);
        int constraint_set2_flag = PacketUtil.readBits(1, nals);
        int constraint_set3_flag = PacketUtil.readBits(1, nals);
        int reserved_zero_4bits = PacketUtil.readBits(4, nals);
        int level_idc = PacketUtil.readBits(8, nals);
        int seq_parameter_set_id = (int) PacketUtil.readGolomb(nals, nals.length);
        // These profiles insert chroma format, bit depth and scaling flags before
        // log2_max_frame_num, so they must be consumed to keep the cursor aligned.
        if (profile_idc == 100 || profile_idc == 110 ||
                profile_idc == 122 || profile_idc == 144) {
            int chroma_format_idc = (int) PacketUtil.readGolomb(nals, nals.length);
            if (chroma_format_idc == 3) {
                int residual_colour_transform_flag = PacketUtil.readBits(1, nals);
            }

            int bit_depth_luma_minus8 = (int) PacketUtil.readGolomb(nals, nals.length);
            int bit_depth_chroma_minus8 = (int) PacketUtil.readGolomb(nals, nals.length);
            int qpprime_y_zero_transform_bypass_flag = PacketUtil.readBits(1, nals);
            int seq_scaling_matrix_present_flag = PacketUtil.readBits(1, nals);

            int[] seq_scaling_list_present_flag = new int[8];
            if (seq_scaling_matrix_present_flag != 0) {
                for (int i = 0; i < 8; i++) {
                    seq_scaling_list_present_flag[i] = PacketUtil.readBits(1, nals);
                }
            }
        }
        int log2_max_frame_num_minus4 = (int) PacketUtil.readGolomb(nals, nals.length);
        int pic_order_cnt_type = (int) PacketUtil.readGolomb(nals, nals.length);
        if (pic_order_cnt_type == 0) {
            int log2_max_pic_order_cnt_lsb_minus4 = (int) PacketUtil.readGolomb(nals, nals.length);
        } else if (pic_order_cnt_type == 1) {
            int delta_pic_order_always_zero_flag = PacketUtil.readBits(1, nals);
            int offset_for_non_ref_pic = PacketUtil.readSignedGolomb(nals, nals.length);
            int offset_for_top_to_bottom_field = PacketUtil.readSignedGolomb(nals, nals.length);
            int num_ref_frames_in_pic_order_cnt_cycle = (int) PacketUtil.readGolomb(nals, nals.length);
            // Keeps the array allocation below bounded to at most 255 entries.
            if (num_ref_frames_in_pic_order_cnt_cycle < 0 || num_ref_frames_in_pic_order_cnt_cycle > 255) {
                //out of the range allowed for an SPS
                frameSize = null;
                configured = true;
                return;
            }

            int[] offset_for_ref_frame = new int[num_ref_frames_in_pic_order_cnt_cycle];
            for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
                offset_for_ref_frame[i] = PacketUtil.readSignedGolomb(nals, nals.length);
            }
        }
        int num_ref_frames = (int) PacketUtil.readGolomb(nals, nals.length);
        int gaps_in_frame_num_value_allowed_flag = PacketUtil.readBits(1, nals);
        int pic_width_in_mbs_minus1 = (int) PacketUtil.readGolomb(nals, nals.length);
        int pic_height_in_map_units_minus1 = (int) PacketUtil.readGolomb(nals, nals.length);

        // Sizes are counted in 16-pixel macroblocks: a width field of 79 gives (79 + 1) * 16 =
        // 1280 and a height field of 44 gives 45 * 16 = 720.
        frameSize = new PacketUtil.Range();
        frameSize.start = (pic_width_in_mbs_minus1 + 1) * 16;
        frameSize.end = (pic_height_in_map_units_minus1 + 1) * 16;

        //set flag
        configured = true;
    }

    /**
     * The thread may start before a codec exists, since its loop sleeps 100 ms at a time until
     * codec is set.
     */
    public final void startRenderer() {
        configured = false;
        StatTracker.getInstance().resetBufferStats();
        StatTracker.getInstance().resetTimers();
        running = true;
        rendererThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
                while (running) {
                    // Any exception is swallowed and the loop simply retries while running stays
                    // true.
                    try {
                        if (codec == null) {
                            Thread.sleep(100);
                            continue;
                        }
                        // Waits up to 50 ms (the timeout is in microseconds) for a decoded frame;
                        // negative results are status codes handled in the else branch.
                        int bufferIndex = codec.dequeueOutputBuffer(mInfo, 50000);
                        codec.getOutputBuffers();
                        if (bufferIndex >= 0) {
                            long t = mInfo.presentationTimeUs;

                            // Dispose of all other outstanding buffers
                            while (true) {
                                int i = codec.dequeueOutputBuffer(mInfo, 0);
                                if (i >= 0) {
                                    // Drop this buffer
                                    codec.releaseOutputBuffer(bufferIndex, false);
                                    bufferIndex = i;
                                    t = mInfo.presentationTimeUs;
                                } else {
                                    break;
                                }
                            }

                            long currentTime = System.nanoTime() / 1000000;

                            // Converts both sides to milliseconds; the difference is meaningful
                            // only if presentation times were stamped from the same
                            // System.nanoTime clock.
                            long latency = currentTime - (t / 1000);
                            StatTracker mStatTracker = StatTracker.getInstance();
                            // Averages in windows: once 31 samples are summed, the next frame
                            // stores latencySum / 31 as averageLatency and restarts the sum with
                            // its own sample; maxLatency is never reset here.
                            if (mStatTracker.latencyCount > 30) {
                                mStatTracker.averageLatency = mStatTracker.latencySum / mStatTracker.latencyCount;
                                mStatTracker.latencySum = 0;
                                mStatTracker.latencyCount = 0;
                            }
                            mStatTracker.latencySum += latency;
                            mStatTracker.latencyCount++;
                            if (latency > mStatTracker.maxLatency) {
                                mStatTracker.maxLatency = latency;
                            }

                            // Passing true renders the buffer to the configured surface before
                            // handing it back to the codec.
                            codec.releaseOutputBuffer(bufferIndex, true);
                        } else {
                            switch (bufferIndex) {
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    codec.getOutputFormat();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        rendererThread.setName("Video - Renderer (MediaCodec)");
        // Priority 7 is above Thread.NORM_PRIORITY, which is 5.
        rendererThread.setPriority(7);
        rendererThread.start();
    }

    /**
     * Waits at most 10 × 20 ms = 200 ms for the renderer to see running cleared, then drops the
     * reference whether or not the thread has exited.
     */
    public final void stopRenderer() {
        running = false;

        if (rendererThread != null) {
            for (int i = 0; i < 10; i++) {
                if (rendererThread.isAlive() == false)
                    break;
                PacketUtil.sleepMillis(20);
            }
            rendererThread = null;
        }

        if  (codec != null) {
            codec.release();
            codec = null;
        }

        // With spsPps null, reinitCodec logs an error and returns until new parameter sets are
        // stored.
        spsPps = null;

        decoding = false;
    }

    /**
     * Stops and releases the codec but leaves the renderer thread, spsPps and decoding untouched;
     * if stop or release throws, the error is ignored and codec stays set.
     */
    public final void releaseCodec() {
        try {
            if  (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        } catch (Exception ex) {}
    }

    /**
     * Creates the decoder if needed, otherwise reuses it, and reconfigures it with the size parsed
     * from spsPps; any failure is printed and leaves decoding unchanged.
     */
    public final void reinitCodec() {
        try {
            if (this.spsPps == null || spsPps.length == 0) {
                Logger.logError("reinitMediaCodec sps pps is null.");
                return;
            }
            parseSps(spsPps);

            // If parseSps left frameSize null, this dereference throws and the catch below ends
            // the call before the codec is touched.
            this.videoWidth = frameSize.start;
            this.videoHeight = frameSize.end;

            if  (codec == null) {
                codec = MediaCodec.createDecoderByType("video/avc");
            }
            long start = System.currentTimeMillis();
            codec.stop();
            // reset exists only from API 21, so older devices go from stop straight to configure.
            if (Build.VERSION.SDK_INT >= 21) {
                codec.reset();
            }
            Logger.logDebug("reinitMediaCodec MediaCodec stop  : " + (System.currentTimeMillis() - start));
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", this.videoWidth, this.videoHeight);
            // Null crypto and flags 0 set it up as a decoder rendering directly to the player's
            // surface.
            codec.configure(videoFormat, surfacePlayer.getHolder().getSurface(), null, 0);
            start = System.currentTimeMillis();
            codec.start();
            decoding = true;
            Logger.logDebug("reinitMediaCodec VideoPlayer_start : " + (System.currentTimeMillis() - start) + ", mWidth = " + this.videoWidth + ", mHeight = " + this.videoHeight);
       } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
