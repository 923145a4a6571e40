/*
 * Shows a CircleProgress spinner above a label with the device's download rate in KB/s, refreshed
 * every second while the view is visible and attached. The rate is the change in TrafficStats'
 * total received bytes between calls to getNetSpeed, so it counts all traffic on the device and
 * not just video. preRxBytes carries the previous reading from one tick to the next.
 */
package com.hpplay.view;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.util.UIUtils;

import java.math.BigDecimal;

public class VideoLoadingView extends LinearLayout {

    private CircleProgress mCircleProgress;
    private TextView mSpeedView;
    /**
     * The previous total-received reading; 0 means no baseline yet, so the next getNetSpeed call
     * only records one.
     */
    private long preRxBytes = 0;
    private Handler mHandler = new Handler();
    private Context mContext;
    private Runnable mSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSpeedView != null) {
                mSpeedView.setText(getNetSpeed() + "KB/S");
            }
            // Reposting itself keeps a 1 s loop running until stopCalculateNetSpeed removes it.
            mHandler.postDelayed(this, 1 * 1000);
        }
    };

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);

        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mCircleProgress = new CircleProgress(mContext);
        mCircleProgress.setCircleWidth(UIUtils.getRelativeWidth(15));
        addView(mCircleProgress, new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(100), UIUtils.getRelativeWidth(100)));

        mSpeedView = new TextView(mContext);
        mSpeedView.setTextColor(Color.WHITE);
        mSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUtils.getRelativeWidth(10);
        addView(mSpeedView, layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Tying the refresh to visibility stops the posted loop whenever the view is hidden, as
        // well as on detach.
        if (visibility == View.VISIBLE) {
            startCalculateNetSpeed();
        } else {
            stopCalculateNetSpeed();
        }
    }

    /**
     * 获取当前下载流量
     */
    public static long getNetworkRxBytes() {
        return TrafficStats.getTotalRxBytes();
    }

    /**
     * 获取当前上传流量
     */
    public static long getNetworkTxBytes() {
        return TrafficStats.getTotalTxBytes();
    }

    public double getNetSpeed() {
        long rx = getNetworkRxBytes();
        // The first reading after a zero baseline gives a delta of 0, so the label shows 0.0
        // instead of the whole total since boot.
        if (preRxBytes == 0) {
            preRxBytes = rx;
        }

        // The delta covers whatever time passed since the previous call, so the KB/S figure is per
        // second only when calls are 1 s apart.
        long increaseValue = rx - preRxBytes;
        preRxBytes = rx;

        double speed = (double) increaseValue / 1024;
        Log.d("SPEED", "" + speed);
        BigDecimal b = new BigDecimal(speed);
        // 保留1位小数并四舍五入
        speed = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return speed;
    }

    public void startCalculateNetSpeed() {
        // Seeding here makes the immediate label show 0.0, or only the bytes received between the
        // two reads.
        preRxBytes = getNetworkRxBytes();

        // Removing first keeps a single refresh loop even when start is called more than once,
        // from setVisibility and from attach.
        mHandler.removeCallbacks(mSpeedRunnable);
        if (mSpeedView != null) {
            mSpeedView.setText(getNetSpeed() + "KB/S");
        }
        // Posts the first refresh 1 s later; each refresh then reposts itself.
        mHandler.postDelayed(mSpeedRunnable, 1 * 1000);
    }

    public void stopCalculateNetSpeed() {
        mHandler.removeCallbacks(mSpeedRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCalculateNetSpeed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCalculateNetSpeed();
    }
}
