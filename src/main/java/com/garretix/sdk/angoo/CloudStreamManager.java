/*
 * Keeps one cloud streaming session in a lazily made single instance whose package-private fields
 * the package's handlers read and write. buildStartRequest forms the start body. The start or
 * attach handler then stores the stream address and calls connectAgent and createPlayerAndPlay,
 * which posts a PlaybackStarter to the handler. createPlayer lays the video and a touch overlay
 * over the activity, and play starts the stream with a PlayerCallback. Touches, sensor events and
 * sendCommand reach the agent only through agentHttp, and touches and sensor events only once
 * canSendControl is set; release stops the agent, timer and player.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garretix.sdk.common.CommonUtils;
import com.garretix.sdk.common.DeviceInfo;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.Preferences;
import com.garretix.sdk.common.StatReporter;
import com.garretix.sdk.common.StatTracker;
import com.garretix.sdk.clientmessage.ClientMessage;
import com.garretix.sdk.clientmessage.CommonProto.KeyEvent2;
import com.garretix.sdk.clientmessage.CommonProto.SensorEvent2;
import com.garretix.sdk.clientmessage.CommonProto.SensorType;

import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one streaming session: stream address, player, overlay views and flags. The helper
 * classes of this package (StartResultHandler, PlayerCallback and the others) read and write these
 * package-private fields directly.
 */
public final class CloudStreamManager {
  private static CloudStreamManager instance;
  Registration sessionConfig;
  String protocolName;
  String currentProtocolName;
  boolean paused = false;
  public static boolean debugEnabled;
  static String TAG = "GarreTix_Http";
  int streamPort;
  int dragOffsetX;
  int dragOffsetY;
  RelativeLayout videoContainer;
  RelativeLayout virtualKeyView;
  LayoutInflater inflater;
  String extraParam;
  CallbackEvent callback;
  /**
   * Created by connectAgent, which closes the earlier agent first, and closed by release;
   * sendCommand, the sensor listener and the touch listener all send through it.
   */
  QIAgent_Http agentHttp;
  SurfacePlayer player;
  Activity activity;
  String appPackage;
  String targetId;
  JSONObject extraParams;
  Timer timer;
  String sessionId = null;
  /**
   * This manager's copy of the client id, used by the sensor and touch senders; sendCommand uses
   * StatTracker's clientId instead.
   */
  String clientId = null;
  /**
   * streamHost, streamPort and streamType come from the start or attach answer: type 1 for a
   * streamer_addr entry, 2 for streamer_tcp_addr, and 0 when neither was found.
   */
  String streamHost = null;
  int streamType = 0;
  /**
   * Sent with every StatusReporter.reportHttpInfo call of the result handlers.
   */
  String accessKey = "";
  long startTime = 0L;

  /* play param */
  int videoFrameCount = 0;
  int audioFrameCount = 0;
  private String resolution = "";

  boolean dragged = false;
  boolean showVirtualKey = false;
  /**
   * Set by enableControl; until then touch input is only logged and sensor input is dropped.
   */
  boolean canSendControl = false;
  boolean stopped = false;
  long lastVideoTimestamp = -1L;
  long lastVideoArrival = -1L;
  /**
   * A Handler made without a Looper binds to the creating thread's Looper and throws on a thread
   * that has none. The first getInstance call must therefore happen on a Looper thread such as the
   * main thread, and posts from createPlayerAndPlay and connectAgent then run there.
   */
  Handler handler = new Handler();
  private float touchStartX = 0.0F;
  private float touchStartY = 0.0F;
  private long touchStartTime = 0L;
  boolean attached = false;
  boolean started = false;
  boolean idle = true;
  int lastRtn = 0;
  private float lastMoveX = 0.0F;
  private float lastMoveY = 0.0F;
  private long lastMoveTime = 0L;
  private long lastSensorTime = 0L;

  /**
   * Called when the second video frame arrives. Returns true so it can be used inside an
   * expression.
   */
  static boolean markStarted(CloudStreamManager manager) {
    manager.started = true;
    return true;
  }

 /**
  * Created on the first call; later calls return the same instance.
  */
 public static CloudStreamManager getInstance(){
   if(instance == null)
     instance = new CloudStreamManager();
   return instance;
 }

