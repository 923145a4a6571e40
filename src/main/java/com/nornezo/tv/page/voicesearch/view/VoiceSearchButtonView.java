/*
 * Displays a clickable voice-search entry that opens VoiceImageViewActivity and shows whether the
 * multi-screen connection is up. init inflates the layout into this view, binds the three child
 * fields through ButterKnife and starts a self-repeating runnable. The runnable polls
 * WasuMultiScreenModule every 5 seconds and swaps the label and icon to match. Attaching restarts
 * the poll, and detaching clears every queued callback, which stops it.
 */
package com.nornezo.tv.page.voicesearch.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.voicesearch.WasuMultiScreenModule;
import com.nornezo.tv.page.voicesearch.activity.VoiceImageViewActivity;

public class VoiceSearchButtonView extends LinearLayout {
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.icon_img)
    ImageView iconImg;
    @BindView(R.id.connect_text)
    TextView connectText;

    private Context mContext;
    /**
     * Created on the constructing thread, so the poll runs on that thread's Looper.
     */
    private Handler handler;

    public VoiceSearchButtonView(Context context) {
        super(context);
        init(context);
    }

    public VoiceSearchButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceSearchButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VoiceSearchButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        handler = new Handler();
        // Inflating with this as root must happen before bind, because bind looks the child views
        // up inside this view.
        LayoutInflater.from(context).inflate(R.layout.voice_search_button_view, this, true);
        ButterKnife.bind(this);

        linear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, VoiceImageViewActivity.class));
            }
        });

        // Removing first keeps a single polling chain, even when posting happens again before the
        // first run.
        handler.removeCallbacks(runnable);
        // runnable is set by a field initializer, which runs after super() but before the
        // constructor body, so it already exists here.
        handler.post(runnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Clearing all callbacks stops the 5-second loop, because the loop only continues by
            // re-posting itself.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    // 每5秒刷新一次连接状态
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // false selects the connecting text and icon, and true selects the connected ones.
            if (!WasuMultiScreenModule.getInstance().getConnectState()) {
                connectText.setText("连接中 | 请使用语音助手搜索");
                iconImg.setBackgroundResource(R.drawable.icon_voice_connect);
            } else {
                connectText.setText("已连接 | 请使用语音助手搜索");
                iconImg.setBackgroundResource(R.drawable.icon_voice_alerd_connect);
            }
            handler.postDelayed(runnable, 5000);
        }
    };
}
