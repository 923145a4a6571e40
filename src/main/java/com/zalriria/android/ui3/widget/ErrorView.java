/*
 * A focusable, centred TextView showing a fixed error message. startCountDown runs a five-second
 * timer that ticks every second, appends the seconds left to the message, and calls the finish
 * listener when done. Back key presses go to the back listener when one is set. The timer is the
 * only state kept between calls; it is cancelled on restart and on detach.
 */
package com.zalriria.android.ui3.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * What a page shows when its data could not be had. Started with {@link #startCountDown}, it counts
 * five seconds down and then tells its listener (the page closes); Back tells the back listener.
 */
public class ErrorView extends TextView {
    private static final String MESSAGE = "网络不给力，请稍后重试";
    private static final int COUNT_DOWN_SECONDS = 5;

    public interface OnBackListener {
        void onBack();
    }

    public interface OnCountDownTimerFinishListener {
        void onFinish();
    }

    private OnBackListener onBackListener;
    private OnCountDownTimerFinishListener onCountDownTimerFinishListener;
    private CountDownTimer timer;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(MESSAGE);
        // Focusable so it can take key events, which onKeyDown needs in order to see Back.
        setFocusable(true);
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void setOnCountDownTimerFinishListener(OnCountDownTimerFinishListener listener) {
        onCountDownTimerFinishListener = listener;
    }

    public void startCountDown() {
        // Restarting cancels the old timer, so only one ever ticks and the finish listener fires
        // once per start.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 4998 ms left gives (4998+999)/1000 = 5, so the first tick reads 5
                // even if it arrives a little late.
                setText(MESSAGE + "\n" + ((millisUntilFinished + 999) / 1000) + "秒后返回");
            }

            @Override
            public void onFinish() {
                if (onCountDownTimerFinishListener != null) {
                    onCountDownTimerFinishListener.onFinish();
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener is set; otherwise TextView's own handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackListener != null) {
            onBackListener.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the finish callback from firing after the view has left the window.
        if (timer != null) {
            timer.cancel();
        }
    }
}
