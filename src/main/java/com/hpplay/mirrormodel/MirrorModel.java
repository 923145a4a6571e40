/*
 * Chooses how incoming mirroring peers are handled by routing them to one of two strategy objects,
 * AvoidHarassModel or DefaultModel, held in a process-wide singleton. The choice is read from the
 * default SharedPreferences key "mirror_set_mode" at construction and written back on every
 * switch, so it persists across restarts. The newDevice and connect overloads record the last
 * socket and IP, resolve a MAC through playbackService's ARP lookup, and end in the three-argument
 * form that delegates to the current strategy; connect also snapshots the peer into mirrorUserData
 * first. Static members hold authentication state and build the HTTP and RTSP status replies.
 */
package com.hpplay.mirrormodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hpplay.bean.MirrorUserData;
import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.lelink.RTSPResponse;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MirrorModel {
    private static final String TAG = "MirrorModel";
    /**
     * These values are both the argument to setMirrorModel and the integer persisted under
     * "mirror_set_mode".
     */
    public static final int TYPE_MODEL_DEFAULT = 0;
    public static final int TYPE_MODEL_AVOIDHARASS = 1;

    /**
     * setViewType stores any int without checking that it is one of these constants.
     */
    public static final int TYPE_VIEW_NONE = -1;
    public static final int TYPE_VIEW_MIRROR = 0;
    public static final int TYPE_VIEW_VIDEO = 1;
    public static final int TYPE_VIEW_NEWUSER = 2;
    public static final int TYPE_VIEW_BLACKUSER = 3;
    private static MirrorModel instance = null;
    private BaseMirrorModel mirrorModel;
    private SharedPreferences prefMgr;
    private Context mContext;
    private MirrorUserData mirrorUserData;
    private int viewType = TYPE_VIEW_NONE;
    private AvoidHarassModel avoidHarassModel;
    private DefaultModel defaultModel;

    /**
     * Public and overwritten by each connect and newDevice call; the String overloads of connect
     * reset mLastSocket to null, while newDevice(String) leaves it unchanged.
     */
    public Socket mLastSocket;
    public String mLastIP = "";

    /**
     * Both strategies are built up front, so switching only swaps a reference; any stored mode
     * other than 1 falls back to the default, and setMirrorModel writes the value back even on a
     * first run.
     */
    private MirrorModel(Context context) {
        mContext = context;
        prefMgr = PreferenceManager.getDefaultSharedPreferences(context);
        avoidHarassModel = new AvoidHarassModel(mContext);
        defaultModel = new DefaultModel(mContext);

        int mirrormode = prefMgr.getInt("mirror_set_mode", TYPE_MODEL_DEFAULT);
        if (mirrormode == TYPE_MODEL_AVOIDHARASS) {
            setMirrorModel(TYPE_MODEL_AVOIDHARASS);
        } else {
            setMirrorModel(TYPE_MODEL_DEFAULT);
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context passed on later
     * calls is ignored.
     */
    public synchronized static MirrorModel getInstance(Context context) {
        if (instance == null) {
            instance = new MirrorModel(context);
        }
        return instance;
    }

    /**
     * Identifies the strategy by its runtime class; -1 means mirrorModel is null or of neither
     * class.
     */
    public int getMirrorModel() {
        if (mirrorModel != null) {
            if (mirrorModel instanceof AvoidHarassModel) {
                return TYPE_MODEL_AVOIDHARASS;
            } else if (mirrorModel instanceof DefaultModel) {
                return TYPE_MODEL_DEFAULT;
            }
        }
        return -1;
    }

    /**
     * Unknown types are coerced before persisting: setMirrorModel(7) selects defaultModel and
     * stores 0, so the preference only ever holds 0 or 1.
     */
    public void setMirrorModel(int type) {
        switch (type) {
            case TYPE_MODEL_AVOIDHARASS:
                mirrorModel = avoidHarassModel;
                break;
            case TYPE_MODEL_DEFAULT:
            default:
                type = TYPE_MODEL_DEFAULT;
                mirrorModel = defaultModel;
                break;

        }
        SharedPreferences.Editor editor = prefMgr.edit();
        editor.putInt("mirror_set_mode", type);
        editor.commit();
        editor.clear();
    }
    /**
     * The peer address comes from the socket; the String overload it chains into sets mLastIP
     * again and does the ARP lookup.
     */
    public boolean newDevice(Socket socket){
        mLastSocket = socket;
        mLastIP = socket.getInetAddress().getHostAddress();
        return newDevice(socket.getInetAddress().getHostAddress());
    }
    public boolean newDevice(String ip){
        mLastIP = ip;
        return newDevice(playbackService.getInstance().getArpMac(ip), ip);
    }
    /**
     * Returns false when no strategy is set, otherwise the strategy's answer.
     */
    public boolean newDevice(String mac, String ip){
        boolean reuslt = false;
        if (mirrorModel != null) {
            reuslt = mirrorModel.newDevice(mac, ip);
        }
        return reuslt;
    }
    public int connect(Socket socket){
        LeLog.i(TAG, "connect 00000000000000");
        mLastSocket = socket;
        String ip = socket.getInetAddress().getHostAddress();
        mLastIP = ip;

        return connect(playbackService.getInstance().getArpMac(ip), ip, null);
    }
    public int connect(String ip){
        LeLog.i(TAG, "connect 1111111111111");
        mLastSocket = null;
        mLastIP = ip;
        return connect(playbackService.getInstance().getArpMac(ip), ip, null);
    }
    /**
     * hwaddr is not used as the MAC, which still comes from the ARP lookup; it travels as the
     * third argument and becomes the device name in setMirrorUserData.
     */
    public int connect(Socket socket, String hwaddr){
        LeLog.i(TAG, "connect 22222222222222");
        mLastSocket = socket;
        String ip = socket.getInetAddress().getHostAddress();
        mLastIP = ip;

        return connect(playbackService.getInstance().getArpMac(ip), ip, hwaddr);
    }
    public int connect(String ip, String hwaddr){
        LeLog.i(TAG, "connect 33333333333333333");
        mLastSocket = null;
        mLastIP = ip;
        return connect(playbackService.getInstance().getArpMac(ip), ip, hwaddr);
    }
    public int getViewType() {
        LeLog.i(TAG, "getViewType " + viewType);
        return viewType;
    }

    public void setViewType(int viewType) {
        LeLog.i(TAG, "setViewType " + viewType);
        this.viewType = viewType;
    }

    public MirrorUserData getMirrorUserData() {
        return mirrorUserData;
    }

    public void setMirrorUserData(MirrorUserData mirrorUserData) {
        this.mirrorUserData = mirrorUserData;
    }

    /**
     * Does nothing when ip is empty, so the previous mirrorUserData stays; an empty mac is filled
     * from the ARP table, hwaddr becomes the name only when non-empty, and a new object replaces
     * the stored one rather than mutating it.
     */
    public void setMirrorUserData(String mac, String ip, String hwaddr) {
        if (!TextUtils.isEmpty(ip)) {
            if (TextUtils.isEmpty(mac)) {
                mac = playbackService.getInstance().getArpMac(ip);
            }
            MirrorUserData userData = new MirrorUserData();
            userData.setDeviceIP(ip);
            userData.setDeviceMac(mac);
            if (!TextUtils.isEmpty(hwaddr)) {
                userData.setDeviceName(hwaddr);
            }
            userData.setUpdateTime(System.currentTimeMillis());
            mirrorUserData = userData;
        }
    }

    /**
     * Returns -1 without touching mirrorUserData when no strategy is set; otherwise the peer is
     * recorded before delegating, so getMirrorUserData already reflects it while the strategy
     * runs.
     */
    public int connect(String mac, String ip, String hwaddr) {
        int result = -1;
        if (mirrorModel != null) {
            LeLog.i(TAG, "connect " + mirrorModel.getClass().getSimpleName());
            setMirrorUserData(mac, ip, hwaddr);
            result = mirrorModel.connect(mac, ip, hwaddr);
        } else {
            LeLog.i(TAG, "connect model is null");
        }
        return result;
    }

    /**
     * Values for AIRPLAY_AUTH_STATUS below.
     */
    public static final int AIRPLAY_AUTH_START = 0;
    public static final int AIRPLAY_AUTH_SUCESS = 1;
    public static final int AIRPLAY_AUTH_FAIL = 2;
    /**
     * 当前大屏鉴权状态
     */
    public static int AIRPLAY_AUTH_STATUS = AIRPLAY_AUTH_START;

    /**
     * 等待鉴权结果的时长（默认15s）
     */
    public static int NEWUSER_TIP_TIME = 15 * 1000;
    /**
     * 当前是否处于大屏鉴权过程
     */
    public static volatile boolean isSETUPAuthing = false;

    /**
     * These codes equal the RTSP status numbers produced by get401Response, get453Response and
     * get499Response; MSG_NONE marks no reply.
     */
    public static final int MSG_401 = 401;
    public static final int MSG_453 = 453;
    public static final int MSG_499 = 499;
    public static final int MSG_NONE = -1;

    /**
     * A fresh SimpleDateFormat per call means no formatter instance is shared between threads;
     * Locale.US keeps day and month names in English as HTTP dates require.
     */
    public static String getGMTTime() {
        SimpleDateFormat mGMTFormat
                = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        mGMTFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        return mGMTFormat.format(new Date());
    }

    /**
     * Hashes the UTF-8 bytes, falling back to the platform charset, and returns 32 lowercase hex
     * characters, or null when hashing throws.
     */
    public static String md5Digest(String input) {
        byte[] chars = null;
        try {
            chars = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LeLog.w(TAG, e);
            chars = input.getBytes();
        }
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(chars);

            byte[] md = mdTemp.digest();

            int j = md.length;

            char str[] = new char[j * 2];

            int k = 0;

            // MD5 digests are 16 bytes, so this bound matches j and str holds exactly 32
            // characters.
            for (int i = 0; i < 16; i++) {

                byte byte0 = md[i];

                // The byte is sign-extended when promoted, so the mask is needed: 0xA7 becomes
                // 0xFFFFFFA7, shifting right by 4 gives 0x0FFFFFFA, and masking leaves 10, which
                // maps to 'a'.
                str[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];

                str[(k++)] = hexDigits[(byte0 & 0xF)];

            }

            return new String(str);
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
        return null;
    }

    /**
     * Builds a complete empty-body reply: status line, Date, Content-Length 0, and the blank line
     * that ends the headers.
     */
    public String getHTTPOKMessage() {
        String response = "HTTP/1.1 200 OK\r\n" +
                "Date: " + getGMTTime() + "\r\n"
                + "Content-Length: " + 0 + "\r\n"
                + "\r\n";
        return response;
    }

    public String getHTTPErrorMessage() {
        String response = "HTTP/1.1 403 Forbidden\r\n" +
                "Date: " + getGMTTime() + "\r\n"
                + "Content-Length: " + 0 + "\r\n"
                + "\r\n";
        return response;
    }

    /**
     * The HTTP text is passed whole into RTSPResponse and appendTail is still applied to it.
     */
    public RTSPResponse get200Response() {
        RTSPResponse response = new RTSPResponse(getHTTPOKMessage());
        response.appendTail();
        return response;
    }

    public RTSPResponse get400Response() {
        RTSPResponse response = new RTSPResponse(getHTTPErrorMessage());
        response.appendTail();
        return response;
    }

    /**
     * RTSP replies share an "RTSP/1.0" status line, Content-Length 0 and a fixed Server header.
     */
    public RTSPResponse get453Response() {
        RTSPResponse response = new RTSPResponse("RTSP/1.0 453 Not Enough Bandwidth");
        response.append("Content-Length", "0");
        response.append("Server", "AirTunes/220.68");
        response.appendTail();
        LeLog.i(TAG, "return 453 msg");
        return response;
    }

    public RTSPResponse get499Response() {
        RTSPResponse response = new RTSPResponse("RTSP/1.0 499 Wait User Option");
        response.append("Content-Length", "0");
        response.append("Server", "AirTunes/220.68");
        response.appendTail();
        LeLog.i(TAG, "return 499 msg");
        return response;
    }

    public RTSPResponse get401Response() {
        RTSPResponse response = new RTSPResponse("RTSP/1.0 401 Unauthorized");
        response.append("Date", getGMTTime());
        response.append("Server", "AirTunes/220.68");
        response.append("Content-Length", "0");
        response.appendTail();
        LeLog.i(TAG, "return 401 msg");
        return response;
    }

    /**
     * Same reply as get453Response but built with the music package's RTSPResponse type.
     */
    public com.hpplay.music.RTSPResponse getMusic453Response() {
        com.hpplay.music.RTSPResponse response = new com.hpplay.music.RTSPResponse("RTSP/1.0 453 Not Enough Bandwidth");
        response.append("Content-Length", "0");
        response.append("Server", "AirTunes/220.68");
        response.appendTail();
        LeLog.i(TAG, "return 453 msg");
        return response;
    }
    /**
     * Differs from getMusic453Response only by the extra ResponseEvent header "user_option_wait".
     */
    public com.hpplay.music.RTSPResponse getUserOptionMusic453Response() {
        com.hpplay.music.RTSPResponse response = new com.hpplay.music.RTSPResponse("RTSP/1.0 453 Not Enough Bandwidth");
        response.append("ResponseEvent", "user_option_wait");
        response.append("Content-Length", "0");
        response.append("Server", "AirTunes/220.68");
        response.appendTail();
        LeLog.i(TAG, "return 453 msg");
        return response;
    }

    public com.hpplay.music.RTSPResponse getMusci499Response() {
        com.hpplay.music.RTSPResponse response = new com.hpplay.music.RTSPResponse("RTSP/1.0 499 Wait User Option");
        response.append("Content-Length", "0");
        response.append("Server", "AirTunes/220.68");
        response.appendTail();
        LeLog.i(TAG, "return 499 msg");
        return response;
    }

    public com.hpplay.music.RTSPResponse getMusic401Response() {
        com.hpplay.music.RTSPResponse response = new com.hpplay.music.RTSPResponse("RTSP/1.0 401 Unauthorized");
        response.append("Date", getGMTTime());
        response.append("Server", "AirTunes/220.68");
        response.append("Content-Length", "0");
        response.appendTail();
        LeLog.i(TAG, "return 401 msg");
        return response;
    }
}
