/*
 * Turns SurfacePlayer events for one CloudStreamManager session into CallbackEvent notifications,
 * delay figures and statistics reports. A connection failure does two things. It posts a delayed
 * decision on whether the drop was unexpected. It also sends a timing report at once, built from
 * stored preference timestamps, then clears them and resets the owner's stopped state. Audio and
 * video frames update counters and reference times kept on the owner. The second video frame
 * enables control, hands the view to the callback and marks the session started.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;

import com.garretix.sdk.common.CommonUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.Preferences;
import com.garretix.sdk.common.StatTracker;

/**
 * Player callbacks for one session. The owner's frame counters drive status messages and enable
 * control.
 */
final class PlayerCallback
    implements SurfacePlayer.DataCallBack
{
    /**
     * The shared session state: counters, timestamps, player, handler and flags are read and
     * written here.
     */
    final CloudStreamManager owner;
    final CallbackEvent callback;

    PlayerCallback(CloudStreamManager manager, CallbackEvent event)
    {
        this.owner = manager;
        this.callback = event;
    }

    /**
     * The report and cleanup below run at once on the caller's thread, while the user-facing
     * status is chosen 500 ms later on the owner's handler; code goes only into the disconnect
     * report's info field.
     */
    @Override
    public final void connectedFail(final int code)
    {
        // end_time is used for ttt in the report below.
        Preferences.putLong(this.owner.activity, "end_time", System.currentTimeMillis());
        // A stop before the drop, or within the 500 ms that the decision waits, counts as intended.
        final boolean wasStopped = this.owner.stopped;
        this.owner.handler.postDelayed(new Runnable()
        {
            @Override
            public final void run()
            {
                // The drop counts as an unexpected disconnect only if stopped was false both when
                // the failure arrived and when this runnable runs; otherwise the normal-cut branch
                // below is taken.
                if (callback != null && !wasStopped && !owner.stopped)
                {
                    Logger.logInfo("SurfacePlayer connectedFail 视频中断");
                    callback.onRunningStatus("视频流连接中断");
                    callback.onDisconnect(QCIErr.QCIErr_DISCONNECT);
                    // These owner and StatTracker values are read when the runnable runs, after
                    // the rest of connectedFail has already finished.
                    StatusReporter reporter = StatusReporter.getInstance();
                    Activity activity = owner.activity;
                    String accessKey = owner.accessKey;
                    String clientId = StatTracker.getInstance().clientId;
                    String sessionId = owner.sessionId;
                    StatusReporter.sendReport("type=disconnect&info=" + code + "&ak=" + accessKey + "&ss=" + sessionId
                            + "&cc=" + clientId + "&net=" + CommonUtils.getNetworkType(activity) + "&proto="
                            + StatTracker.getInstance().errorCount + "&st="
                            + Preferences.getLongWithDefault(activity, "call_start_method_time", -1L)
                            + "&version=1.2", new ReportLogCallback(reporter));
                    return;
                }
                Logger.logInfo("SurfacePlayer connectedFail 视频正常切断");
                callback.onRunningStatus("视频流连接正常切断");
            }
        }, 500L);
        StatusReporter reporter = StatusReporter.getInstance();
        Context context = this.owner.activity;
        // All times are measured from call_start_method_time. Example: start 1000, view 1800, end
        // 5000 gives spt 800 and ttt 4000.
        long callStart = Preferences.getLong(context, "call_start_method_time");
        // rt is the delay from the start call to its response; rtn reads as -1 when no response
        // code was stored.
        long respDelay = Preferences.getLong(context, "start_resp_time") - callStart;
        int rtn = Preferences.getInt(context, "start_resp_rtn", -1);
        long connectTime = Preferences.getLong(context, "connect_stream_time");
        long viewTime = Preferences.getLong(context, "get_view_time");
        long endTime = Preferences.getLong(context, "end_time");
        // A missing data time reads as 0. Example: connect 1500 with no first data time gives f1 =
        // 0 - 1500 = -1500.
        long firstData = Preferences.getLongWithDefault(context, "video_data_one", 0L);
        long secondData = Preferences.getLongWithDefault(context, "video_data_two", 0L);
        long thirdData = Preferences.getLongWithDefault(context, "video_data_three", 0L);
        // f1 runs from stream connect to the first data time, f2 from first to second, f3 from
        // second to third.
        String str = "type=con_status&st=" + callStart + "&rt=" + respDelay + "&rtn=" + rtn + "&ak=" + StatTracker.getInstance().sessionNote + "&cc=" + StatTracker.getInstance().clientId + "&ss=" + StatTracker.getInstance().appId + "&scn=" + StatTracker.getInstance().sessionLabel + "&ctm=" + (viewTime - connectTime) + "&spt=" + (viewTime - callStart) + "&ttt=" + (endTime - callStart) + "&f1=" + (firstData - connectTime) + "&f2=" + (secondData - firstData) + "&f3=" + (thirdData - secondData) + "&c1=" + Preferences.getInt(context, "video_count_one_min", -1) + "&c3=" + Preferences.getInt(context, "video_count_three_mins", -1) + "&c5=" + Preferences.getInt(context, "video_count_five_mins", -1) + "&net=" + CommonUtils.getNetworkType(context) + "&proto=" + StatTracker.getInstance().errorCount + "&action=" + Preferences.getInt(context, "action", -1) + "&version=1.2";
        // The "garretix" preferences are cleared only after the report string is built, so each
        // value is reported once.
        context.getSharedPreferences("garretix", Context.MODE_PRIVATE).edit().clear().commit();
        StatusReporter.sendReport(str, new ReportLogCallback(reporter));
        // This runs before the delayed runnable above, which reads owner.stopped only after this
        // call.
        CloudStreamManager.resetStopped(this.owner);
        Preferences.putBoolean(this.owner.activity, "call_stop", true);
        // The timer is cancelled only if one was created for this session.
        if (this.owner.timer != null)
        {
            Logger.logTrace("SurfacePlayer connectedFail timer cancel");
            this.owner.timer.cancel();
        }
    }

    @Override
    public final void connectedSuccess(final String status)
    {
        // Posted to the owner's handler, so the status reaches the callback on that handler's
        // thread rather than the player's.
        this.owner.handler.post(new Runnable()
        {
            @Override
            public final void run()
            {
                if (callback != null)
                    callback.onRunningStatus(status);
            }
        });
    }

    @Override
    public final void onVideoSizeChanged(int width, int height)
    {
        // Passed straight through on the calling thread, with no handler post.
        if (callback != null)
            callback.onVideoSizeChanged(width, height);
    }

    @Override
    public final void receiveAudioData(byte[] data, int timestamp)
    {
        // Example: offset 2000 and timestamp 1900 give 2000 - 1900 - 50 = 50.
        long delay = this.owner.player.getOffSet() - timestamp - 50L;
        if (callback != null)
            callback.getAudioDelay(delay);
        // Only the first audio frame posts a status.
        if (this.owner.audioFrameCount == 0)
            this.callback.onRunningStatus("获取到音频首帧");
        // The counter grows on every frame, so the status above is posted only once, while it is
        // still 0.
        this.owner.audioFrameCount++;
    }

    @Override
    public final void receiveVideoData(byte[] data, int timestamp)
    {
        this.owner.player.getOffSet();
        // The first frame seeds the reference values, so its drift is 0.
        if (this.owner.lastVideoTimestamp == -1L) {
            this.owner.lastVideoTimestamp = timestamp;
            this.owner.lastVideoArrival = System.currentTimeMillis();
        }
        long current = timestamp;
        // Drift is timestamp advance minus arrival-time advance. Example: timestamps 1000 then
        // 1040 arriving 60 apart give -20, so delay 20. Only delays over 150 are added to
        // StatTracker.
        long drift = current - this.owner.lastVideoTimestamp - (System.currentTimeMillis() - this.owner.lastVideoArrival);
        // The references move to this frame, so each drift compares two consecutive frames only.
        this.owner.lastVideoTimestamp = current;
        this.owner.lastVideoArrival = System.currentTimeMillis();
        long delay = Math.abs(drift);
        if (callback != null) {
            callback.getVideoDelay(delay);
        }
        if (delay > 150L) {
            StatTracker.getInstance();
            StatTracker.addDuration(delay);
        }
        // The counter is raised before the checks, so the first frame sees 1 and the second sees
        // 2.
        this.owner.videoFrameCount++;

        // Frame 1 is reported as the sps. Control is enabled and the view handed over only on
        // frame 2.
        if (this.owner.videoFrameCount == 1) {
            this.callback.onRunningStatus("获取到视频sps");
            return;
        }
        // Frames after the second only update the delay figures and the counter.
        if (this.owner.videoFrameCount == 2) {
            Logger.logTrace("SurfacePlayer receiveVideoData canSendControl is true...");
            CloudStreamManager.enableControl(this.owner);
            if (callback != null) {
                callback.onRunningStatus("获取到视频首帧");
                // getView runs once per session, when the counter reaches 2.
                this.callback.getView(this.owner.videoContainer);
            }
            // Stores the first-frame display time under this session's id.
            StatTracker.getInstance().showTimes.put(this.owner.sessionId, System.currentTimeMillis());
            CloudStreamManager.markStarted(this.owner);
        }
    }
}
