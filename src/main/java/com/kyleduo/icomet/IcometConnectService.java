/*
 * Logs the device into a job server by polling an HTTP GET with the cname taken from
 * playbackService, then opens an ICometClient push connection using the host, port, url, cname,
 * token and seq from the reply. The polling runs on a worker thread; a successful reply's server
 * time is posted to mHandler, which builds an OAuth authorize URL and passes it to every
 * registered OnQrServiceListener. JsonPacket must fill the static mCname, mToken and mSeq before
 * ConnectServerThread runs, because NoneAuthChannelAllocator reads them when the client allocates
 * its channel. Pushed data messages are either rebroadcast or sent to the playback callback, and a
 * receiver rebuilds the URL when the device name changes.
 */
package com.kyleduo.icomet;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.hpplay.bean.CurrentPushedUrlInfo;
import com.hpplay.happyplay.BuildConfig;
import com.hpplay.happyplay.JDNS;
import com.hpplay.happyplay.MiniLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.util.HttpUtil;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class IcometConnectService extends Service {
    private static final String TAG = "IcometConnectService";
    private String packageName = "";
    /**
     * DOMAIN, PORT and CODE stay unset until updateServerTime runs. From then on they hold the
     * hostname, lelink port and cname that went into the last URL built.
     */
    public static String DOMAIN;
    public static int PORT;
    public static String CODE;
    /**
     * Static and shared with the static callback classes. onDestroy stops it and sets it to null.
     */
    private static ICometClient mClient;
    /**
     * Read from playbackService on each poll attempt, then overwritten with the server's cname by
     * JsonPacket.
     */
    private static String mCname = "";
    private static String mToken = "";
    private static int mSeq = 0;
    private String mMac = "";
    private static Context mContext;
    private SharedPreferences prefMgr;
    private String content;
    private String status;
    private String mHost, mPort, mUrl;
    private String cnameReturn = "";
    /**
     * Set only by onCreate, so the onStartCommand that follows it does not run init a second time.
     */
    private boolean isOnCreateRun = false;
    /**
     * Static flag read by the polling loop. onDestroy clears it so the loop ends at its next
     * condition check.
     */
    private static boolean isrun = false;
    /**
     * The release name used in the last URL built. The broadcast receiver compares it with
     * incoming names to skip rebuilds that would change nothing.
     */
    private String preDeviceName = "";

    private List<OnQrServiceListener> listenerList = new ArrayList<OnQrServiceListener>();

    /**
     * -1 means no server time has been received yet. JobServerThread resets it to -1 on every
     * init.
     */
    public static long SERVERTIME = -1;

    /**
     * The Handler is built with the looper of the thread that constructs the service. URL building
     * and listener calls therefore run there, not on the polling thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        String s = msg.obj.toString();
                        // msg.obj is the boxed long posted by the polling thread, so toString and
                        // Long.valueOf give back the same number.
                        long serverTime = Long.valueOf(s);
                        updateServerTime(serverTime);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "******onCreate********");
        mContext = getApplicationContext();
        prefMgr = PreferenceManager.getDefaultSharedPreferences(mContext);
        isrun = true;
        isOnCreateRun = true;
        init();
        playbackService.getInstance().iQrRuning = true;
        IntentFilter filter = new IntentFilter();
        // The action is just the package name. The failure broadcasts and the userInfo broadcast
        // use this same action, so this receiver also gets them.
        String action = getApplicationContext().getPackageName() + "";
        filter.addAction(action);
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "******onStartCommand********");
        // For the first start after onCreate, init has already run. Each later start command calls
        // init again and starts a fresh polling thread.
        if (!isOnCreateRun) {
            init();
        }
        isOnCreateRun = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "******onBind********");
        // Hands bound clients the service itself, so they can register listeners before the URL is
        // built.
        return new Binder();
    }

    /**
     * The list is not synchronized. Listeners added after updateServerTime has run get no URL
     * until the next rebuild.
     */
    public void addQrSeriveListener(OnQrServiceListener listener) {
        listenerList.add(listener);
    }

    public void removeQrServiceListener(OnQrServiceListener listener) {
        listenerList.remove(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playbackService.getInstance().iQrRuning = false;
        Log.i(TAG, "******onDestroy********");
        isrun = false;
        // Stopping the client before clearing it ends the comet connection. Otherwise the static
        // callbacks would keep using it.
        if (mClient != null) {
            mClient.stopComet();
            mClient = null;
        }
        unregisterReceiver(broadcastReceiver);
    }

    private synchronized void init() {
        Log.i(TAG, "******init********");
        JobServerThread();
    }

    private void EndSelf() {
        stopSelf();
    }

    private void JobServerThread() {
        // Resetting these makes the broadcast receiver do nothing until the new login posts a
        // server time.
        SERVERTIME = -1;
        preDeviceName = "";
        cnameReturn = "";
        Thread thread = new Thread() {
            @Override
            public void run() {
                int response_count = 0;
                Log.i(TAG, "******cnameReturn=********" + cnameReturn);
                // The loop keeps going while the raw reply lacks the text "200" anywhere, not only
                // in the status field, and while the service is alive.
                while ((TextUtils.isEmpty(cnameReturn) || !cnameReturn.contains("200")) && isrun) {
                    mCname = playbackService.getInstance().QR_Id_Md5;
                    // The count is raised only when a request is actually sent, so up to six
                    // requests are made (counts 0 through 5). While the cname stays empty, the
                    // loop waits every 3 s with no limit.
                    if (response_count <= 5) {
                        if (!TextUtils.isEmpty(mCname)) {
                            // jobServerGet may return null or empty. TextUtils.isEmpty treats both
                            // as no reply, so the loop retries.
                            cnameReturn = jobServerGet(mCname);
                            response_count += 1;
                            if (!TextUtils.isEmpty(cnameReturn)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(cnameReturn);
                                    if (jsonObject != null) {
                                        int status = jsonObject.optInt("status");
                                        // Only a numeric status of 200 with a positive
                                        // data.server_time reaches the handler. A missing data
                                        // object makes optLong throw, and the catch below swallows
                                        // it.
                                        if(status == 200) {
                                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                            long serverTime = jsonObject1.optLong("server_time");
                                            if(serverTime > 0) {
                                                mHandler.obtainMessage(0,serverTime).sendToTarget();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Reached on the seventh pass, after six replies without "200". It
                        // broadcasts the package-name action with no extras, stops the service and
                        // leaves the loop.
                        if (mContext != null) {
                            Log.e(TAG, "后台登录失败");
                            Intent msgIntent = new Intent(mContext.getPackageName() + "");
                            mContext.sendBroadcast(msgIntent);
                        }
                        EndSelf();
                        break;
                    }
                    try {
                        // The 3 s pause also runs after a successful reply, so the connection
                        // starts about 3 s after login.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "******after Thread cnameReturn=********" + cnameReturn);

                }
                // This also runs after the break or after isrun is cleared. A failed reply then
                // sends a second broadcast with no extras.
                if (JsonPacket(cnameReturn)) {
                    ConnectServerThread();
                } else {
                    if (mContext != null) {
                        Log.e(TAG, "后台登录失败 JsonPacket");
                        Intent msgIntent = new Intent(mContext.getPackageName() + "");
                        mContext.sendBroadcast(msgIntent);
                    }
                }
            }
        };

        thread.start();
    }

    private void updateServerTime(long serverTime) {
        Log.e(TAG, "updateServerTime = " + serverTime);
        String packageName = getApplicationContext().getPackageName();
        // The release name is stored under a key equal to the package name.
        String releaseName = prefMgr.getString(packageName, "");
        JDNS jdns = JDNS.getInstance();
        Object iHostName = jdns.GetFun50("net.hostname");
        // The cast assumes GetFun50 returns a String or null. Null gives an empty hostname.
        String lHostName = TextUtils.isEmpty((String) iHostName) ? "" : (String) iHostName;
        playbackService service = playbackService.getInstance();
        SERVERTIME = serverTime;
        // DOMAIN is replaced only when the hostname is non-empty. Otherwise it keeps its value
        // from an earlier call, which may still be unset.
        if (lHostName != null && !TextUtils.isEmpty(lHostName.toString())) {
            DOMAIN = lHostName.toString().trim();
        }
        PORT = service.lelink_port;
        CODE = service.QR_Id_Md5;
        String ssid = UIUtils.getNetWorkName(mContext);
        String deviceName = releaseName;
        // The name from preferences is recorded here, not the name that triggered the broadcast,
        // so the receiver compares against what was actually used.
        preDeviceName = deviceName;
        String channel = UIUtils.getMetaDataValue(mContext, "InstallChannel");
        // If the manifest has no InstallChannel metadata, the build-time value is used.
        if (TextUtils.isEmpty(channel)) {
            channel = BuildConfig.mVOC;
        }
        // The domain and host IP are joined with no separator. ssid and deviceName are URI-encoded
        // because they may contain spaces or '&'.
        String tmpStr = "&domain=" + DOMAIN + "" + UIUtils.getHostIP() + "&remotePort="
                + service.lelink_port + "&cname=" + service.QR_Id_Md5 + "&ssid=" + Uri.encode(ssid)
                + "&deviceName=" + Uri.encode(deviceName) + "&language=" + UIUtils.getLanguageDes(mContext) + "&createTime=" + serverTime + "&channel=" + channel;
        try {
            // Only the callback URL with its cname and createTime is URL-encoded, which keeps them
            // inside redirect_uri. The rest of tmpStr is appended raw, so its fields become
            // separate parameters of the outer URL.
            tmpStr = URLEncoder.encode(SDKUrl.WECHAT_URL_CALLBACK+ "&cname=" + service.QR_Id_Md5 + "&createTime=" + serverTime,"UTF-8") + tmpStr;
            String completeStr = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=" + tmpStr;
            completeStr += "&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect&connect_redirect=1";
            MiniLog.e(this.getClass().getSimpleName(),"completeStr = "+completeStr);
            for (OnQrServiceListener listener : listenerList) {
                if (listener != null) {
                    try {
                        listener.onQrServiceCreated(completeStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ConnectServerThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "connectServerConn");
                mClient = ICometClient.getInstance();
                if (mClient != null) {
                    ICometConf conf = new ICometConf();
                    if (conf != null) {
                        // mHost, mPort and mUrl were set by JsonPacket just before this thread
                        // started. The connection is made only after a login reply that JsonPacket
                        // accepted.
                        conf.host = mHost;
                        conf.port = mPort;
                        conf.url = mUrl;
                        conf.iConnCallback = new MyConnCallback();
                        conf.iCometCallback = new MyCometCallback();
                        conf.channelAllocator = new NoneAuthChannelAllocator();
                        mClient.prepare(conf);
                        // connect reports its result through MyConnCallback. Streaming starts only
                        // from onSuccess or onReconnectSuccess.
                        mClient.connect();
                    }
                }
            }
        };
        thread.start();
    }

    private String jobServerGet(String cname) {
        JDNS jdns = JDNS.getInstance();
        Object iHostName = jdns.GetFun50("net.hostname");
        String lHostName = TextUtils.isEmpty((String) iHostName) ? "" : (String) iHostName;
        playbackService service = playbackService.getInstance();
        SharedPreferences prefMgr = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        String deviceName = prefMgr.getString("leboapp_name_custom", "");
        // SDK_LOGIN_URL is followed directly by the cname, so it has to end with the cname query
        // key. The host IP is again joined to the hostname with no separator.
        String strUrl = SDKUrl.SDK_LOGIN_URL + cname + "&domain="
                + lHostName.toString().trim() + "" + UIUtils.getHostIP()
                + "&port=" + service.lelink_port + "&device_name="
                + Uri.encode(deviceName) + "&wifi_name=" + Uri.encode(UIUtils.getNetWorkName(mContext))
                + "&version=" + UIUtils.getVersionCode(mContext) + "&language=" + UIUtils.getLanguageDes(mContext) + "&channel=" + UIUtils.getInstallChannel(mContext);
        MiniLog.i(TAG, "******strUrl=********" + strUrl);
        // The second argument to doGet is an empty string.
        String content = HttpUtil.doGet(strUrl, "");
        return content;
    }

    private boolean JsonPacket(String content) {
        boolean r = false;
        MiniLog.i(TAG, "***JsonPacket");
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonPacket = new JSONObject(content);
                // getString turns a numeric 200 into "200", so the contains check below works for
                // a number or a string status. If status or data is missing, a JSONException is
                // thrown and the method returns false.
                status = jsonPacket.getString("status");
                // data is a nested object. getString returns its JSON text, which is then parsed
                // again below.
                String data = jsonPacket.getString("data");
                this.content = data;
                Log.i(TAG, "status=" + status);
                Log.i(TAG, "data=" + data);
                if (status.contains("200")) {
                    JSONObject jsonContent = new JSONObject(data);
                    mHost = jsonContent.getString("host");
                    mPort = jsonContent.getString("port");
                    mUrl = jsonContent.getString("url");
                    // Replacing the static cname with the server's value means the channel
                    // allocator uses the server's cname, not the local one.
                    mCname = jsonContent.getString("cname");
                    mToken = jsonContent.getString("token");
                    mSeq = jsonContent.getInt("seq");
                    Log.i(TAG, "mHost=" + mHost);
                    Log.i(TAG, "mPort=" + mPort);
                    Log.i(TAG, "mUrl=" + mUrl);
                    Log.i(TAG, "mCname=" + mCname);
                    Log.i(TAG, "mToken=" + (TextUtils.isEmpty(mToken) ? "" : "***"));
                    Log.i(TAG, "mSeq=" + mSeq);
                    // All five strings must be present and non-empty. A reply with status 200 but
                    // an empty token still returns false.
                    if (mHost != null && !mHost.equals("") && mPort != null
                            && !mPort.equals("") && mUrl != null
                            && !mUrl.equals("") && mCname != null
                            && !mCname.equals("") && mToken != null
                            && !mToken.equals("")) {
                        r = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    /**
     * Hashes the UTF-8 bytes, XORs the first 16 digest bytes with 120, and returns lowercase hex.
     * Returns null if the algorithm or encoding is unavailable.
     */
    public static String MD5(String s) {
        String des = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("");
            byte[] buff = algorithm.digest(s.getBytes("UTF-8"));
            // Indexes 0 to 15 are touched, so the digest must be at least 16 bytes long.
            for (int i = 0; i < 16; i++) {
                buff[i] ^= 120;
            }
            StringBuilder hexString = new StringBuilder(buff.length * 2);
            for (byte element : buff) {
                int value = element & 0xFF;
                // Pads single-digit values: for a byte of 0x0a, toHexString gives "a" and the
                // padding makes it "0a", so each byte gives exactly two characters.
                if (value < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(value));
            }

            des = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return des;
    }

    public String getMac() {
        String mac = "";
        try {
            // A non-empty cached value returns at once. An empty one falls through, so a failed
            // lookup is retried on the next call.
            mMac = prefMgr.getString("mydevice_mac", "");
            if (!mMac.equals("")) {
                return mMac;
            }
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        mac = "";
        String str = "";
        try {
            // Only the first line of wlan0's address file is used. eth0 is read only if that line
            // is missing.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    mac = str.trim();// 去空格
                    break;
                }
            }

            // A blank first line trims to "" and also falls through to eth0.
            if (mac.equals("")) {
                pp = Runtime.getRuntime().exec(
                        "cat /sys/class/net/eth0/address ");
                ir = new InputStreamReader(pp.getInputStream());
                input = new LineNumberReader(ir);
                str = "";
                while (str != null) {
                    str = input.readLine();
                    if (str != null) {
                        mac = str.trim();// 去空格
                        break;
                    }
                }

            }
        } catch (IOException e) {
            // 赋予默认值
            e.printStackTrace();
            // Only an IOException from starting or reading the commands reaches this branch. It
            // joins a string formatted from each of six random bytes with five colons.
            Random random = new Random();
            byte bs[] = new byte[6];
            random.nextBytes(bs);

            for (int i = 0; i < 6; i++) {
                mMac += String.format("", bs[i]);
                if (i < 5)
                    mMac += ":";
            }

            mac = mMac;
        }

        // The result is written back even when empty. Since empty values are not treated as
        // cached, the next call looks again.
        try {
            SharedPreferences.Editor editor = prefMgr.edit();
            editor.putString("mydevice_mac", mac);
            editor.commit();
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }

        return mac;
    }

    public interface OnQrServiceListener {
        void onQrServiceCreated(String url);
    }

    /**
     * Returning the outer instance lets bound clients call addQrSeriveListener and
     * removeQrServiceListener directly.
     */
    public class Binder extends android.os.Binder {
        public IcometConnectService getService() {
            return IcometConnectService.this;
        }
    }

    /**
     * Static, so it reaches the client only through the static mClient. After onDestroy sets that
     * to null, the comet calls are skipped.
     */
    public static class MyConnCallback implements IConnCallback {
        @Override
        public void onSuccess() {
            System.out.println("connection ok");
            try {
                if (mClient != null) {
                    mClient.comet();
                }
            } catch (NullPointerException e) {
            }
        }

        @Override
        public void onFail(String reason) {
            System.out.println("connection fail");
            System.err.println(reason);
        }

        @Override
        public void onDisconnect() {
            System.err.println("connection has been cut off");
        }

        @Override
        public void onStop() {
            System.out.println("client has been stopped");
        }

        @Override
        public boolean onReconnect(int currentTimes) {
            System.err.println("This is the " + currentTimes + "st times.");
            // Returns false for attempts 1 and 2 and true from the third attempt on. What the
            // return value means is decided by ICometClient.
            return currentTimes >= 3 ? true : false;
        }

        @Override
        public void onReconnectSuccess(int currentTimes) {
            System.out.println("onReconnectSuccess at " + currentTimes + "st time");
            try {
                if (mClient != null) {
                    mClient.comet();
                }
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Static, so it uses the static mContext, which is set only once onCreate has run.
     */
    public static class MyCometCallback implements ICometCallback {

        @Override
        public void onDataMsgArrived(String content) {
            System.out.println("data msg arrived: " + content);
            if (!TextUtils.isEmpty(content)) {
                Log.i(TAG, "******newUrl=********" + content);
                try {
                    JSONObject urljo = new JSONObject(content);
                    String uri = urljo.optString("type");
                    // userInfo messages are rebroadcast with a "userinfo" extra. The receiver here
                    // ignores them because they carry no "releasename".
                    if ("userInfo".equals(uri)) {
                        Intent iMsg = new Intent(mContext.getPackageName() + "");
                        iMsg.putExtra("userinfo", content);
                        mContext.sendBroadcast(iMsg);
                    } else if ("video".equals(uri)) {
                        CurrentPushedUrlInfo cpui = CurrentPushedUrlInfo.parseInfo(content);
                        // Playback is asked for only when the pushed info has a non-empty play URL
                        // and playbackService has a callback registered. Otherwise the message is
                        // dropped.
                        if (!TextUtils.isEmpty(cpui.getPlay_url()) && playbackService.getInstance().callback != null) {
                            playbackService.getInstance().callback.setVideoUrl("qr_with_no_session_id", cpui.getPlay_url(), 0.0F, "AIRPLAY", "", null, "pushdata:" + content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onMsgArrived(String content) {
            System.out.println("msg arrived: " + content);
        }

        @Override
        public void onErrorMsgArrived(String type) {
            System.err.println("error message arrived with type: " + type);
        }

        @Override
        public void onMsgFormatError() {
            System.err.println("message format error");
        }
    }

    /**
     * Builds the channel from the static values at allocate time, so it always uses what the last
     * accepted JsonPacket stored.
     */
    public static class NoneAuthChannelAllocator implements ChannelAllocator {

        @Override
        public Channel allocate() {
            Channel channel = new Channel();
            channel.cname = mCname;
            channel.token = mToken;
            channel.seq = mSeq;
            return channel;
        }

    }

    /**
     * Rebuilds the URL when a broadcast carries a non-empty release name. Failure and userInfo
     * broadcasts on the same action have no such extra and are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String prefix = getApplicationContext().getPackageName() + "";
            if (action.equals(prefix)) {
                try {
                    String deviceName = intent.getStringExtra("releasename");
                    if (!TextUtils.isEmpty(deviceName)) {
                        boolean needUpdate = false;
                        // With SERVERTIME at -1, no login time exists yet, so no URL is rebuilt.
                        // That is the case after init and before the first successful reply.
                        if (SERVERTIME > 0) {
                            needUpdate = true;
                        }
                        // A name equal to the one last used skips the rebuild even when a server
                        // time is known.
                        boolean isSameRelease = TextUtils.equals(deviceName, preDeviceName);
                        if (isSameRelease) {
                            needUpdate = false;
                        }
                        if (needUpdate) {
                            updateServerTime(SERVERTIME);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };
}
