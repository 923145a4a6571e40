/*
 * Front door of the SDK: it routes every public call to shared singletons, chiefly
 * CloudStreamManager for session state and StatReporter for HTTP. The required order is register
 * first, then startApp or attachApp, with keepAlive, sendClientMsg and isReady afterwards.
 * register creates a Registration and stores it in CloudStreamManager.sessionConfig. Its
 * asynchronous callback clears initializing and sets registered. startApp refuses to run until
 * both flags show a finished, successful registration. The ids that keepAlive and sendClientMsg
 * need come from StatTracker, which register, startApp and attachApp fill in.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.content.Context;

import com.garretix.sdk.common.DeviceInfo;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.Md5;
import com.garretix.sdk.common.Preferences;
import com.garretix.sdk.common.StatReporter;
import com.garretix.sdk.common.StatTracker;
import com.garretix.sdk.common.TaskRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AppManager {

    /**
     * Created on the first getInstance call and reused after that; the class has no other
     * per-instance state.
     */
    private static AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Only tears down the shared CloudStreamManager. Registration and StatTracker values are left
     * as they are.
     */
    public void release() {
        CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();
        cloudStreamManager.release();
    }

    /**
     * Returns whatever CloudStreamManager.sendCommand returns for command 1; this class makes no
     * other check.
     */
    public boolean isReady() {
        CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();
        return cloudStreamManager.sendCommand(1);
    }

    /**
     * Returns false when there is no agentHttp or when either id is still null. Otherwise it
     * starts a new thread on every call and returns true right away, before that thread has done
     * anything.
     */
    public boolean keepAlive() {

        CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();
        if (null == cloudStreamManager.agentHttp) {
            return false;
        }

        final String appId = StatTracker.getInstance().appId;
        final String clientId = StatTracker.getInstance().clientId;
        if (null != appId && null != clientId) {
            new Thread(cloudStreamManager.new KeepAliveTask(appId, clientId)).start();
            return true;
        }
        return false;
    }

    /**
     * Returns silently, with no callback, when agentHttp or either StatTracker id is missing.
     * Otherwise it wraps type, sequence and content in JSON and passes it to agentHttp.
     */
    public void sendClientMsg(String type, String content, int timeOutSeconds, SendMsgCallback callback) {
        CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();
        if (null == cloudStreamManager.agentHttp) {
            return;
        }
        String appId = StatTracker.getInstance().appId;
        String clientId = StatTracker.getInstance().clientId;
        if (null == appId || clientId == null) {
            return;
        }
        JSONObject jb = new JSONObject();
        try {
            jb.put("type", type);
            int sequence = 0;
            // The sequence counter lives in Preferences under the key spelled "sequece" and is
            // read through the activity that startApp or attachApp stored, with 0 passed as the
            // third argument.
            sequence = Preferences.getInt(cloudStreamManager.activity, "sequece", sequence);
            // A stored 0 is sent as 1. Because the stored value is incremented after each send, a
            // stored 0 sends 1 and saves 2, and a stored 5 sends 5 and saves 6.
            if (sequence == 0) {
                sequence = 1;
            }
            jb.put("sequence", sequence);
            sequence++;
            Preferences.putInt(cloudStreamManager.activity, "sequece", sequence);
            jb.put("content", content);
            cloudStreamManager.agentHttp.sendClientMsg(appId, clientId, jb.toString(),
                    timeOutSeconds, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the inputs, builds a fresh Registration and the login JSON, then posts that JSON. All
     * results reach the listener through the callback below.
     */
    public void register(final String accessKey, String accessSecret, final Context context, QCIListener listener) {

        final CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();
        // Any null argument ends the call. The failure report is sent only when a listener exists.
        if (null == accessKey || accessSecret == null || context == null) {
            if (listener != null) {
                listener.initResult(QCIErr.QCIErr_INITFAILED, "参数错误", "", null);
                StatusReporter.getInstance().reportHttpInfo(context, accessKey, -1010, "params_err", 0);
            }
            return;
        }

        // Replaces any earlier Registration, so an earlier session's registered flag does not
        // carry over.
        final Registration registration = cloudStreamManager.sessionConfig = new Registration();

        cloudStreamManager.accessKey = accessKey;
        StatTracker.getInstance().accessKey = cloudStreamManager.accessKey;
        cloudStreamManager.sessionConfig.listener = listener;
        cloudStreamManager.sessionConfig.appKey = "GARRETIX";
        // Stays true until the response arrives. While it is true, startApp answers
        // QCIErr_INITING.
        cloudStreamManager.sessionConfig.initializing = true;
        JSONObject json = DeviceInfo.buildLoginJson(accessKey, accessSecret, context);
        Logger.logInfo("register address=" + StatReporter.getInstance().getBaseUrl() + " json = " + json);
        StatReporter.ResultCallback callback = new StatReporter.ResultCallback() {

                @Override
                public void onSuccess(String response) {

                    // Runs before this callback's own parsing. parseRegister fills clientId, the
                    // server fields and TaskRegistry entries, but only when rtn is 0. A response
                    // with rtn 200 is still marked registered below, yet parseRegister skips it.
                    registration.parseRegister(response, context);

                    if (null != registration.listener) {
                        registration.initializing = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            Logger.logInfo("register response = " + json.toString());
                            int rtn = json.getInt("rtn");
                            // On success, url_prefix becomes the StatReporter host that startApp
                            // and attachApp build their URLs on. device_id goes into StatTracker.
                            if (rtn == 200 || rtn == 0) {
                                registration.registered = true;
                                Logger.logInfo("register success");
                                JSONArray test_network = json.getJSONArray("test_network");
                                ArrayList<NetAddress> addressArrayList = new ArrayList<>(test_network.length());
                                for (int i = 0; i != test_network.length(); ++i) {
                                    JSONObject test = test_network.getJSONObject(i);
                                    String ip = test.getString("ip");
                                    int port = test.getInt("port");
                                    String section = test.getString("section");
                                    String ISP = test.getString("isp");

                                    NetAddress na = new NetAddress();
                                    na.ip = ip;
                                    na.port = port;
                                    // Packs section and isp into one query-style string: section
                                    // "a" and isp "b" give "section=a&ISP=b".
                                    na.section = "section=" + section + "&ISP=" + ISP;
                                    addressArrayList.add(na);
                                }

                                String authToken = json.getString("auth_token");
                                StatReporter.getInstance().host = json.getString("url_prefix");
                                StatTracker.getInstance().deviceId = json.getString("device_id");
                                registration.listener.initResult(QCIErr.QCIErr_INIT_SUCCESS, "登陆成功", "", addressArrayList);
                            } else {
                                registration.listener.initResult(QCIErr.QCIErr_NOT_SPECIFIED, "登陆失败：" + json.getString("err_msg"), "", null);
                                Logger.logInfo("register error");
                            }
                        } catch (Exception e) {
                            // Any missing key or parse failure above ends here and gives the
                            // listener a failure result.
                            registration.listener.initResult(QCIErr.QCIErr_NOT_SPECIFIED, "登陆失败：exception", "", null);
                            Logger.logInfo("exception response error " + e.toString());
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Logger.logInfo(code + "/" + message);
                    // Cleared before the listener check, so a network error always lets startApp
                    // move on to its registered check.
                    registration.initializing = false;
                    if (null != registration.listener) {
                        registration.listener.initResult(QCIErr.QCIErr_REGISTER_SERVER_ERROR,
                                "登陆失败，网络code：" + code
                                , "", null);
                    }
                }
            };

        String url = StatReporter.getInstance().getBaseUrl();
        // The request URL is the base URL followed directly by an MD5 digest of the JSON text
        // joined with a fixed suffix.
        String secret = Md5.md5(json.toString() + "ANDROID_LOGIN_KEY");
        url += secret;
        // An https base URL is sent with postAsync; any other base URL is sent with postJson.
        if (StatReporter.getInstance().getBaseUrl().startsWith("https:")) {
            StatReporter.getInstance().postAsync(url, registration.appKey, json, callback);
        } else {
            StatReporter.getInstance().postJson(url, registration.appKey, json, callback);
        }

        // Runs right after the post is issued, not after the response.
        StatTracker.getInstance().initMaps();
    }

    /**
     * Starts a new cloud session. It checks registration, resets the per-session fields on
     * CloudStreamManager, creates the player, then posts the start request. The response is
     * handled by StartCallback.
     */
    public void startApp(final boolean aiMode, String protocolName, AppInfo appInfo,
        QCIDefinition definition, String virtualKey, boolean isFloatMode, boolean isRealTime, final boolean isJointRedirect, String extraParams, Activity activity, CallbackEvent callback) {

        final CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();
        cloudStreamManager.protocolName = protocolName;
        String errMsg;
        // The three guards run in this order: register was never called, register is still in
        // flight, register failed. Each one returns before any session state is touched.
        if (cloudStreamManager.sessionConfig == null) {

            errMsg = "请先初始化--init_http";
            if (callback != null) {
                callback.onStartAppResult(QCIErr.QCIErr_INITING, errMsg);
            }
            return;
        }

        if (cloudStreamManager.sessionConfig.initializing) {
            errMsg = "正在初始化--init_http";
            if (callback != null) {
                callback.onStartAppResult(QCIErr.QCIErr_INITING, errMsg);
            }
            return;
        }

        if (!cloudStreamManager.sessionConfig.registered) {
            errMsg = "初始化失败--init_http";
            if (callback != null) {
                callback.onStartAppResult(QCIErr.QCIErr_INITFAILED, errMsg);
                StatusReporter.getInstance().reportHttpInfo(activity, cloudStreamManager.accessKey, -1010, "init_http_fail", 0);
            }
            return;
        }

        // Stores action 0 for a start here; attachApp stores 1.
        Preferences.putInt(activity, "action", 0);

        cloudStreamManager.targetId = virtualKey;
        cloudStreamManager.activity = activity;
        cloudStreamManager.stopped = false;
        cloudStreamManager.showVirtualKey = false;
        cloudStreamManager.currentProtocolName = protocolName;
        cloudStreamManager.videoFrameCount = 0;
        cloudStreamManager.audioFrameCount = 0;
        cloudStreamManager.paused = false;
        cloudStreamManager.started = false;
        cloudStreamManager.idle = true;
        // The virtual key is both the target id and the StatTracker clientId, and keepAlive and
        // sendClientMsg later read it as the client id.
        StatTracker.getInstance().clientId = cloudStreamManager.targetId;
        StatTracker.getInstance().setBaseTime(System.currentTimeMillis());
        Preferences.putLong(activity, "call_start_method_time", System.currentTimeMillis());

        cloudStreamManager.callback = callback;

        // The player is created before the request is sent.
        cloudStreamManager.createPlayer();

        JSONObject o = cloudStreamManager.buildStartRequest(isRealTime, virtualKey, protocolName, appInfo, "GarreTix", definition, cloudStreamManager.accessKey, aiMode);
        String httpApplyUrl = StatReporter.getInstance().host;
        // Real-time sessions go to start_ephemeral and the rest go to start. With host "h",
        // non-real-time, and extraParams "a=1", the URL becomes "h/0/app/start?a=1&checksum="
        // followed by the digest.
        if (isRealTime) {
            httpApplyUrl += "/0/app/start_ephemeral?";
        } else {
            httpApplyUrl += "/0/app/start?";
        }

        if (extraParams != null && extraParams.length() > 0) {
            httpApplyUrl += (extraParams + "&");
        }
        httpApplyUrl += "checksum=";

        // Keyed by protocol name so the start latency can be measured per protocol.
        StatTracker.getInstance().startTimes.put(protocolName, System.currentTimeMillis());
        Logger.logTrace("startApp_http url = " + httpApplyUrl + "    startParams = " + o
            .toString());
        // As written, the clientId field holds the request URL without its digest, and extraParams
        // holds the request JSON. The digest below is computed from that stored JSON.
        cloudStreamManager.clientId = httpApplyUrl;
        cloudStreamManager.extraParams = o;
        String url = cloudStreamManager.clientId;
        StatReporter.ResultCallback callback2 =
            cloudStreamManager.new StartCallback(activity, callback, isJointRedirect);
        String secret = Md5.md5("YOUR_CHECKSUM_SECRET" + cloudStreamManager.extraParams.toString());
        url += secret;
        StatReporter.getInstance().postAsync(url, "GarreTix",
            cloudStreamManager.extraParams, callback2);
    }

    /**
     * Joins an existing session. Unlike startApp, it does not check the registration state.
     */
    public void attachApp(String clientId, String sessionId, QCIDefinition definition, String extraStr, final boolean aiMode, Activity activity, CallbackEvent callback) {

        CloudStreamManager cloudStreamManager = CloudStreamManager.getInstance();

        // A null id ends the call without invoking the callback.
        if (sessionId == null || clientId == null) {
            return;
        }

        Preferences.putInt(activity, "action", 1);
        StatTracker.getInstance().setBaseTime(System.currentTimeMillis());
        Preferences.putLong(activity, "call_start_method_time", System.currentTimeMillis());
        cloudStreamManager.sessionId = sessionId;
        cloudStreamManager.stopped = false;
        cloudStreamManager.targetId = clientId;
        cloudStreamManager.activity = activity;
        cloudStreamManager.callback = callback;
        cloudStreamManager.videoFrameCount = 0;
        cloudStreamManager.audioFrameCount = 0;
        StatTracker.getInstance().clientId = clientId;
        JSONObject json = new JSONObject();
        // Errors while filling this JSON are swallowed, so the request may go out with fewer
        // fields.
        try {
            json.put("session_id", sessionId);
            json.put("client_id", clientId);
            json.put("quality", cloudStreamManager.getQualityName(definition));
        } catch (Exception e) {

        }

        // When extraStr matches a section that parseRegister stored, that entry's address replaces
        // the host for this and all later requests.
        NetInfo netInfo = TaskRegistry.getInstance().getEntry(extraStr);
        if (null != netInfo) {
            StatReporter.getInstance().host = netInfo.address;
        }
        cloudStreamManager.createPlayer();

        // This URL has the same shape as the one in startApp: the path, then "checksum=", then a
        // digest of a fixed prefix plus the JSON text.
        String httpApplyUrl = StatReporter.getInstance().host + "/0/app/attach?";
        httpApplyUrl += "checksum=";
        Logger.logTrace("attachApp_http url = " + httpApplyUrl + ", attachParams = " + json.toString
            ());
        StatReporter.ResultCallback callback2 =
            cloudStreamManager.new AttachCallback(activity, callback, sessionId, aiMode);
        String secret = Md5.md5("YOUR_CHECKSUM_SECRET" + json.toString());
        httpApplyUrl += secret;
        StatReporter.getInstance().postAsync(httpApplyUrl, "garretix",
            json, callback2);
    }
}
