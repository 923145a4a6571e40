/*
 * Shows a bottom bar with a clock, a network-status icon and a row of function views, and draws an
 * animated focus highlight over whichever of those views has focus. Setup inflates the layout,
 * then starts a one-minute timer whose ticks are handed to a main-thread handler that rewrites the
 * clock. It also registers a network listener that swaps the icon. Function views are added later
 * through initRightBar. Their focus callbacks update the shared focused and previous-focus fields
 * that dispatchDraw reads. releaseResources stops the timer and the listener.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.widget.drawfocus.DrawFocus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BottomBar extends RelativeLayout {

    private View focusedView; // 带焦的孩子
    private View previousFocusView; // 前焦点
    /**
     * Set by initRightBar to the view whose model layout is "Business_Hall"; if several match, the
     * last one wins, and it stays null if none does.
     */
    public BottomFunctionView userCenterView; // 用户中心
    public HomeColumnModel userCenterData;

    private DrawFocus drawFocus;

    private TextView timeText;
    private ImageView netStatusView;

    private AppUtil.OnNetStateListener netStateListener;
    private Timer timer;

    private SimpleDateFormat dateFormat;

    private Context context;
    /**
     * Set once by releaseResources; the timer task checks it so no more clock updates are posted
     * after release.
     */
    private boolean released = false;
    /**
     * Created while the view is being constructed, so it runs on that thread's looper and lets
     * timer ticks from the background thread touch the TextView; message 0 refreshes the clock.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setTimeText();
                    break;
            }
        }
    };

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflation must happen before the findViewById calls below, or they would return null.
        LayoutInflater.from(context).inflate(R.layout.main_bottom_bar, this);

        timeText = (TextView) findViewById(R.id.time_text);
        netStatusView = (ImageView) findViewById(R.id.net_status);
        drawFocus = new DrawFocus(this);
        drawFocus.setFocusHightlightDrawable(R.drawable.shadow_yellowf);
        // Fills the clock at once; the timer's first run, with zero delay, posts another refresh
        // right after.
        setTimeText();
        startTimer();

        // Applies the current network state now, because the listener only reports later changes.
        int netStatus = AppUtil.getNetConnStatus(context);
        updateNetStatus(netStatus);

        netStateListener = new AppUtil.OnNetStateListener(){
            @Override
            public void onStateChanged(int netStatus) {
                updateNetStatus(netStatus);
            }};
        AppUtil.addOnNetStateListener(netStateListener);
    }

    // 0: 隐藏图标; 2: wifi 图标; 其他: 断网图标
    private void updateNetStatus(int netStatus){
        boolean isShow=true;
        int resId=R.drawable.net_disconnect;
        switch (netStatus) {
            case 0:
                isShow=false;
                break;
            case 2:
                resId=R.drawable.wifi_connect;
                break;
            default:
                break;
        }
        if(isShow){
            netStatusView.setVisibility(View.VISIBLE);
            netStatusView.setImageResource(resId);
        }else{
            netStatusView.setVisibility(View.GONE);
        }
    }

    private void startTimer(){
        timer = new Timer();
        // Runs on the Timer thread, first immediately and then every 60000 ms (60 s) after each
        // run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!released) {
                    messageHandler.removeCallbacks(this);
                    messageHandler.sendEmptyMessage(0);
                }
            }
        }, 0, 60000);
    }

    public void setTimeText() {
        // Created lazily on first use and reused for every later tick.
        if(dateFormat==null){
            dateFormat=new SimpleDateFormat("HH:mm", Locale.CHINA);
        }
        // timeText is null after releaseResources, so a message still queued then does nothing.
        if(timeText!=null){
            timeText.setText(dateFormat.format(new Date()));
        }
    }


    /**
     * Each entry, null ones included, gets its own BottomFunctionView appended to the bar in list
     * order; bottomList itself must not be null.
     */
    public void initRightBar(List<HomeColumnModel> bottomList) {
        for (HomeColumnModel homeColumnModel : bottomList) {
            BottomFunctionView bottomFunctionView = new BottomFunctionView(context);
            if (homeColumnModel != null && !TextUtils.isEmpty(homeColumnModel.getLayout())) {
                if (homeColumnModel.getLayout().equals("Business_Hall")) {
                    userCenterView = bottomFunctionView;
                }
            }
            bottomFunctionView.bindData(homeColumnModel);
            bottomFunctionView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focuse) {
                    // On gaining focus the highlight animates from the last view that lost focus
                    // to this one.
                    if (focuse) {
                        focusedView = view;
                        drawFocus.startFocusAnimation(previousFocusView, focusedView);
                    } else {
                        // The view losing focus is remembered so the next gain can animate from
                        // it.
                        previousFocusView = view;
                        drawFocus.endFocusAnimation();
                        drawFocus.startResetAnimation(focusedView);
                        // Focus moving to a sibling leaves the bar focused; when focus leaves the
                        // bar, the start point is cleared so re-entry does not animate from a
                        // stale view.
                        if (hasFocus()) {
                            postInvalidate();
                        } else {
                            previousFocusView = null;
                            postInvalidate();
                        }
                    }
                }
            });
            addView(bottomFunctionView);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The highlight is drawn after the children so it appears on top of them.
        super.dispatchDraw(canvas);
        if (this.hasFocus()) {
            if (focusedView != null) {
                drawFocus.drawFocusDynamic(canvas);
                drawFocus.drawFocusStatic(canvas);
            }
        } else {
            previousFocusView = null;
        }
    }

    public void releaseResources(){
        // The listener is removed before netStatusView is cleared so that updateNetStatus stops
        // being called for this bar.
        AppUtil.removeOnNetStateListener(netStateListener);
        released=true;
        if(timer!=null){
            timer.cancel();
        }
        timer=null;
        timeText=null;

        netStatusView=null;
    }


}
