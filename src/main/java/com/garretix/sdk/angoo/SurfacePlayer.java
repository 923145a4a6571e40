/*
 * A SurfaceView that owns one QCPAgent per play call and relays that agent's connection events to
 * the DataCallBack passed to play. Call play before expecting events, and stop to drop the agent;
 * a later play creates a fresh one.
 */
package com.garretix.sdk.angoo;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The video view of a session: connects to the stream address through QCPAgent (the libqcp receiver) and tells
 * the session what becomes of the connection and of the frames.
 */
public class SurfacePlayer extends SurfaceView implements IQCPAgentEvent {

    public enum PlayMode {
        PlayMode_Telecontrol
    }

    public interface DataCallBack {
        void connectedFail(int code);

        void connectedSuccess(String status);

        void onVideoSizeChanged(int width, int height);

        void receiveAudioData(byte[] data, int timestamp);

        void receiveVideoData(byte[] data, int timestamp);
    }

    public interface OnSensorListener {
        void onSensorChanged(int type, float x, float y, float z);
    }

    /**
     * Null until play and again after stop; stop checks it, so repeated calls do nothing.
     */
    private QCPAgent agent;
    private DataCallBack callback;
    private OnSensorListener sensorListener;
    private long playStart;

    public SurfacePlayer(Context context) {
        super(context);
    }

    public void setOnSensorListener(OnSensorListener listener) {
        sensorListener = listener;
    }

    /**
     * Connects to host:port for the session; type is the stream's transport (1 udt, 2 tcp). The results arrive
     * through callback.
     */
    public void play(PlayMode mode, String host, int port, int type, String sessionId, int width, int height,
                     boolean audioDisable, DataCallBack callback) {
        this.callback = callback;
        // Set before the agent starts, so offsets count from the play call itself.
        playStart = System.currentTimeMillis();
        agent = new QCPAgent();
        // A nonzero return from start is reported at once as code 1; failures after a successful
        // start arrive through onConnectionFiled instead.
        if (agent.start(this, host, port, 0, sessionId, type, getContext(), mode) != 0) {
            callback.connectedFail(1);
        }
    }

    public void stop() {
        if (agent != null) {
            agent.stop();
            agent = null;
        }
    }

    /** Milliseconds since play began: the clock that frame timestamps are measured against. */
    public long getOffSet() {
        return System.currentTimeMillis() - playStart;
    }

    @Override
    public void onConnectionOK(String status) {
        // Events that arrive before play has set a callback are dropped.
        if (callback != null) {
            callback.connectedSuccess(status);
        }
    }

    @Override
    public void onConnectionFiled(int code) {
        if (callback != null) {
            callback.connectedFail(code);
        }
    }
}
