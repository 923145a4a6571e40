/*
 * Turns a launch extra carrying pushed-video data into a reporter, then sends playback events for
 * that video through MyDataReported. newInstance parses the payload once and stores it. Each of
 * the three callbacks reads the stored info and sends one pushVideoEvent whose type is the client
 * type plus "_push".
 */
package com.hpplay.util;

import android.text.TextUtils;

import com.hpplay.bean.CurrentPushedUrlInfo;
import com.hpplay.common.utils.LeLog;
import com.hpplay.lelink.MyDataReported;

public class PushReportUtil {
    private static final String TAG = "PushReportUtil";
    private CurrentPushedUrlInfo currentPushedUrlInfo = null;

    private PushReportUtil() {
    }

    /**
     * Returns null when the extra is empty, lacks the "pushdata:" prefix, or parseInfo yields
     * null, so callers must null-check the result. Because startsWith puts the prefix at index 0,
     * the substring starts at 9. For example, "pushdata:{...}" leaves "{...}" as the JSON handed
     * to parseInfo.
     */
    public static PushReportUtil newInstance(String extraValue) {
        if (!TextUtils.isEmpty(extraValue) && extraValue.startsWith("pushdata:")) {
            LeLog.d(TAG, "extraValue = " + extraValue);
            String jsonString = extraValue.substring(extraValue.indexOf("pushdata:") + "pushdata:".length());
            LeLog.d(TAG, "jsonString = " + jsonString);
            CurrentPushedUrlInfo currentPushedUrlInfo = CurrentPushedUrlInfo.parseInfo(jsonString);
            if (currentPushedUrlInfo != null) {
                PushReportUtil pushReportUtil = new PushReportUtil();
                pushReportUtil.currentPushedUrlInfo = currentPushedUrlInfo;
                return pushReportUtil;
            }
        }
        return null;
    }

    public void onPlayStarted() {
        LeLog.i(TAG, "pushed video play started");
        if (currentPushedUrlInfo != null)
            MyDataReported.getInstance().pushVideoEvent(currentPushedUrlInfo.getClient_type() + "_push", "play", currentPushedUrlInfo.getToken(), currentPushedUrlInfo.getPlay_url(),
                    currentPushedUrlInfo.getUser_name(), currentPushedUrlInfo.getUser_id(), "", "");
    }

    public void onPlayError() {
        LeLog.i(TAG, "pushed video play error");
        if (currentPushedUrlInfo != null)
            MyDataReported.getInstance().pushVideoEvent(currentPushedUrlInfo.getClient_type() + "_push", "play", currentPushedUrlInfo.getToken(), currentPushedUrlInfo.getPlay_url(),
                    currentPushedUrlInfo.getUser_name(), currentPushedUrlInfo.getUser_id(), "", "error");
    }

    /**
     * The duration is divided by 1000 with integer division before it is sent, so 125400 is
     * reported as "125". The start and error events send an empty duration instead, with status ""
     * and "error" respectively.
     */
    public void onPlayEnded(long duration) {
        LeLog.i(TAG, "pushed video play ended " + duration);
        if (currentPushedUrlInfo != null)
            MyDataReported.getInstance().pushVideoEvent(currentPushedUrlInfo.getClient_type() + "_push", "stop", currentPushedUrlInfo.getToken(), currentPushedUrlInfo.getPlay_url(),
                    currentPushedUrlInfo.getUser_name(), currentPushedUrlInfo.getUser_id(), duration / 1000 + "", "success");
    }
}