	public static void addLetterbox(Activity activity) {
		RelativeLayout topBar = new RelativeLayout(activity);
		topBar.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams lpTop = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lpTop.topMargin = 20;
		activity.addContentView(topBar, lpTop);

		RelativeLayout leftBar = new RelativeLayout(activity);
		leftBar.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				1, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpLeft.leftMargin = CommonUtils.getScreenWidth(activity);
		activity.addContentView(leftBar, lpLeft);

		RelativeLayout bottomBar = new RelativeLayout(activity);
		bottomBar.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lpBottom.topMargin = CommonUtils.getScreenHeight(activity);
		activity.addContentView(bottomBar, lpBottom);

		RelativeLayout rightBar = new RelativeLayout(activity);
		rightBar.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
				1, RelativeLayout.LayoutParams.MATCH_PARENT);
		lpRight.leftMargin = 20;
		activity.addContentView(rightBar, lpRight);
	}

  /**
   * Posting to the handler runs player setup on the thread that created the handler, so network
   * callbacks can call this.
   */
  static void createPlayerAndPlay(CloudStreamManager manager, CallbackEvent event) {
    Logger.logTrace("createPlayerAndPlay begin");
    manager.handler.post(new PlaybackStarter(manager, event));
  }

  /**
   * The player always gets 1920x1080, whatever quality getQualityName chose.
   */
  static void play(CloudStreamManager manager, String sessionId, CallbackEvent event) {
    // Uses the stream address that the start or attach handler stored, so it must run after that
    // handler has set streamHost, streamPort and streamType.
    manager.player.play(SurfacePlayer.PlayMode.PlayMode_Telecontrol, manager.streamHost, manager.streamPort,
        manager.streamType, sessionId, 1920, 1080, false, new PlayerCallback(manager, event));
    // With streamHost h, streamPort 7000 and session s1, the status text ends in h/7000/s1.
    event.onRunningStatus("视频流连接地址：" + manager.streamHost + "/" + manager.streamPort + "/" + sessionId);
    // connect_stream_time is the base from which connectedFail computes ctm and f1.
    Preferences.putLong(manager.activity, "connect_stream_time", System.currentTimeMillis());
    // call_stop is cleared for each new stream.
    Preferences.putBoolean(manager.activity, "call_stop", false);
  }

  // Maps a server rtn code to { QCIErr, message }; null when there is no callback
  static Object[] toErrorInfo(int rtn, CallbackEvent event) {
    if (event == null) {
      return null;
    }
    Object[] retErr = new Object[2];
    // Codes are tested in turn: rtn 1003 gives {QCIErr_VM_HANGUP, "vm hangUp"}, and an unlisted
    // rtn such as 42 falls through to {QCIErr_UNKNOWN, "unkown errcode:42"}.
    if (rtn == -4) {
      retErr[0] = QCIErr.QCIErr_INVALID_PARAM;
      retErr[1] = "参数错误";
    } else if (rtn == -2) {
      retErr[0] = QCIErr.QCIErr_NETWORK;
      retErr[1] = "网络错误";
    } else if (rtn == 1001) {
      retErr[0] = QCIErr.QCIErr_NO_IDLE_DEVICE;
      retErr[1] = "暂时无空闲设备";
    } else if (rtn == -3) {
      retErr[0] = QCIErr.QCIErr_TIMEOUT;
      retErr[1] = "超时";
    } else if (rtn == 701) {
      retErr[0] = QCIErr.QCIErr_STREAM_ADDR_ERROR;
      retErr[1] = "stream_addr 非法";
    } else if (rtn == 702) {
      retErr[0] = QCIErr.QCIErr_START_APP_ERROR_SESSIONID;
      retErr[1] = "can not parse sessionId";
    } else if (rtn == 1003) {
      retErr[0] = QCIErr.QCIErr_VM_HANGUP;
      retErr[1] = "vm hangUp";
    } else if (rtn == 1002) {
      retErr[0] = QCIErr.QCIErr_SESSION_NOT_FOUND;
      retErr[1] = "找不到的session";
    } else if (rtn == 2001) {
      retErr[0] = QCIErr.QCIErr_DEVICE_BUSY;
      retErr[1] = "设备忙";
    } else if (rtn == 2002) {
      // Codes 2002 to 2005 and -1 all map to QCIErr_STORAGE; only the message text tells them
      // apart.
      retErr[0] = QCIErr.QCIErr_STORAGE;
      retErr[1] = "NFS";
    } else if (rtn == 2003) {
      retErr[0] = QCIErr.QCIErr_STORAGE;
      retErr[1] = "2003";
    } else if (rtn == 2004) {
      retErr[0] = QCIErr.QCIErr_STORAGE;
      retErr[1] = "2004";
    } else if (rtn == 2005) {
      retErr[0] = QCIErr.QCIErr_STORAGE;
      retErr[1] = "2005";
    } else if (rtn == -1) {
      retErr[0] = QCIErr.QCIErr_STORAGE;
      retErr[1] = "-1";
    } else if (rtn == 1004) {
      retErr[0] = QCIErr.QCIErr_SESSION_EXISTS;
      retErr[1] = "1004";
    } else if (rtn == 2006) {
      retErr[0] = QCIErr.QCIErr_PACK_NOT_FOUND;
      retErr[1] = "未找到安装包";
    } else if (rtn == 2007) {
      retErr[0] = QCIErr.QCIErr_INSTALL_FAIL;
      retErr[1] = "安装失败";
    } else if (rtn == 2008) {
      retErr[0] = QCIErr.QCIErr_RUN_FAIL;
      retErr[1] = "运行失败";
    } else if (rtn == 2009) {
      retErr[0] = QCIErr.QCIErr_APP_UPDATING;
      retErr[1] = "应用更新中";
    } else if (rtn == -5) {
      retErr[0] = QCIErr.QCIErr_FORBIDDEN;
      retErr[1] = "启动权限问题";
    } else if (rtn == 1005) {
      retErr[0] = QCIErr.QCIErr_DEVICE_LIMIT;
      retErr[1] = "设备上限限制";
    } else {
      retErr[0] = QCIErr.QCIErr_UNKNOWN;
      retErr[1] = "unkown errcode:" + rtn;
    }
    return retErr;
  }

  /**
   * Returns one random element of the array under key. Returns null when the array is empty, and
   * also when the key is missing or not an array, because the JSONException is caught. Each call
   * draws a new index, so two calls on the same array can return different entries.
   */
  static String pickRandomString(JSONObject jo, String key) {
    String result = null;
    try {
      if(jo.getJSONArray(key).length() == 0) return null;
      Random r = new Random();
      // nextInt(n) yields 0 to n-1, so for a three-entry array i is 0, 1 or 2; the array is
      // fetched again for every use.
      int i = r.nextInt(jo.getJSONArray(key).length());
      result = jo.getJSONArray(key).getString(i);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Places the "virtualkey" layout at left 120, top 0, with wrap-content size. videoContainer
   * must already exist, so createPlayer has to run first.
   */
  static void addVirtualKey(CloudStreamManager manager) {
    manager.inflater = LayoutInflater.from(manager.activity);
    // The layout is found by name through CommonUtils.getLayoutId and inflated with a null parent,
    // so it takes no layout params from its XML root, and the ones below are set by hand.
    manager.virtualKeyView = (RelativeLayout) manager.inflater.inflate(manager.activity.getResources()
        .getLayout(CommonUtils.getLayoutId(manager.activity, "virtualkey")), null);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.topMargin = 0;
    layoutParams.leftMargin = 120;
    manager.virtualKeyView.setLayoutParams(layoutParams);
    manager.virtualKeyView.setOnTouchListener(new VirtualKeyTouchListener(manager));
    // As a child of videoContainer, the bar is offered touches before the container's own listener
    // sees them.
    manager.videoContainer.addView(manager.virtualKeyView);
  }

  /**
   * Returns the new value so it can be used inside an expression.
   */
  static boolean resetStopped(CloudStreamManager manager) {
    manager.stopped = false;
    return false;
  }

  /**
   * Opens the canSendControl gate that the touch and sensor listeners check, and returns true for
   * use inside an expression.
   */
  static boolean enableControl(CloudStreamManager manager) {
    manager.canSendControl = true;
    return true;
  }

  /**
   * Also sets resolution. High and Standard give "720p"; anything else, null included, gives "low"
   * and "640p".
   */
  final String getQualityName(QCIDefinition definition) {
    String quality = "low";
    if (definition == QCIDefinition.QCIDefinition_High) {
      quality = "high";
      resolution = "720p";
    }
    else if (definition == QCIDefinition.QCIDefinition_Standard) {
      quality = "medium";
      resolution = "720p";
    }
    else {
      quality = "low";
      resolution = "640p";
    }
    return quality;
  }

  /**
   * Builds the JSON body for the start request. If a step throws, the fields put so far are still
   * returned.
   */
  final JSONObject buildStartRequest(boolean useResolution, String clientId, String target, AppInfo appInfo,
      String via, QCIDefinition videoDefinition, String appKey, boolean rooted) {
    JSONObject obj = new JSONObject();
    try {
      obj.put("client_id", clientId);
      obj.put("target", target);
      // A NameNotFoundException from the version lookup skips everything after this point, so the
      // body then holds only client_id and target.
      DeviceInfo deviceInfo = DeviceInfo.create(activity, activity.getPackageName(),
          "" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
      JSONObject clientInfo = new JSONObject();
      clientInfo.put("imei", deviceInfo.imei);
      clientInfo.put("android_id", deviceInfo.androidId);
      clientInfo.put("mac", deviceInfo.macAddress);
      clientInfo.put("platform", deviceInfo.carrier);
      clientInfo.put("app", deviceInfo.appKey);
      clientInfo.put("ver", deviceInfo.appName);
      clientInfo.put("model", deviceInfo.deviceModel);
      clientInfo.put("os", deviceInfo.carrier);
      clientInfo.put("osv", deviceInfo.osVersion);
      clientInfo.put("android_ver", deviceInfo.displayBuild);
      clientInfo.put("net", deviceInfo.networkType);
      // When useResolution is false, a fixed "720x1280" is sent instead of the device resolution.
      clientInfo.put("resolution", useResolution ? deviceInfo.resolution : "720x1280");
      clientInfo.put("via", via);
      // A null or empty subscriber id is sent as "none". A SecurityException from this call is
      // treated as no subscriber id.
      String subscriberId = null;
      try {
        // "phone" is the service name behind Context.TELEPHONY_SERVICE.
        subscriberId = ((TelephonyManager) activity.getSystemService("phone")).getSubscriberId();
      } catch (SecurityException e) {
        // reading the subscriber id is not permitted here
      }
      String imsi = subscriberId == null || subscriberId.length() <= 0 ? "none" : subscriberId;
      clientInfo.put("serial", Build.SERIAL);
      clientInfo.put("sdk_ver", Build.VERSION.SDK);
      clientInfo.put("imsi", imsi);
      obj.put("client_info", clientInfo);
      // getQualityName also updates the resolution field as a side effect.
      obj.put("quality", this.getQualityName(videoDefinition));
      obj.put("app_key", appKey);
	    obj.put("root", rooted);
      // device_id is StatTracker's id, the same value that QTvManager.getSessionKey returns.
      obj.put("device_id", StatTracker.getInstance().deviceId);
      // Outside debug mode the request carries params {"ephemeral": true}.
      if(!StatTracker.getInstance().debugMode) {
      	JSONObject objparam = new JSONObject();
      	objparam.put("ephemeral", true);
      	obj.put("params", objparam);
      }
      // The plugin block maps AppInfo's appName to pack_name, appId to service_name and sections
      // to params; a null appInfo leaves the block out.
      if (appInfo != null) {
        JSONObject objplugin = new JSONObject();
        objplugin.put("pack_name", appInfo.appName);
        objplugin.put("service_name", appInfo.appId);
        objplugin.put("params", appInfo.sections);
        obj.put("fengwoo_plugin", objplugin);
      }
    } catch (Exception e) {
      // whatever was put before the failure is still returned
    }
    Logger.logInfo(obj.toString());
    return obj;
  }

  /**
   * Fire and forget: the outcome is only logged.
   */
  final void reportStat(String sessionId){
      StatReporter.ResultCallback callback = new StatReporter.ResultCallback() {
          @Override
          public final void onError(int code, String msg) {
              Logger.logInfo("reportStat statusReport err code=  " + code + " message = " + msg);
          }
          @Override
          public final void onSuccess(String result) {
              Logger.logInfo("reportStat statusReport =  " + result);
          }
      };
      StatusReporter.getInstance();
      StatusReporter.statusReport(activity, callback, sessionId);
  }
  
  /**
   * Returns false without sending when agentHttp is null or StatTracker lacks appId or clientId.
   * Otherwise it sends on a new thread and returns true without waiting. Code 1 sends key 3, code
   * 2 sends key 82, code 3 sends client info. Any other code sends nothing but still returns true.
   */
  public final boolean sendCommand(final int code) {
    if (agentHttp == null) {
      return false;
    }
    
    // StatTracker.appId holds the session id set by the start and attach handlers.
    final String sendSessionId = StatTracker.getInstance().appId;
    final String sendClientId = StatTracker.getInstance().clientId;

    // The ids are captured here, so the thread sends the values of this moment even if a new
    // session replaces them in StatTracker before it runs.
    if (sendSessionId == null || sendClientId == null) return false;

    // A true result only means that a thread was started; any error in building or sending the
    // packet stays on that thread.
    new Thread(new Runnable() {
      @Override
      public final void run() {
        // Android key codes: 3 = home, 82 = menu
        if (code == 1) {
          QIAgent_Http http = agentHttp;
          if (sendSessionId != null) {
            // Codes 1 and 2 build the same SendKeyEvent and differ only in the key code.
            ClientMessage.SendKeyEvent.SendKeyEventBuilder request = ClientMessage.SendKeyEvent.newBuilder();
            request.setSessionId(sendSessionId);
            request.setClientId(sendClientId);
            KeyEvent2.KeyEventBuilder key = KeyEvent2.newBuilder();
            key.setKeyCode(3);
            request.setEvent(key.build());
            // Key input uses message type 1003 in both the header and the packet; sensor input
            // uses 1007.
            request.setHeader(QIAgent_Http.buildMessage(1003));
            // Each packet goes out on its own SendTask on the shared thread pool, so commands sent
            // in quick succession are not guaranteed to leave in call order.
            QIAgent_Http.SendTask task = http.new SendTask();
            MsgPacket packet = new MsgPacket();
            packet.data = request.build().toByteArray();
            packet.msgType = 1003;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
          }
        } else if (code == 2) {
          QIAgent_Http http = agentHttp;
          if (sendSessionId != null) {
            ClientMessage.SendKeyEvent.SendKeyEventBuilder request = ClientMessage.SendKeyEvent.newBuilder();
            request.setSessionId(sendSessionId);
            request.setClientId(sendClientId);
            KeyEvent2.KeyEventBuilder key = KeyEvent2.newBuilder();
            key.setKeyCode(82);
            request.setEvent(key.build());
            request.setHeader(QIAgent_Http.buildMessage(1003));
            QIAgent_Http.SendTask task = http.new SendTask();
            MsgPacket packet = new MsgPacket();
            packet.data = request.build().toByteArray();
            packet.msgType = 1003;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
          }
        } else if (code == 3) {
          // agentHttp is read again on the new thread, so if connectAgent runs in between, the
          // client info goes through the new agent.
          agentHttp.sendClientInfo(sendSessionId, sendClientId);
        }
      }
    }).start();
    return true;
  }

  /**
   * Sets stopped first. PlayerCallback reads this flag to tell a requested stop from a dropped
   * stream. Each part is null-checked, so calling this before createPlayer does nothing harmful.
   */
  public final void release() {
    stopped = true;
    QIAgent_Http http = this.agentHttp;
    if (http != null) {
      http.close();
    }
    if (timer != null) {
      Logger.logTrace("timer cancel");
      // A cancelled Timer cannot schedule again, so a later session needs a new one.
      timer.cancel();
    }
    try {
      if (player != null) {
        // stop runs before the view is hidden, and both are inside one try, so if stop throws the
        // view stays visible; the view is only hidden, never removed.
        player.stop();
        player.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      // the player may already be torn down
    }
  }

  /**
   * Adds the player, then videoContainer, both full size (MATCH_PARENT). The later view sits
   * on top and gets touches first. callback must be set, because onTouch uses it without a check.
   */
  public final void createPlayer() {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // Each call makes a new SurfacePlayer and a new videoContainer and adds both to the activity;
    // the earlier ones stay in the view tree.
    player = new SurfacePlayer(activity);
    player.setOnSensorListener(new SurfacePlayer.OnSensorListener() {
      @Override
      public final void onSensorChanged(int type, float x, float y, float z) {
        // Sensor events are dropped until the second video frame enables control.
        if (canSendControl) {
          long currentTimeMillis = System.currentTimeMillis();
          // at most one sensor packet every 50 ms
          if (currentTimeMillis - lastSensorTime > 50L) {
            // lastSensorTime changes only when a packet is sent, so events within 50 ms of the
            // last sent one are dropped, not queued; with events every 20 ms, those at 0, 60 and
            // 120 ms go out.
            lastSensorTime = currentTimeMillis;
            QIAgent_Http http = agentHttp;
            // Unlike in sendCommand, the client id comes from this manager's clientId field, while
            // the session id comes from StatTracker.appId.
            String sendClientId = clientId;
            SensorEvent2.SensorEventBuilder sensor = SensorEvent2.newBuilder();
            // The shared builder on agentHttp is reused, so each packet overwrites the fields of
            // the previous one.
            sensor.setType(SensorType.forNumber(type));
            sensor.addValues(x);
            sensor.addValues(y);
            sensor.addValues(z);
            http.msgBuilder.setHeader(QIAgent_Http.buildMessage(1007));
            http.msgBuilder.setSessionId(StatTracker.getInstance().appId);
            http.msgBuilder.setClientId(sendClientId);
            http.msgBuilder.setEvent(sensor.build());
            ClientMessage.SendSensorEvent request = http.msgBuilder.build();
            QIAgent_Http.SendTask task = http.new SendTask();
            MsgPacket packet = new MsgPacket();
            packet.data = request.toByteArray();
            packet.msgType = 1007;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
          }
        }
      }
    });
    activity.addContentView(player, params);
    videoContainer = new RelativeLayout(activity);
    activity.addContentView(videoContainer, params);
    videoContainer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          StatTracker.getInstance();
          // A DOWN updates StatTracker's last touch time before anything is sent, even while
          // control is off.
          StatTracker.setLastTouchTime(System.currentTimeMillis());
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
          // lastMoveX/Y start at 0 and are never reset, so the first move of the session only
          // records its position and is not sent. A move at raw x or y of exactly 0 is also
          // skipped.
          if (lastMoveX != 0.0F && lastMoveY != 0.0F) {
            long currentTimeMillis = System.currentTimeMillis();
            lastMoveTime = currentTimeMillis;
            if (canSendControl) {
              agentHttp.sendActivityTouch(activity, event, clientId, videoContainer.getWidth(), videoContainer.getHeight());
            } else {
              Logger.logInfo("createPlayer canSendControl = false");
            }
          }
          // These become the previous position for the next move's test. After a move at raw (0,
          // 50) the next move is not sent, while the (0, 50) move itself was sent if the move
          // before it was nonzero.
          lastMoveX = event.getRawX();
          lastMoveY = event.getRawY();
        } else if (canSendControl) {
          agentHttp.sendActivityTouch(activity, event, clientId, videoContainer.getWidth(), videoContainer.getHeight());
        } else {
          Logger.logInfo("createPlayer canSendControl = false");
        }
        // The host hears every touch, whether sent or not, and returning true consumes the event.
        callback.onVideoTouchEvent(event);
        return true;
      }
    });
    // Status text and loading go out only when a callback is set; loading is handed the new
    // videoContainer.
    CallbackEvent event = callback;
    if (event != null) {
      event.onRunningStatus("开始创建视频显示页面");
      callback.loading(videoContainer);
    }
  }

  /** Connects the session's agent (QIAgent_Http), replacing the one of an earlier session. */
  void connectAgent(String host, int port, final CallbackEvent event) {
    if (agentHttp != null) {
      agentHttp.close();
    }
    // The socket listener holds the event passed in, so connection status goes to that callback
    // rather than to the callback field.
    agentHttp = new QIAgent_Http();
    agentHttp.connect(host, port, new QISocket_Http.QISocketEvent() {
      // receiveData and reConnectSuccess ignore what arrives; this listener does not handle data
      // from the agent.
      @Override
      public void receiveData(byte[] data) {
      }

      @Override
      public void connectSuccess() {
        // Posting moves onRunningStatus onto the handler's thread, whichever thread the socket
        // reports on.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (event != null) {
              event.onRunningStatus("控制通道已连接");
            }
          }
        });
      }

      @Override
      public void reConnectSuccess() {
      }

      @Override
      public void connectInterrupted() {
        // An interruption is only logged; nothing here stops the player or tells the callback.
        Logger.logInfo("agent connection interrupted");
      }
    });
  }

  /** The answer to the start request (StartResultHandler). */
  final class StartCallback extends StartResultHandler {
    StartCallback(Activity activity, CallbackEvent event, boolean useStreamerAddr) {
      // As an inner class, it writes the start handler's results into this instance's fields.
      super(CloudStreamManager.this, activity, event, useStreamerAddr);
    }
  }

  /** The answer to the attach request (AttachResultHandler). */
  final class AttachCallback extends AttachResultHandler {
    /**
     * Like StartCallback, it ties the attach handler to this instance; sessionId names the session
     * being attached.
     */
    AttachCallback(Activity activity, CallbackEvent event, String sessionId, boolean useStreamerAddr) {
      super(CloudStreamManager.this, activity, event, sessionId, useStreamerAddr);
    }
  }

  /** Tells the agent that the client is still there (ClientInfoSender). */
  final class KeepAliveTask extends ClientInfoSender {
    KeepAliveTask(String appId, String clientId) {
      super(CloudStreamManager.this, appId, clientId);
    }
  }
}
