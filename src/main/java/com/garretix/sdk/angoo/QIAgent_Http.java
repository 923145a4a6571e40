/*
 * Sends input and control messages for a remote session as protobuf payloads over one plain TCP
 * connection. connect opens the socket on its own thread and sets the connected flag only once the
 * output stream is ready. Each send builds a message, wraps it in a SendTask and writes it from
 * the AsyncTask thread pool, dropping it silently while not connected. Every frame is a 12-byte
 * prefix (app id, length, message type) followed by the payload. The socket listener learns of
 * success, and at most once per socket of a failed connect or write.
 */
package com.garretix.sdk.angoo;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.garretix.sdk.clientmessage.ClientMessage;
import com.garretix.sdk.clientmessage.CommonProto.KeyEvent2;
import com.garretix.sdk.clientmessage.CommonProto.TouchAction;
import com.garretix.sdk.clientmessage.CommonProto.TouchEvent;
import com.garretix.sdk.clientmessage.CommonProto.TouchPoint;
import com.garretix.sdk.clientmessage.MessageHeaderProto;
import com.garretix.sdk.common.CommonUtils;
import com.garretix.sdk.common.StatTracker;

import java.io.IOException;
import java.util.Timer;

public final class QIAgent_Http {

    private static String TAG = "QIAgent_Http";


    ClientMessage.SendSensorEvent.SendSensorEventBuilder msgBuilder;
    public SendMsgCallback callback;
    private QISocket_Http socket;
    private boolean connected;
    private Timer heartbeatTimer;
    private Timer reconnectTimer;
    private ClientMessage.SendTouchEvent.SendTouchEventBuilder builder;

    public QIAgent_Http() {
        msgBuilder = ClientMessage.SendSensorEvent.newBuilder();
        builder = ClientMessage.SendTouchEvent.newBuilder();
    }

