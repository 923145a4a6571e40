/*
 * Turns the reply to the start-app HTTP request into session state on CloudStreamManager.
 * StatReporter calls onError for a failed request and onSuccess with the response body. Both paths
 * record the response time, tell CallbackEvent the outcome and report it through StatusReporter.
 * On success the handler fills the manager's session, stream and agent fields and connects the
 * agent. Only after that does it post player creation to the manager's handler, which reads those
 * fields. The manager's idle flag is cleared when a session starts and set again when rtn is
 * nonzero or an address is missing.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.util.Log;

import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.Preferences;
import com.garretix.sdk.common.StatReporter;
import com.garretix.sdk.common.StatTracker;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Handles the start request result. rtn 0 stores the session, picks a stream address, publishes
 * values to StatTracker and posts player creation. A nonzero rtn is mapped through toErrorInfo and
 * marks the manager idle again.
 */
class StartResultHandler implements StatReporter.ResultCallback {
  /**
   * The manager whose session fields this handler writes; it also supplies the access key, the
   * handler and the agent connection.
   */
  final CloudStreamManager owner;
  final Activity activity;
  final CallbackEvent callback;
  /**
   * When true, streamer_addr is tried before streamer_tcp_addr; otherwise the TCP address wins
   * whenever the response has one.
   */
  final boolean useStreamerAddr;

  StartResultHandler(CloudStreamManager manager, Activity activity, CallbackEvent event, boolean useStreamerAddr) {
    this.owner = manager;
    this.activity = activity;
    this.callback = event;
    this.useStreamerAddr = useStreamerAddr;
  }

  @Override
  public final void onError(int code, String err) {

    Logger.logInfo("startApp error : " + err);
    // start_resp_time is recorded on both paths; PlayerCallback reports it as rt.
    Preferences.putLong(this.activity, "start_resp_time", System.currentTimeMillis());
    this.callback.onStartAppResult(QCIErr.QCIErr_START_HTTP_REQUEST_ERROR,
        "code = " + code + " message =" + err);
    this.callback.onRunningStatus("启动api失败：" + err);

    // If encoding fails, info stays empty and only "start_err" is reported.
    String info = "";
    try {
      info = URLEncoder.encode(err, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      Logger.logInfo("startApp error msg encode error.");
    }
    // The failure report puts 0 in the third slot and the HTTP error code last, the reverse of the
    // start_fail report below.
    StatusReporter
        .getInstance()
        .reportHttpInfo(this.activity, this.owner.accessKey, 0, "start_err" + info, code);
  }

  @Override
  public final void onSuccess(String result) {
    Logger.logInfo("startApp_http response : " + result);
    // Recorded before parsing, so even a body that is not JSON leaves a response time.
    Preferences.putLong(this.activity, "start_resp_time", System.currentTimeMillis());
    try {
      JSONObject jo = new JSONObject(result);
      Logger.logTrace("startApp_http result = " + jo.toString());
      // A missing or non-numeric rtn throws JSONException here, which lands in the catch below and
      // ends in onCrash.
      Preferences.putInt(this.activity, "start_resp_rtn", jo.getInt("rtn"));

      if (jo.getInt("rtn") == 0) {
        // startTime marks the session start; idle is cleared here and set back to true by the
        // address checks below if they fail.
        this.owner.startTime = System.currentTimeMillis();
        this.owner.idle = false;
        this.owner.sessionId = jo.getString("session_id");
        if (this.callback != null)
          this.callback.onStartAppResult(QCIErr.QCIErr_START_APP_SUCCESS, this.owner.sessionId);

        // keyMap links this session id to the package of the app that was started.
        StatTracker.getInstance().keyMap.put(this.owner.sessionId, this.owner.appPackage);

        String streamerAddr = null;
        int type = 1;
        // Address order: streamer_addr if useStreamerAddr is set, then streamer_tcp_addr (type 2),
        // then streamer_addr (type 1). The value is drawn again after the check, so with several
        // entries the used address may differ from the checked one.
        if(useStreamerAddr && CloudStreamManager.pickRandomString(jo, "streamer_addr") != null) {
            type = 1;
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
            this.owner.idle = true;
            return;
        }

        // Address format is host:port. Example: "host:8000" gives host "host" and port 8000.
        this.owner.streamHost = streamerAddr
            .split(":")[0];
        // An address without a colon makes index 1 out of range, and a non-numeric port throws
        // NumberFormatException; either goes to the catch and onCrash.
        this.owner.streamPort = Integer.parseInt(streamerAddr.split(
            ":")[1]);
        this.owner.streamType = type;

        // agent_addr uses the same host:port form as the stream address; a null pick ends the
        // start with QCIErr_AGENT_ADDR_ERROR.
        String keyStr = CloudStreamManager.pickRandomString(jo, "agent_addr");
        if (keyStr == null) {
          this.callback.onStartAppResult(
                  QCIErr.QCIErr_AGENT_ADDR_ERROR, "agentAddr is null");
          this.owner.idle = true;
          return;
        }
        String[] arr = keyStr.split(":");
        // the agent carries the session's keys, touches and the host's messages
        this.owner.connectAgent(arr[0], Integer.parseInt(arr[1]), this.callback);
        // session_status from the response is kept in tracker.currentIndex.
        int newSessionStatus = jo.getInt("session_status");
        StatTracker tracker = StatTracker.getInstance();
        // StatTracker fields are reused: appId holds the session id, userId the stream host, state
        // the port, and errorCount the stream type. PlayerCallback reports errorCount as proto.
        tracker.appId = this.owner.sessionId;
        tracker.currentIndex = newSessionStatus;
        tracker.userId = this.owner.streamHost;
        tracker.state = this.owner.streamPort;
        tracker.errorCount = type;
        Log.w("TCP", this.owner.streamHost);
        // Player creation runs later on the manager's handler, after all fields above are set;
        // responseTimes then keeps the time it finished for this session id.
        this.owner.handler.post(new Runnable() {
          @Override
          public final void run() {
            CloudStreamManager.createPlayerAndPlay(StartResultHandler.this.owner, StartResultHandler.this.callback);
            StatTracker.getInstance().responseTimes.put(StartResultHandler.this.owner.sessionId, System.currentTimeMillis());
          }
        });
        StatusReporter
            .getInstance().reportHttpInfo(this.activity, this.owner.accessKey, 0, "start_success", 0);
        return;
      }
      // Any nonzero rtn reaches here: the manager is free again and the code is kept in lastRtn.
      this.owner.idle = true;
      this.owner.lastRtn = jo.getInt("rtn");
      // toErrorInfo returns a pair: index 0 is the QCIErr to report, index 1 its message.
      Object[] objectArr = CloudStreamManager.toErrorInfo(this.owner.lastRtn, this.callback);
      this.callback.onStartAppResult((QCIErr) objectArr[0], objectArr[1].toString());
      // This path never sets sessionId, so a value here is one left from an earlier start; stats
      // are reported for it only when it exists.
      if(this.owner.sessionId != null) {
        this.owner.reportStat(this.owner.sessionId);
      }
      StatusReporter
          .getInstance().reportHttpInfo(this.activity, this.owner.accessKey, this.owner.lastRtn, "start_fail", 0);

    } catch (Exception e) {
      e.printStackTrace();
      this.callback.onCrash();
      Logger.logInfo("startApp exception : " + e.getMessage());
    }
  }
}
