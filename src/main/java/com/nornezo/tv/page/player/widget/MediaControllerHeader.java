/*
 * Header bar for the media controller that shows a title, an optional bit-rate label and a live
 * clock. init inflates the layout and caches the three text views that every other method writes
 * to, so each constructor must run it. onShow starts a clock update that keeps re-posting itself
 * and onHide cancels it, so each show needs a matching hide or the clock keeps ticking on a hidden
 * view.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaControllerHeader extends RelativeLayout {

    private TextView mHeaderNameTV;
    private TextView mHeaderBitRateTV;
    private TextView mHeaderTimeTV;

    /**
     * Hours in 24-hour form and minutes, in the device locale; 9:05 in the evening appears as
     * 21:05.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public MediaControllerHeader(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_media_controller_header, this, true);
        setBackgroundResource(R.drawable.controller_header_bg);
        mHeaderNameTV = findViewById(R.id.controller_header_name_tv);
        mHeaderBitRateTV = findViewById(R.id.controller_header_bit_rate_tv);
        mHeaderTimeTV = findViewById(R.id.controller_header_time_tv);
    }

    /**
     * Builds FrameLayout parameters, so the parent is expected to be a FrameLayout: full width, a
     * fixed height from a dimension resource, pinned to the top.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        final int layWidth = LayoutParams.MATCH_PARENT, layHeight = getResources().getDimensionPixelOffset(R.dimen.d_240dp);
        return new FrameLayout.LayoutParams(layWidth, layHeight, Gravity.TOP);
    }

    private Runnable mUpdateTimeRunnable = () -> updateTime();

    /**
     * Writes the current time, then schedules itself again one second later, so a new minute shows
     * up within about a second.
     */
    private void updateTime() {
        mHeaderTimeTV.setText(mSimpleDateFormat.format(new Date()));
        postDelayed(mUpdateTimeRunnable, 1000);
    }

    public void setupNameAndBitRate(String title, String bitRate) {
        mHeaderNameTV.setText(title);
        // A null or empty bit rate clears the label and sets it GONE, so it takes no space in the
        // layout.
        if (TextUtils.isEmpty(bitRate)) {
            mHeaderBitRateTV.setText("");
            mHeaderBitRateTV.setVisibility(GONE);
        } else {
            mHeaderBitRateTV.setText(bitRate);
            mHeaderBitRateTV.setVisibility(VISIBLE);
        }
    }

    public void onShow(@NonNull IMediaControlView mediaControlView) {
        // isShown() also requires every ancestor to be visible; returning here keeps a second
        // clock loop from starting while the bar is already on screen.
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
        updateTime();
    }

    public void onHide() {
        setVisibility(GONE);
        // Removing the pending runnable ends the loop that updateTime keeps re-posting.
        removeCallbacks(mUpdateTimeRunnable);
    }
}
