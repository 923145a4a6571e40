/*
 * Handles the server's answer to an attach request for sessionId and writes the result into the
 * owning CloudStreamManager. Both outcomes first store the response time in Preferences. An HTTP
 * error or a nonzero rtn goes to onAttachResult and StatusReporter as a failure. rtn 0 reports
 * success, stores the session in StatTracker, chooses stream and agent addresses from the answer,
 * connects the agent and starts the player.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;

import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.Preferences;
import com.garretix.sdk.common.StatReporter;
import com.garretix.sdk.common.StatTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the attach result for an existing session. Unlike StartResultHandler, it reports through
 * onAttachResult and sets only appId in StatTracker.
 */
class AttachResultHandler implements StatReporter.ResultCallback {
  final CloudStreamManager owner;
  final Activity activity;
  final CallbackEvent callback;
  final String sessionId;
  final boolean useStreamerAddr;

  AttachResultHandler(CloudStreamManager manager, Activity activity, CallbackEvent event,
      String sessionId, boolean useStreamerAddr) {
    this.owner = manager;
    this.activity = activity;
    this.callback = event;
    this.sessionId = sessionId;
    this.useStreamerAddr = useStreamerAddr;
  }

  @Override
  public final void onError(int code, String err) {
    Preferences.putLong(this.activity, "start_resp_time", System.currentTimeMillis());
    this.callback.onAttachResult(QCIErr.QCIErr_ATTACH_HTTP_REQUEST_ERROR, "code : "
        + code + " message : " + err);
    StatusReporter.getInstance().reportHttpInfo(this.activity,
        this.owner.accessKey, 0, "attach_err", code);
    Logger.logInfo("attachApp_http attachApp error : " + err);
  }

  @Override
  public final void onSuccess(String result) {
    Logger.logInfo("attachApp_http response : " + result);
    Preferences.putLong(this.activity, "start_resp_time", System.currentTimeMillis());
    try {
      JSONObject jo = new JSONObject(result);
      Logger.logTrace("attachApp_http response result = " + jo.toString());
      // rtn is saved before it is tested. A missing rtn throws JSONException, which is only
      // logged, so the callback then hears nothing.
      Preferences.putInt(this.activity, "start_resp_rtn", jo.getInt("rtn"));

      if (jo.getInt("rtn") == 0) {
        if (this.callback != null) {
          this.callback.onAttachResult(QCIErr.QCIErr_RESUME_SUCCESS, "ok");
        }
        // appId holds the session id here; sendCommand and the sensor sender read it back from
        // StatTracker.
        StatTracker.getInstance().appId = this.sessionId;

      // The first branch that finds an address sets both values. With useStreamerAddr set,
      // streamer_addr wins; otherwise streamer_tcp_addr (type 2) comes before streamer_addr (type
      // 1).
      String streamerAddr = null;
      int type = 1;
      // Same address order as the start handler. A missing address stops here and is reported
      // through onStartAppResult.
      if(useStreamerAddr && CloudStreamManager.pickRandomString(jo, "streamer_addr") != null) {
          type = 1;
          // This draw is separate from the one tested above, so with several entries the address
          // used may not be the one that was checked.
          streamerAddr = CloudStreamManager.pickRandomString(jo, "streamer_addr");
      } else if(CloudStreamManager.pickRandomString(jo, "streamer_tcp_addr") != null) {
          type = 2;
          streamerAddr = CloudStreamManager.pickRandomString(jo, "streamer_tcp_addr");
      } else if(CloudStreamManager.pickRandomString(jo, "streamer_addr") != null) {
          type = 1;
          streamerAddr = CloudStreamManager.pickRandomString(jo, "streamer_addr");
      } else {
          type = 0;
          this.callback.onStartAppResult(QCIErr.QCIErr_STREAM_ADDR_ERROR, "streamer addr is null");
          return;
      }

      // The address must have the form host:port, so "h:7000" gives streamHost "h" and streamPort
      // 7000. With no colon the [1] index throws, and that exception is not a JSONException.
      this.owner.streamHost = streamerAddr
          .split(":")[0];
      this.owner.streamPort = Integer.parseInt(streamerAddr.split(
          ":")[1]);
      this.owner.streamType = type;

      // agent_addr is also host:port and picked at random; if it is missing, the method stops here
      // after the stream address has already been stored.
      String keyStr = CloudStreamManager.pickRandomString(jo, "agent_addr");
      if (keyStr == null) {
        if (this.callback != null)
          this.callback.onAttachResult(
                  QCIErr.QCIErr_ATTACH_AGENT_ERROR, "agentAddr is null");
        return;
      }
      String[] arr = keyStr.split(":");
      // the agent carries the session's keys, touches and the host's messages
      this.owner.connectAgent(arr[0], Integer.parseInt(arr[1]), this.callback);

      // Called directly, since createPlayerAndPlay posts to the handler itself.
      CloudStreamManager.createPlayerAndPlay(this.owner, this.callback);
        StatusReporter.getInstance().reportHttpInfo(this.activity, this.owner.accessKey,
            0, "attach_success", 0);
        return;
      }

      int rtn = jo.getInt("rtn");
      // For example, rtn 1001 maps to QCIErr_NO_IDLE_DEVICE with its message, and an unlisted code
      // maps to QCIErr_UNKNOWN.
      Object[] objectArr = CloudStreamManager.toErrorInfo(rtn, this.callback);
      this.callback.onAttachResult((QCIErr) objectArr[0], objectArr[1].toString());
      // On failure, the attached session's status is also reported.
      this.owner.reportStat(this.sessionId);
      // Here the server's rtn goes in the code slot, while onError puts the HTTP code in the last
      // slot.
      StatusReporter.getInstance().reportHttpInfo(this.activity, this.owner.accessKey,
          rtn, "attach_fail", 0);
    } catch (JSONException e) {
      Logger.logInfo("attachApp_http QIAgent_Http except : " + e.toString());
    }
  }
}