    /**
     * Connects to the session's agent (host:port from the start or attach answer) on a background thread; packets
     * sent before the connection stands are dropped. listener hears of the connection and of its loss.
     */
    public void connect(final String host, final int port, final QISocket_Http.QISocketEvent listener) {
        // Each call makes a new socket holder and marks the agent not connected, so sends are
        // dropped until this connect succeeds.
        final QISocket_Http tmpSocket = new QISocket_Http();
        tmpSocket.listener = listener;
        connected = false;
        socket = tmpSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    java.net.Socket s = new java.net.Socket();
                    // The connect gives up after 5 seconds, and the failure is reported through
                    // connectInterrupted unless this holder has already reported one.
                    s.connect(new java.net.InetSocketAddress(host, port), 5000);
                    tmpSocket.socket = s;
                    tmpSocket.output = s.getOutputStream();
                    connected = true;
                    if (listener != null) {
                        listener.connectSuccess();
                    }
                } catch (IOException e) {
                    if (listener != null && !tmpSocket.errorReported) {
                        tmpSocket.errorReported = true;
                        listener.connectInterrupted();
                    }
                }
            }
        }, "QIAgent_Http connect").start();
    }

    /**
     * Every header carries sequence 1 and status 0; only the type differs.
     */
    static MessageHeaderProto.Header buildMessage(int type) {
        MessageHeaderProto.Header.HeaderBuilder builder = MessageHeaderProto.Header.newBuilder();
        builder.setSequence(1);
        builder.setType(type);
        builder.setStatus(0);
        return builder.build();
    }

    public interface QIAgentEvent {
        void netError(int code);

        void topActivity(String activityName);

        void socketClose();

        void clientExit();

        void appCrash();

        void sendClientMsg(Object msg);

        void onConnectSuccess(String type);
    }

    private void sendTouchMessage(int cServerWidth, int cServerHeight, String sessionId, String clientId, boolean isLandscape, MotionEvent event) {
        // A null session id sends nothing.
        if (sessionId == null)
            return;

        builder.setHeader(buildMessage(1004));
        builder.setSessionId(sessionId);
        builder.setClientId(clientId);

        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        // For DOWN and UP the pointer index is 0; for POINTER_DOWN and POINTER_UP it names the
        // pointer whose state changed.
        int actionMasked =  action & MotionEvent.ACTION_MASK;
        int pointerIndex =  (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;


        TouchEvent.TouchEventBuilder eventBuilder = TouchEvent.newBuilder();
        // Every pointer is sent as MOVE except the one named by the action index. That pointer
        // becomes DOWN or UP when the action is a down or up, and other actions such as CANCEL
        // leave all pointers as MOVE.
        for (int i = 0; i != pointerCount; i++) {
            TouchPoint.TouchPointBuilder pointBuilder = TouchPoint.newBuilder();
            pointBuilder.setId(i);
            pointBuilder.setAction(TouchAction.ACTION_MOVE);

            if(pointerIndex == i){
                switch (actionMasked){
                    case  MotionEvent.ACTION_DOWN:
                    case  MotionEvent.ACTION_POINTER_DOWN:
                        pointBuilder.setAction(TouchAction.ACTION_DOWN);
                        break;
                        case  MotionEvent.ACTION_UP:
                        case  MotionEvent.ACTION_POINTER_UP:
                            pointBuilder.setAction(TouchAction.ACTION_UP);
                            break;
                }
            }
            // The wire id is the pointer's stable id, not its index in this event.
            pointBuilder.setId(event.getPointerId(i));
            float eventX = event.getX(i);
            float eventY = event.getY(i);
            float targetX;
            float targetY;
            // Coordinates are normalised to the server size and rotated in portrait. Example: with
            // a server of 1920 by 1080, a portrait touch at x 300, y 960 gives x 960/1920 = 0.5
            // and y (1080 - 300)/1080 ≈ 0.72.
            if (isLandscape) {
                targetX = eventX / cServerWidth;
                targetY = eventY / cServerHeight;
            } else {
                //竖屏上报的参数
                targetX = eventY / cServerWidth;
                targetY = (cServerHeight - eventX) / cServerHeight;
            }
            pointBuilder.setX(targetX);
            pointBuilder.setY(targetY);
            eventBuilder.addPoints(pointBuilder.build());
        }

        builder.setEvent(eventBuilder.build());
        ClientMessage.SendTouchEvent sendTouchEvent = builder.build();

        SendTask task = new SendTask();
        MsgPacket packet = new MsgPacket();
        packet.data = sendTouchEvent.toByteArray();
        packet.msgType = 1004;
        // Sends run on the shared pool, so several may be in flight at once.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
    }


    final class SendTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            MsgPacket packet = (MsgPacket) params[0];
            QISocket_Http tmpSocket = null;
            tmpSocket = socket;
            // Packets are dropped, not queued, while there is no socket or the connection is not
            // yet up.
            if (tmpSocket != null && connected) {
                try {
                    // Bytes 0-3 take APP_ID's bytes, and an id shorter than four bytes leaves
                    // zeros. Bytes 4-7 hold the payload length plus 4, covering the type field and
                    // payload, and bytes 8-11 hold the message type, followed by the payload.
                    // Example: a 20-byte payload yields a 32-byte frame whose length field is 24.
                    byte[] sendData = new byte[packet.data.length + 12];
                    byte[] appIdByte = CommonUtils.APP_ID.getBytes();
                    byte[] sizeByte = CommonUtils.intToBytes(packet.data.length + 4);
                    byte[] typeByte = CommonUtils.intToBytes(packet.msgType);
                    System.arraycopy(appIdByte, 0, sendData, 0, appIdByte.length);
                    System.arraycopy(sizeByte, 0, sendData, 4, 4);
                    System.arraycopy(typeByte, 0, sendData, 8, 4);
                    System.arraycopy(packet.data, 0, sendData, 12, packet.data.length);
                    tmpSocket.output.write(sendData);
                    tmpSocket.output.flush();
                } catch (IOException e) {
                    if (tmpSocket.listener != null) {
                        if (!tmpSocket.errorReported) {
                            tmpSocket.errorReported = true;
                            tmpSocket.listener.connectInterrupted();
                        }
                    }
                }
            }
            return null;
        }

    }

    /**
     * Each step is wrapped separately so that one failure does not skip the rest. With no socket
     * holder yet, the outer catch swallows the null dereference.
     */
    public void close() {
        try {
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
            }
        } catch (Exception e) {
        }

        try {
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
            }
        } catch (Exception e) {
        }

        try {
            QISocket_Http tmpSocket = socket;
            if (tmpSocket.socket != null) {
                try {
                    tmpSocket.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tmpSocket.socket = null;
            }
            tmpSocket.closed = true;
        } catch (Exception e) {
        }
    }

    /**
     * 发送touch消息
     */
    public void sendActivityTouch(Activity activity, MotionEvent event, String cloudNetId, int cloudDeviceScreenwidth, int cloudDeviceScreenheight) {
        // The larger server dimension is taken as the width and the smaller as the height, so 1080
        // by 1920 becomes width 1920 and height 1080.
        int currentServerWidth = cloudDeviceScreenwidth > cloudDeviceScreenheight ? cloudDeviceScreenwidth : cloudDeviceScreenheight;
        int currentServerHeight = cloudDeviceScreenwidth <= cloudDeviceScreenheight ? cloudDeviceScreenwidth : cloudDeviceScreenheight;
        try {
            // The screen helpers are crossed into these variables, so the test below is true when
            // the activity screen is wider than it is tall, and that case is sent as landscape.
            int currentScreenWidth = CommonUtils.getScreenHeight(activity);
            int currentScreenHeight = CommonUtils.getScreenWidth(activity);
            if (currentScreenHeight > currentScreenWidth) {
                // The session id slot receives StatTracker's appId, and the client id slot
                // receives cloudNetId.
                sendTouchMessage(currentServerWidth, currentServerHeight, StatTracker.getInstance().appId, cloudNetId, true, event);
            } else {
                sendTouchMessage(currentServerWidth, currentServerHeight, StatTracker.getInstance().appId, cloudNetId, false, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a key event of type 1003 carrying key code 4 for the given session; a null session id
     * sends nothing.
     */
    public void sendClientInfo(String sessionId, String clientId) {
        if (sessionId == null) {
            return;
        }
        ClientMessage.SendKeyEvent.SendKeyEventBuilder keySendKeyEventBuilder = ClientMessage.SendKeyEvent.newBuilder();

        keySendKeyEventBuilder.setSessionId(sessionId);
        keySendKeyEventBuilder.setClientId(clientId);

        KeyEvent2.KeyEventBuilder keyEventBuilder = KeyEvent2.newBuilder();
        keyEventBuilder.setKeyCode(4);
        keySendKeyEventBuilder.setEvent(keyEventBuilder.build());

        keySendKeyEventBuilder.setHeader(buildMessage(1003));
        SendTask task = new SendTask();
        MsgPacket packet = new MsgPacket();
        packet.data = keySendKeyEventBuilder.build().toByteArray();
        packet.msgType = 1003;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
    }

    /**
     * Sends the host's message (type 1022) to the app in the session; callback waits for the answer.
     */
    public void sendClientMsg(String sessionId, String clientId, String msg, int timeoutSeconds, SendMsgCallback callback) {
        if (sessionId == null) {
            return;
        }
        // The callback replaces any earlier one in the shared field. A null session id returns
        // before this line and leaves the earlier callback in place.
        this.callback = callback;
        ClientMessage.SendClientMsgReq.SendClientMsgReqBuilder request = ClientMessage.SendClientMsgReq.newBuilder();
        request.setHeader(buildMessage(1022));
        request.setSessionId(sessionId);
        request.setClientId(clientId);
        // The text goes out as UTF-8 bytes, and a reply is requested only when a callback was
        // given.
        request.setClientMsg(com.google.protobuf.ByteString.copyFromUtf8(msg));
        request.setNeedReply(callback != null);
        request.setTimeout(timeoutSeconds);
        SendTask task = new SendTask();
        MsgPacket packet = new MsgPacket();
        packet.data = request.build().toByteArray();
        packet.msgType = 1022;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet);
    }
}
