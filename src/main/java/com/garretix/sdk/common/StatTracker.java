/*
 * Process-wide singleton holding playback and network statistics. Other code writes its public
 * instance fields and its static error strings and durations. buildReport combines the per-client
 * timestamp maps into a JSON report, and StatReporter.getBaseUrl reads debugMode from it. The
 * static members are untouched by the instance reset methods.
 */
package com.garretix.sdk.common;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatTracker {

    private static StatTracker instance;
    public String clientId = null;
    public String deviceId = null;
    public long startTime = 0;
    /**
     * Static like the error strings below, so it is shared process-wide; resetErrors clears it.
     */
    public static String endDesc = "";
    public long lastTime = 0;
    public long stallTime = 0;
    public int state = 0;
    public int errorCount = 0;
    public int currentIndex = -1;
    public String appId = null;
    public String accessKey = null;
    public String userId = null;
    public String tag = "";
    /**
     * keyMap maps a client id to a session key; startTimes is keyed by that session key, while
     * responseTimes, showTimes and endTimes are keyed by client id, as buildReport reads them.
     */
    public HashMap<String, Long> startTimes;
    public HashMap<String, Long> responseTimes;
    public HashMap<String, Long> showTimes;
    public HashMap<String, Long> endTimes;
    public HashMap<String, String> keyMap;
    public static String errorMessage;
    long bufferStart = 0;
    long bufferEnd = 0;

    public long cacheBytes = 0;
    public long cacheTime = 0;

    public long pingTime = 0;
    public long pongTime = 0;
    public long jitter = 0;
    public long lastSeq = 0;

    public static String videoDecodeError = "";
    public static String audioDecodeError = "";
    /**
     * addDuration adds to it and resetDuration zeroes it; as a static long it starts at zero.
     */
    public static long totalDuration;
    public static long baseTime;
    public static long lastTouchTime;
    public long videoStartTime = 0;
    public long videoRecvBytes = 0;
    public int videoFrameCount = 0;
    public long latencySum = 0;
    public int latencyCount = 0;
    public long averageLatency = 0;
    public long maxLatency = 0;
    public static void setVideoDecodeError(String err) {
        videoDecodeError = err;
    }
    private int frameCount = 0;
    private int dropCount = 0;
    public int isFirstFrame = 0;
    public float rateA = 0.f;
    public float rateB = 0.f;
    public float rateC = 0.f;
    private int retryCount = 0;
    private int lastErrorCode = 0;
    private int lastStatus = 0;
    private long firstStamp = 0;
    private long secondStamp = 0;
    private long thirdStamp = 0;
    private long fourthStamp = 0;
    private long fifthStamp = 0;
    private long sixthStamp = 0;
    private long seventhStamp = 0;
    public String debugInfo = "";
    public boolean debugMode = false;
    private JSONObject extras = new JSONObject();
    public String sessionLabel = "";
	public String sessionNote = "";
    private HashMap<Integer, Boolean> ackFlags = new HashMap<>();
    private HashMap<Integer, Boolean> nackFlags = new HashMap<>();

    /**
     * Calls initMaps so all five timestamp maps are non-null after construction.
     */
    private StatTracker() {
        initMaps();
    }

    public static StatTracker getInstance() {
        if (null == instance) {
            instance = new StatTracker();
        }
        return instance;
    }

    public static void setLastTouchTime(long time) {
        lastTouchTime = time;
    }

    public static void setBaseTime(long time) {
        baseTime = time;
    }

    public static void addDuration(long duration) {
        totalDuration += duration;
    }

    public static void setAudioDecodeError(String err) {
        audioDecodeError = err;
    }

    public static void resetDuration() {
        totalDuration = 0;
    }

    public static long getDuration() {
        return totalDuration;
    }

    /**
     * Clears only the static error strings; durations and instance fields are left as they are.
     */
    public static void resetErrors() {
        endDesc = "";
        errorMessage = "";
        videoDecodeError = "";
        audioDecodeError = "";
    }

    public final void resetTimers() {
        pongTime=0;
        pingTime = 0;
        jitter=0;
    }

    /**
     * The locals are named against their sources: startTime holds the show time, and endTime holds
     * the session start time, which is reported as start_time.
     */
    public final JSONObject buildReport(String clientId) {
        String sessionId;
        long startTime;
        long firstDrawDelay;
        long startDelay;
        long endTime;
        JSONObject report = new JSONObject();
        // A null client id yields null rather than an empty report.
        if (clientId == null) return null;

        try {
            sessionId = keyMap != null ? keyMap.get(clientId) : null;
            startTime = showTimes != null && showTimes.get(clientId) != null ? showTimes.get(clientId) : 0;
            endTime = sessionId != null && startTimes.get(sessionId) != null ? startTimes.get(sessionId) : 0;
            firstDrawDelay = responseTimes != null && responseTimes.get(clientId) != null ? responseTimes.get(clientId) : 0;
            report.put("client_id", this.clientId);
            report.put("device_id", this.deviceId);
            report.put("start_time", endTime);
            // end_time is 0 when this client has no entry.
            report.put("end_time", endTimes != null && endTimes.size() != 0 && endTimes.get(clientId) != null ? endTimes.get(clientId) : 0L);
            report.put("end_desc", endDesc);
            report.put("key", sessionId);
            // If any of the three timestamps is missing, both durations are the string -1;
            // otherwise, e.g. start 1000, show 1500 and response 1200 give start_show 500 and
            // response_duration 200.
            if (startTime == 0 || endTime == 0 || firstDrawDelay == 0) {
                report.put("start_show", "-1");
                report.put("response_duration", "-1");
            } else {
                startDelay = startTime - endTime;
                report.put("start_show", startDelay);
                report.put("response_duration", firstDrawDelay - endTime);
            }
            report.put("video_decode_err", videoDecodeError);
            report.put("audio_decode_err", audioDecodeError);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }

    public final void resetBufferStats() {
        bufferEnd = 0;
        bufferStart = 0;
        cacheBytes = 0;
        cacheTime = 0;
    }

    /**
     * Replaces every map with a new empty one, discarding all entries recorded so far.
     */
    public final void initMaps() {
        startTimes = new HashMap();
        responseTimes = new HashMap();
        showTimes = new HashMap();
        keyMap = new HashMap();
        endTimes = new HashMap();
    }

}
