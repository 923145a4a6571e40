/*
 * Collects receive statistics for video frames in static fields guarded by one lock: totals,
 * per-type frame sizes, I-frame spacing, one-second window rates and a list of stall segments.
 * trackFrame only checks timestamp order on the caller's thread, then queues the real work on a
 * single-thread executor, so frames are counted in submission order. reset must run before the
 * first trackFrame, because the segment list is created only there and the queued work appends to
 * it.
 */
package com.garretix.sdk.angoo;

import com.garretix.sdk.common.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QCVideoAnalyser {

    public enum FrameType {
        FRAMETYPE_IFRAME,
        FRAMETYPE_PFRAME,
        FRAMETYPE_OTHER;
    }

    /**
     * A stall. duration is how many ms the local gap between two frames exceeded their timestamp
     * gap, elapsed is ms since reset, and segmentBitrate is the last window bitrate in bits per
     * second.
     */
    public static class Segment {
        private long duration;
        private long elapsed;   //时间轴
        private float segmentBitrate;

        public Segment(long duration, long elapsed, float segmentBitrate) {
            this.duration = duration;
            this.elapsed = elapsed;
            this.segmentBitrate = segmentBitrate;
        }

        /**
         * 返回本地接收间隔与帧时间戳间隔的差值
         */
        public long getDuration() {
            return duration;
        }

        /**
         * 返回分片产生时距上次重置的时间
         */
        public long getElapsed() {
            return elapsed;
        }
    }

    /**
     * One worker thread keeps the queued frame updates in order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static String TAG = "QCVideoAnalyser";
    private static Object lock = new Object();
    private static long totalBytes;
    private static long frameCount;
    private static long firstLocalTime;
    private static long lastFrameTimestamp;
    private static int fps;
    private static float bitrate;
    private static int maxIFrameSize;
    private static int maxPFrameSize;
    private static int minIFrameSize;
    private static int minPFrameSize;
    private static int iFrameCount;
    private static int pFrameCount;
    private static int otherFrameCount;
    private static int dropCount;
    private static int iFrameInterval;
    private static long lastIFrameTime;
    private static long windowStart;
    private static long windowFrames;
    private static long windowBytes;
    private static int maxWindowFps;
    private static int minWindowFps;
    private static int windowFps;
    private static float maxBitrate;
    private static float minBitrate;
    private static float windowBitrate;
    private static long resetTime;

    private static ArrayList<Segment> segments;


    public QCVideoAnalyser() {

    }

    public static void reset() {
        synchronized (lock) {
            // Milliseconds from System.nanoTime, the same clock that trackFrame and getElapsed
            // use.
            resetTime = System.nanoTime() / 1000000;
            firstLocalTime = 0;
            lastFrameTimestamp = 0;
            totalBytes = 0;
            frameCount = 0;

            fps = 0;
            bitrate = 0.0f;
            maxIFrameSize = 0;
            maxPFrameSize = 0;
            minIFrameSize = 0;
            minPFrameSize = 0;
            iFrameCount = 0;
            pFrameCount = 0;
            otherFrameCount = 0;
            dropCount = 0;
            iFrameInterval = 0;
            lastIFrameTime = 0;

            windowStart = 0;
            windowFrames = 0;
            windowBytes = 0;
            maxWindowFps = 0;
            minWindowFps = 0;
            windowFps = 0;
            maxBitrate = 0;
            minBitrate = 0;
            windowBitrate = 0;

            if (segments != null) {
                segments.clear();
                segments = null;
            }
            segments = new ArrayList<>();
        }
    }



    public static boolean trackFrame(final FrameType type, final long frameTimestamp, final int frameSize) {
        // This is read without the lock, so it holds the timestamp of the last frame already
        // processed, not of frames still queued. An older timestamp is rejected with false and
        // nothing is recorded.
        long preFrameTimeStamp = lastFrameTimestamp;
        if (frameTimestamp < preFrameTimeStamp) {
            Logger.logError("please resetAnalyse before trackFrame. preFrameTimeStamp = " + preFrameTimeStamp + ", frameTimeStamp = " + frameTimestamp);
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    long nowMillis = System.nanoTime() / 1000000;
                    totalBytes += frameSize;
                    frameCount++;
                    // Both values are seeded only by the first frame after reset. After that they
                    // are overwritten at the end of each update, so they hold the previous frame's
                    // local time and timestamp.
                    if (firstLocalTime == 0) {
                        firstLocalTime = nowMillis;
                    }
                    if (lastFrameTimestamp == 0) {
                        lastFrameTimestamp = frameTimestamp;
                    }
                    // Example: frames arrive at local 0, 40 and 200 ms with timestamps 0, 40 and
                    // 80. For the third frame localElapsed is 160 and remoteElapsed is 40, so diff
                    // below is 120 and a segment is added.
                    long localElapsed = nowMillis - firstLocalTime;
                    long remoteElapsed = frameTimestamp - lastFrameTimestamp;

                    //total elapsed
                    long totalElapsed = nowMillis - resetTime;
                    if (type == FrameType.FRAMETYPE_IFRAME) {
                        iFrameCount++;
                        if (frameSize > maxIFrameSize) {
                            maxIFrameSize = frameSize;
                        }
                        // A minimum of 0 means not yet set, so the first frame of the type sets
                        // it.
                        if (minIFrameSize == 0 || frameSize < minIFrameSize) {
                            minIFrameSize = frameSize;
                        }
                        // The first I-frame after reset gives an interval of 0; later ones give
                        // the ms since the previous I-frame.
                        if (lastIFrameTime == 0) {
                            lastIFrameTime = nowMillis;
                        }
                        iFrameInterval = (int) (nowMillis - lastIFrameTime);
                        lastIFrameTime = nowMillis;
                    } else if (type == FrameType.FRAMETYPE_PFRAME) {
                        pFrameCount++;
                        if (frameSize > maxPFrameSize) {
                            maxPFrameSize = frameSize;
                        }
                        if (minPFrameSize == 0 || frameSize < minPFrameSize) {
                            minPFrameSize = frameSize;
                        }
                    }

                    windowFrames += 1;
                    windowBytes += frameSize;
                    if (windowStart == 0) {
                        windowStart = nowMillis;
                    }
                    long windowElapsed = nowMillis - windowStart;
                    // The window closes on the first frame that arrives more than 1000 ms after
                    // the window opened, and that frame is counted in it. Example: 31 frames and
                    // 62000 bytes over 1033 ms give windowFps 30 and windowBitrate about 480155
                    // bits per second.
                    if (windowElapsed > 1000) {
                        windowFps = (int) ((float) windowFrames / windowElapsed * 1000.0f);
                        windowBitrate = windowBytes * 8.0f / windowElapsed * 1000.0f;
                        if (windowFps > maxWindowFps) {
                            maxWindowFps = windowFps;
                        }
                        if (minWindowFps == 0 || windowFps < minWindowFps) {
                            minWindowFps = windowFps;
                        }
                        if (windowBitrate > maxBitrate) {
                            maxBitrate = windowBitrate;
                        }
                        if (minBitrate == 0 || windowBitrate < minBitrate) {
                            minBitrate = windowBitrate;
                        }
                        windowFrames = 0;
                        windowBytes = 0;
                        windowStart = nowMillis;
                    }

                    // Skips the overall rates when a frame lands in the same millisecond as reset,
                    // which avoids a division by zero.
                    if (totalElapsed != 0) {
                        fps = (int) ((float) frameCount / totalElapsed * 1000.0f);
                        bitrate = (float) ((double) totalBytes * 8.0 / totalElapsed * 1000.0);
                    }

                    long diff = localElapsed - remoteElapsed;
                    Segment segment = null;
                    if (diff >= 100) {
                        segment = new Segment(diff, totalElapsed, windowBitrate);
                    }
                    if (segment != null) {
                        segments.add(segment);
                    }
                    // From here the next frame measures its gaps against this one.
                    firstLocalTime = nowMillis;
                    lastFrameTimestamp = frameTimestamp;
                }
            }
        });
        return true;
    }

    /**
     * Returns the live list that queued updates keep appending to, not a copy. The list is null
     * before the first reset and is replaced by each reset.
     */
    public static ArrayList<Segment> getSegments() {
        return segments;
    }

    /**
     * Milliseconds since the last reset, on the nanoTime clock.
     */
    public static long getElapsed() {
        return (System.nanoTime() / 1000000 - resetTime);
    }

}
