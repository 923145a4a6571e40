/*
 * Runs a TCP server on the configured port whose messages are JSON wrapped between wasuStart: and
 * wasuEnd. startServerAsync binds and accepts on its own thread and hands each connection to a
 * cached pool, where frames are parsed. cmdCode 21001 heartbeats register the socket under a token
 * and get a reply. Other commands go to the received-message callback while the package is in the
 * foreground. A Handler loop, started by the first heartbeat, reports connected or lost depending
 * on whether a heartbeat arrived in the last 35 seconds. sendMessage writes framed text to the
 * socket registered for a token.
 */
package com.nornezo.tv.page.voicesearch.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.aidl.ConnectStateCallBack;
import com.nornezo.tv.aidl.ReceivedMessageCallBack;
import com.nornezo.tv.page.voicesearch.common.WebConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WasuSocketServer {
    private static final String TAG = "VoiceWasuSocketServer";
    private final WebConfig webConfig;
    private final Context context;
    private final ExecutorService threadPool;
    /**
     * Token to socket for heartbeat senders; read by sendMessage, cleared in the connection's
     * finally block, touched from several pool threads.
     */
    private HashMap<String, Socket> socketHashMap = new HashMap<>();
    /**
     * token, deviceName and deviceIp hold the latest values seen on any connection, so a heartbeat
     * is registered under whatever token was parsed last.
     */
    private String token;
    private String packageName;
    private String deviceName;
    private String deviceIp;
    private ReceivedMessageCallBack receivedMessageCallBack;
    private ConnectStateCallBack connectStateCallBack;
    private boolean isEnable;
    /**
     * Kept so stopServerAsync and setEnable can close the listening socket, which unblocks accept.
     */
    private WeakReference<ServerSocket> mSocket;
    /**
     * Wall-clock time of the last heartbeat reply, read by the handler's 35-second check.
     */
    private long receivedTime;
    private boolean isHeart = false;
    /**
     * Heartbeat check for message 100, run on the looper of the thread that builds this server. It
     * notifies connectStateCallBack only when isHeart changes, and reposts itself every 35000 ms,
     * so once sent it keeps running.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                // Example: a last heartbeat at t=0 and a check at t=35000 count as lost; a check
                // at t=34999 still counts as alive.
                if (System.currentTimeMillis() - receivedTime >= 35000) {
                    if (isHeart) {
                        isHeart = false;
                        try {
                            if (isMainProcess()) {
                                connectStateCallBack.onConnectState(isHeart);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (!isHeart) {
                    isHeart = true;
                    try {
                        if (isMainProcess()) {
                            connectStateCallBack.onConnectState(isHeart);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    isHeart = true;
                }
                handler.sendEmptyMessageDelayed(100, 35000);
            }
            return false;
        }
    });

    public WasuSocketServer(Context context, WebConfig webConfig) {
        this.context = context;
        this.webConfig = webConfig;
        threadPool = Executors.newCachedThreadPool();

    }

    public void setReceivedMessageCallBack(ReceivedMessageCallBack receivedMessageCallBack) {
        this.receivedMessageCallBack = receivedMessageCallBack;
    }

    public void setConnectStateCallBack(ConnectStateCallBack connectStateCallBack) {
        this.connectStateCallBack = connectStateCallBack;
    }


    /**
     * 描    述：启动服务
     */
    public void startServerAsync() {
        // Set before the thread starts so the accept loop sees true on its first check.
        isEnable = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doProcSync();
            }
        }).start();
    }


    /**
     * 描    述：停止服务
     *
     * @throws IOException IOException
     */
    public void stopServerAsync() throws IOException {
        if (!isEnable) return;
        this.isEnable = false;
        // Closing the server socket makes the blocked accept throw, which ends doProcSync now that
        // isEnable is false.
        if (mSocket != null)
            mSocket.get().close();
        mSocket = null;
    }

    /**
     * 描    述：开始连接
     */
    private void doProcSync() {
        try {
            final InetSocketAddress inetSocketAddress = new InetSocketAddress(webConfig.getPort());
            ServerSocket serverSocket = new ServerSocket();
            mSocket = new WeakReference<>(serverSocket);
            // Set before bind so it becomes the default receive buffer for accepted sockets.
            mSocket.get().setReceiveBufferSize(2048);//设置接收缓冲区
            mSocket.get().bind(inetSocketAddress);
            while (isEnable) {
                // Blocks until a client connects; reading happens on a pool thread so this loop
                // returns to accept at once.
                final Socket remotePeer = mSocket.get().accept();
                if (remotePeer != null && !remotePeer.isClosed()) {
                    threadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            onAcceptRemotePeer(remotePeer);
                        }
                    });
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isHeart() {
        return isHeart;
    }

    private void onAcceptRemotePeer(Socket remotePeer) {
        try {
            InputStream inputStream;
            StringBuffer inputLine = null;
            // Reads only what available() reports, so a zero count loops straight back instead of
            // blocking.
            while (isEnable && !remotePeer.isClosed() && !remotePeer.isInputShutdown()) {
                inputStream = remotePeer.getInputStream();
                int available = inputStream.available();
                if (available == 0) {
                    continue;
                }
                byte[] buffer = new byte[available];
                inputStream.read(buffer);
                String data = new String(buffer, "UTF-8");
                if (TextUtils.isEmpty(data)) continue;
                // A chunk starting with the start marker opens a new buffer; chunks before any
                // start marker are dropped while inputLine is null.
                if (data.startsWith("wasuStart:")) {
                    inputLine = new StringBuffer();
                }
                if (inputLine != null)
                    inputLine.append(data);
                // Frames are processed only when a chunk ends with the end marker, so a frame
                // split across reads is first joined in inputLine.
                if (data.endsWith("wasuEnd")) {
                    // Removes every whitespace character, including any inside JSON string values.
                    Pattern p = Pattern.compile("\\s*|\r|\n");
                    String cleaned = null;
                    Matcher m = null;
                    if (inputLine != null) {
                        m = p.matcher(inputLine);
                    }
                    if (m != null) {
                        cleaned = m.replaceAll("");
                    }
                    // One buffer may hold several frames; each payload is parsed in turn.
                    List<String> subUtil = getSubUtil(cleaned);
                    for (int i = 0; i < subUtil.size(); i++) {
                        String tem = subUtil.get(i);
                        // Parsing starts at the first brace, skipping anything between the start
                        // marker and it.
                        int start = tem.indexOf("{");
                        String temData = tem.substring(start);
                        LogManager.error(TAG, "accept:" + temData);
                        JSONObject jsonObject = new JSONObject(temData);
                        // These fields are overwritten by any frame that carries them, not only
                        // heartbeats.
                        if (jsonObject.has("token")) {
                            token = jsonObject.getString("token");
                        }
                        if (jsonObject.has("deviceName")) {
                            deviceName = jsonObject.getString("deviceName");
                        }
                        if (jsonObject.has("deviceIp")) {
                            deviceIp = jsonObject.getString("deviceIp");
                        }
                        if (jsonObject.has("cmdCode")) {
                            String cmdCode = jsonObject.getString("cmdCode");
                            switch (cmdCode) {
                                case "21001"://检测心跳包
                                    // Both branches leave the token mapped to this connection,
                                    // replacing any older socket for it.
                                    if (!socketHashMap.containsKey(token)) {
                                        socketHashMap.put(token, remotePeer);
                                    } else {
                                        socketHashMap.remove(token);
                                        socketHashMap.put(token, remotePeer);
                                    }
                                    // Only a foreground package gets the normal acknowledgement
                                    // and updates the connection state; otherwise mainOnBack
                                    // replies that the app is not in front.
                                    if (isMainProcess()) {
                                        heartBeat(remotePeer);
                                    } else {
                                        mainOnBack(remotePeer);
                                    }
                                    break;
                                default:
                                    // Other frames are passed on as whole JSON text, or only
                                    // logged when the package is not in the foreground.
                                    if (isMainProcess()) {
                                        receivedMessageCallBack.onReceivedDate(temData);
                                    } else {
                                        Log.d(TAG, "Not   isMainProcess");
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Drops every token entry pointing at this socket before closing it, so sendMessage
            // stops finding it.
            socketHashMap.values().removeAll(Collections.singleton(remotePeer));
            try {
                remotePeer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 描    述：心跳包回传,同时判断应用是否在前台
     */
    private void heartBeat(Socket socket) {
        StringBuilder outPut = new StringBuilder();
        outPut.append("wasuStart:")
                .append("{\"code\":\"0\",\"cmdCode\":\"21001\",\"des\":\"接受成功\"}")
                .append("wasuEnd");
        try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(outPut.toString().getBytes("utf-8"));
            outputStream.flush();
            // Recording the time after a successful write is what keeps the handler's check
            // counting the link as alive.
            receivedTime = System.currentTimeMillis();
            // While no connection is reported, this heartbeat reports one and starts the check
            // loop; isHeart itself is set later by the handler.
            if (!isHeart) {
                try {
                    if (isMainProcess()) {
                        connectStateCallBack.onConnectState(true);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(100);
            }
            LogManager.error(TAG, "保持心跳");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the text between each marker pair; the lazy match keeps frames apart, e.g.
     * wasuStart:{a}wasuEndwasuStart:{b}wasuEnd gives {a} and {b}, and no match gives an empty
     * list.
     */
    private static List<String> getSubUtil(String soap) {
        List<String> list = new ArrayList<String>();
        Pattern p = Pattern.compile("wasuStart:(.*?)wasuEnd");
        Matcher m = p.matcher(soap);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    /**
     * Not-in-foreground acknowledgement; unlike heartBeat it leaves receivedTime and the
     * connection state untouched.
     */
    private void mainOnBack(Socket remotePeer) {
        StringBuilder outPut = new StringBuilder();
        outPut.append("wasuStart:").append("{\"code\":\"0\",\"cmdCode\":\"21001\",\"des\":\"应用不在前台\"}").append("wasuEnd");
        try {
            OutputStream outputStream = remotePeer.getOutputStream();
            outputStream.write(outPut.toString().getBytes("utf-8"));
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error(TAG, e.getMessage());
        }
        LogManager.error(TAG, "应用不在前台");
    }

    private void openApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName componentName = new ComponentName("cn.com.nornezo.main", "com.nornezo.cs.ui.ActivityDispatch");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }


    /**
     * 描    述：传送消息
     *
     * @param tokens token
     * @param msg    msg
     */

    public void sendMessage(final String tokens, final String msg) {
        // Runs on a pool thread; an unregistered token or a null msg sends nothing.
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (socketHashMap.containsKey(tokens)) {
                        Socket socket = socketHashMap.get(tokens);
                        // Whitespace is stripped before framing, the same way incoming frames are
                        // cleaned.
                        Pattern p = Pattern.compile("\\s*|\r|\n");
                        Matcher m = null;
                        if (msg != null) {
                            m = p.matcher(msg);
                        }
                        String data = null;
                        if (m != null) {
                            data = m.replaceAll("");
                        }
                        if (data != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("wasuStart:").append(data).append("wasuEnd");
                            OutputStream outputStream = socket.getOutputStream();
                            outputStream.write(stringBuilder.toString().getBytes("UTF-8"));
                            outputStream.flush();
                            LogManager.error(TAG, "已经发送:" + stringBuilder);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 描    述：判断本应用是否是前台应用（前台应用且进程名与传过来的包名称一致）
     *
     * @return boolean
     */
    private boolean isMainProcess() {
        // True only when a running process named packageName has foreground importance; with no
        // package name set the first entry returns false, so setPackageName must come before any
        // callback can fire.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (am != null) {
            appProcesses = am.getRunningAppProcesses();
        }
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (!TextUtils.isEmpty(packageName)) {
                    if (appProcess.processName.equals(packageName)
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Needs a server that has already bound its socket, since mSocket is used directly; closing it
     * unblocks accept.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
        //退出循环
        try {
            mSocket.get().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
