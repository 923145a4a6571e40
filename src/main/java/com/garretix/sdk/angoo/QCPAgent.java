/*
 * Drives a native stream connection through QcpNative. start records the target and spawns one
 * receive thread, which connects, sets a clamped buffer size and then blocks in the native receive
 * loop, reporting outcomes to the listener. stop disconnects the native side so that loop can end,
 * drops the listener and waits for the thread. host, port, mediaUrl and startTime are static, so
 * every instance shares them, and the constructor publishes itself through the static instance
 * field, which stop clears.
 */
package com.garretix.sdk.angoo;

import android.content.Context;
import android.content.SharedPreferences;

import com.garretix.sdk.common.CommonUtils;
import com.garretix.sdk.common.Logger;
import com.garretix.sdk.common.StatTracker;

/**
 * Calls native udt api
 *
 */
public class QCPAgent {

    private static String TAG = "QCPAgent";
    public static long startTime = -1;
    static QCPAgent instance = null;
    private IQCPAgentEvent listener = null;
    private boolean started;
    private static String host;
    private static int port;
    private static String mediaUrl;
    private Thread recvThread = null;
    private int connectCount;
    private Reserved info = null;

    public QCPAgent() {
        instance = this;
    }

    /**
     * Returns 0 when the receive loop completes, 1 when the native connect fails and 2 when the
     * receive loop ends with an error; the listener hears 1 or 2 before the return.
     */
    private int connectAndRecvLoop(String host, int port, String userId, final int qport, final String qcaps, final Context context) {
        int res;
        if ((res = Connect(host, port, userId, qport)) != 0) {
            if (listener != null) {
                listener.onConnectionFiled(1);
            }
            Logger.logInfo("connectAndRecvloop UDT  连接失败");
            return 1;
        } else {
            if (listener != null) {
                listener.onConnectionOK("视频流：" + host + ":" + port + ":" + qcaps + "连接成功");
            }
            Logger.logInfo("connectAndRecvloop host : " + host + "//" + port + "//" + qcaps);
            // The size arrives from CommonUtils as a string, and a non-numeric value throws
            // NumberFormatException out of the receive thread. The value is then held to
            // 256..2048, so 100 becomes 256, 4096 becomes 2048 and 1024 stays as it is.
            int size = Integer.parseInt(CommonUtils.getBufferSize(context));
            size = size < 256 ? 256 : size;
            size = size > 2048 ? 2048 : size;
            Logger.logInfo("connectAndRecvloop SetBufSize  " + String.valueOf(size));
            SetBufSize(size);
            int rco = RecvLoop();
            if (rco != 0) {
                Logger.logInfo("connectAndRecvloop RecvLoop  fail");
                // Reading the listener once means a stop() that clears it between the check and
                // the call cannot cause a null dereference.
                IQCPAgentEvent currentListener = listener;
                if (currentListener != null) {
                    currentListener.onConnectionFiled(2);
                }
                return 2;
            }
        }
        return 0;
    }

    /**
     * 停止UDT
     */
    public int stop() {
        Logger.logInfo("Stop begin");
        if (recvThread == null) {
            return -1;
        }
        connectCount = 0;

        // Disconnecting first lets the native receive loop return so the join below can finish.
        // The join waits at most 3 seconds, and stop returns 0 whether or not the thread has
        // ended.
        Disconnect();
        instance = null;
        this.listener = null;
        try {
            recvThread.interrupt();
            recvThread.join(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logInfo("Stop end");
        return 0;
    }

    /**
     * 启动视频流连接线程
     */
    public int start(final IQCPAgentEvent listener,
                     final String host,
                     final int port,
                     final int qport,
                     final String qcaps,
                     final int ipCliProto,
                     final Context context,
                     SurfacePlayer.PlayMode playMode) {
        // Returns -1 while a receive thread exists, so each object runs at most one.
        if (recvThread != null) {
            return -1;
        }

        this.listener = listener;
        connectCount = 0;
        startTime = 0;
        this.host = host;
        this.port = port;
        this.mediaUrl = qcaps;
        this.started = false;
        StatTracker statTracker = StatTracker.getInstance();
        statTracker.videoStartTime = 0;
        statTracker.videoRecvBytes = 0;
        statTracker.videoFrameCount = 0;

        recvThread = new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    // call_stop is read before each attempt; only when it is true does the final
                    // result, 0 included, go to the listener after the attempt.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("garretix", Context.MODE_PRIVATE);
                    boolean callStop = sharedPreferences.getBoolean("call_stop", false);
                    // qcaps is passed both as the user id for the native connect and as the caps
                    // text.
                    int res = connectAndRecvLoop(QCPAgent.this.host, QCPAgent.this.port, qcaps, qport, qcaps, context);
                    connectCount++;
                    Logger.logTrace("Start ------------conecntAndRecvLoop res:" + res + "-------connect times:" + connectCount);
                    // connectCount is 1 after the first attempt, so the loop always makes exactly
                    // one attempt.
                    if (connectCount > 0) {
                        if (callStop && QCPAgent.this.listener != null) {
                            QCPAgent.this.listener.onConnectionFiled(res);
                        }
                        break;
                    }
                } while (connectCount <= 0);
            }
        });
        recvThread.setName("Video - RecvLoop");
        recvThread.start();
        return 0;
    }

    public double getRtt() {
        return ReadRTT();
    }

    public int getKeepAlive() {
        return ReadKa();
    }

    public Reserved getInfo() {
        return Info();
    }
///------------------------------------------------------------
    ///---------------------UDT部分----------------based on native code (QcpNative)
    private final QcpNative qcp = new QcpNative();

    private static void Init() { QcpNative.init(); }

    private int SetClear(int clear) { return qcp.setClear(clear); }

    private int SetBufSize(int bufsize) { return qcp.setBufSize(bufsize); }

    private int Connect(String host, int port, String mid, int base) { return qcp.connect(host, port, mid, base); }

    private int RecvLoop() { return qcp.recvLoop(); }

    private int Disconnect() { return qcp.disconnect(); }

    private double ReadRTT() { return qcp.readRtt(); }

    private int ReadKa() { return qcp.readKa(); }

    private Reserved Info() { return qcp.info(); }

    static {
        // The native side (libqcp) is initialised once, when the class is first used.
        Init();
    }

}
