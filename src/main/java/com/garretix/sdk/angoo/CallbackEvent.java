/*
 * Declares every notification a streaming session gives its host: request results as a QCIErr and
 * text, status text, the views it creates, measured delays, and touch, size and key input on the
 * video. CloudStreamManager.createPlayer, for example, passes videoContainer to loading and each
 * touch to onVideoTouchEvent.
 */
package com.garretix.sdk.angoo;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * What a session tells the host: the results of start, attach, detach and close, its status, the views to show,
 * the delays measured and the input on the video.
 */
public interface CallbackEvent {
    void onStartAppResult(QCIErr err, String info);

    void onAttachResult(QCIErr err, String info);

    void onDetachResult(QCIErr err, String info);

    void onCloseResult(QCIErr err, String info);

    void onRunningStatus(String info);

    void sendClientMsg(Object msg);

    void getView(View view);

    void loading(RelativeLayout container);

    void onDisconnect(QCIErr err);

    void onCrash();

    void getVideoDelay(long delay);

    void getAudioDelay(long delay);

    void onVideoTouchEvent(MotionEvent event);

    void onVideoSizeChanged(int width, int height);

    void onQIKeyClick(View view);
}
