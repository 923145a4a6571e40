/*
 * Reminds the user of a booked live programme in a full-width strip pinned to the bottom of the
 * screen. onCreate sizes the window and fills two lines of text from the "programName" and
 * "channelName" extras. It also keeps the "channelId" and "channelDataUrl" extras for later.
 * Either button closes the reminder; confirm also hands the id and URL to the "Detail_TVLive"
 * route, which LivePlayerActivity serves through its channelDataUrl path.
 */
package com.nornezo.tv.page.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;

/**
 * 直播Live预约提醒
 */

public class AppointmentReminderActivity extends BaseActivity {
    /**
     * 正在播出文本
     */
    private TextView mNameTV;
    private TextView mSubNameTV;

    private Button mConfirmBtn;
    private Button mCancelBtn;
    /**
     * 直播源地址
     */
    private String mChannelUrl;
    private String mChannelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_reminder);

        getWindow().setGravity(Gravity.BOTTOM);

        // The width comes from the display metrics and the height from a fixed dimension, so the
        // window spans the full screen width. setAttributes must be called to apply the edited
        // params.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        params.height = getResources().getDimensionPixelOffset(R.dimen.d_190dp);
        params.width = outMetrics.widthPixels;
        getWindow().setAttributes(params);

        mNameTV = findViewById(R.id.activity_appointment_reminder_prompt_name_tv);
        mSubNameTV = findViewById(R.id.activity_appointment_reminder_prompt_sub_name_tv);
        mConfirmBtn = findViewById(R.id.activity_appointment_reminder_confirm_button);
        mConfirmBtn.setOnClickListener(mOnClickListener);

        mCancelBtn = findViewById(R.id.activity_appointment_reminder_cancel_button);
        mCancelBtn.setOnClickListener(mOnClickListener);

        mChannelUrl = getIntent().getStringExtra("channelDataUrl");
        mChannelId = getIntent().getStringExtra("channelId");

        mNameTV.setText(getResources().getString(R.string.appointment_reminder_name, getIntent().getStringExtra("programName")));
        mSubNameTV.setText(getResources().getString(R.string.playing_soon, getIntent().getStringExtra("channelName")));
    }

    /**
     * Both buttons finish the activity. Only confirm goes on to open the player, using this
     * activity as the context.
     */
    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.activity_appointment_reminder_cancel_button:
            case R.id.activity_appointment_reminder_confirm_button:
                finish();
                if (R.id.activity_appointment_reminder_confirm_button == view.getId()) {
                    toPlayer();
                }
                break;
        }
    };

    private void toPlayer() {
        // If either extra is missing, confirm just closes the reminder and starts nothing.
        if (TextUtils.isEmpty(mChannelUrl) || TextUtils.isEmpty(mChannelId)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("channelId", mChannelId);
        intent.putExtra("channelDataUrl", mChannelUrl);

        // The route name picks the target activity, and the two extras carry the same keys that
        // LivePlayerActivity reads.
        IntentMap.startIntent(this, intent, "Detail_TVLive", null);
    }
}
