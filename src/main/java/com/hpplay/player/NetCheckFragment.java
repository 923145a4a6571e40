/*
 * Runs a network check screen: it builds all views in code, starts a background HTTP request for a
 * ranking percentage, and animates a result reveal through a main-thread Handler. The arc counts
 * from 0 to 100 in steps of 2 every 100 ms, and its centre shows a latency figure that scales with
 * progress. The arc then slides up while the wave drains, and showEnd reveals the ranking text,
 * Wi-Fi details and two buttons. The request thread and the reveal share only baifenlv, which
 * keeps its default of 60 if the request fails or has not finished by the time showEnd runs.
 */
package com.hpplay.player;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.UIUtils;
import com.hpplay.view.arcprogress.ArcProgress;
import com.hpplay.view.waveview.WaveView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetCheckFragment extends Fragment {
    private ArcProgress mProgress;
    private TextView textView;
    private Button netBtn;
    private WaveView waveView;
    private TextView mWifiTxt;
    private Button setBtn;
    private TextView textTitle;

    /**
     * Handler message codes: the first drives the arc count-up and the second drives the wave
     * drain that follows it.
     */
    private static final int UPDATE_PROGRESS = 101;
    private static final int UPDATE_WAVEVIEW = 102;
    private String TAG = "Netcheck";
    /**
     * Arc progress value that the Handler steps by 2; it is reset to 0 once it passes 100.
     */
    private int proess = 0;
    /**
     * Wave level that the Handler lowers by 2 per tick; the first tick moves it from 25 to 23.
     */
    private int waveProess = 25;
    /**
     * Ranking percentage shown by showEnd; the request thread overwrites it with a value clamped
     * to 1..99.
     */
    private int baifenlv = 60;
    /**
     * Shared service instance that supplies wifiState, tmpPretime, tmpoutfps and percent for this
     * screen.
     */
    private playbackService mPlaybackService = playbackService.getInstance();

    private String address = "";
    /**
     * Set by the centre-draw callback on the draw where progress reaches max, so the next draw
     * switches to the result text.
     */
    private boolean isComplete = false;
    /**
     * Offset for the button view ids, giving 100005 and 100051.
     */
    private final int BASE_ID = 100000;
    private int COLOR_GOOD = Color.parseColor("#9bde56");
    /**
     * Chosen in onViewCreated from wifiState; any state other than 1, 2 or 3 leaves it at 0 and
     * netStatusStr null.
     */
    private int NET_COLOR;
    private int COLOR_NORMAL = Color.parseColor("#eec705");
    private int COLOR_BAD = Color.parseColor("#f3514c");
    private String netStatusStr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty container; every child is added later in onViewCreated via
        // initViewWithCode.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The colour must be chosen before initViewWithCode, because that method passes NET_COLOR
        // to the arc as its progress colour.
        if (mPlaybackService.wifiState == 1) {
            netStatusStr = getString("good");
            NET_COLOR = COLOR_GOOD;
        } else if (mPlaybackService.wifiState == 2) {
            netStatusStr = getString("normal");
            NET_COLOR = COLOR_NORMAL;
        } else if (mPlaybackService.wifiState == 3) {
            netStatusStr = getString("bad");
            NET_COLOR = COLOR_BAD;
        }
        initViewWithCode((FrameLayout) view);
        // The request is started before the animation begins, so it has roughly 6 seconds of
        // animation time to set baifenlv before showEnd reads it.
        mthread.start();
        // This is registered after initViewWithCode because mProgress only exists once that method
        // has run.
        mProgress.setOnCenterDraw(new ArcProgress.OnCenterDraw() {
            @Override
            public void draw(Canvas canvas, RectF rectF, float xCenter, float yCenter, float innerCircle, int progess) {
                // The first draw at max fails this test because isComplete is still false, so it
                // draws the latency view and sets the flag. The redraw it schedules one second
                // later then lands here and draws the two-line result.
                if (progess == mProgress.getMax() && isComplete) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Paint mPaint = new Paint();
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextSize(60);
                    String ceshi = getString("toupinghuanjing");
                    // The width of one CJK glyph serves as the line height, so the two lines plus
                    // the 30 px gap are centred vertically within the arc view.
                    float ch = mPaint.measureText("测");
                    float tw = mPaint.measureText(ceshi);
                    float tw2 = mPaint.measureText(netStatusStr);
                    float x = (canvas.getWidth() - tw) / 2;
                    float y = (mProgress.getHeight() - 2 * ch - 30) / 2;
                    canvas.drawText(ceshi, x, y, mPaint);
                    mPaint.setColor(NET_COLOR);
                    x = (canvas.getWidth() - tw2) / 2;
                    y += ch + 30;
                    canvas.drawText(netStatusStr, x, y, mPaint);

                } else {
                    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    mPaint.setStrokeWidth(35);
                    mPaint.setTextSize(75);
                    mPaint.setColor(Color.WHITE);
                    // Scales the latency by progress so the number counts up with the arc; at 50%
                    // it shows half of tmpPretime.
                    String per = String.valueOf(mPlaybackService.tmpPretime * progess / 100);
                    String text = String.valueOf(progess + "%");
                    String toupingyanshi = getString("toupingyanshi");
                    String hz = String.valueOf(getString("zhenlv") + mPlaybackService.tmpoutfps + getString("zhen"));
                    // 绘制文字延时
                    float pretime = xCenter - mPaint.measureText(per) / 2 - UIUtils.getRelativeWidth(20);
                    // Subtracting half of (descent + ascent) converts the centre point into a
                    // baseline, which vertically centres the number on yCenter.
                    float toupingyanshii = yCenter - (mPaint.descent() + mPaint.ascent()) / 2;
                    float pretime2 = xCenter + mPaint.measureText(per) / 2;
                    // This baseline sits one text height above the number, minus a 20-unit gap, so
                    // the caption appears above the latency.
                    float textto = toupingyanshii + mPaint.descent() + mPaint.ascent() - UIUtils.getRelativeWidth(20);
                    canvas.drawText(per, pretime, yCenter - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
                    mPaint.setTextSize(35);
                    canvas.drawText("MS", pretime2, toupingyanshii, mPaint);
                    // 绘制投屏延时
                    float toupingyanshi_x = xCenter - mPaint.measureText(toupingyanshi) / 2;
                    canvas.drawText(toupingyanshi, toupingyanshi_x, textto, mPaint);
                    // 绘制帧率
                    mPaint.setTextSize(20);
                    // The frame-rate line goes below the number: one line height, measured at the
                    // 20 px size, plus a 20-unit gap.
                    canvas.drawText(hz, xCenter - mPaint.measureText(hz) / 2, toupingyanshii - (mPaint.descent() + mPaint.ascent()) + UIUtils.getRelativeWidth(20), mPaint);
                    // Completion is recorded here and drives the redraw one second later; without
                    // that redraw the result text would not appear until something else
                    // invalidated the view.
                    isComplete = progess == mProgress.getMax();
                    if (isComplete) {
                        mProgress.postInvalidateDelayed(1000);
                    }
                }
            }
        });
        mhander.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100);

    }

    /**
     * Looks up localized text by key through ResourceUtil; this is not Fragment.getString.
     */
    private String getString(String key) {
        return ResourceUtil.getString(key);
    }

    /**
     * Builds the full widget tree in code, stacked on the root FrameLayout. The wave fills the
     * background, the arc is centred, the title sits at the top, and the buttons and Wi-Fi text
     * sit at the bottom. The result views start out GONE.
     */
    private void initViewWithCode(FrameLayout root) {
        int screenWidth = UIUtils.getScreenWidth(getActivity());

        waveView = new WaveView(getActivity());
        waveView.setBackgroundColor(Color.parseColor("#282828"));
        waveView.setAboveColor(Color.WHITE);
        waveView.setBelowColor(Color.WHITE);
        waveView.setWaveHeight(3);//振幅大小
        waveView.setWaveMultiple(2);//最大值限制
        waveView.setWaveHz(2);//频率，决定时间进度
        waveView.initView();
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(waveView, params1);
        // This starting level is only a placeholder; the drain animation later steps from 23 down
        // to 0.
        waveView.setProgress(20);


        mProgress = new ArcProgress(getActivity());
        mProgress.setDegree(120);
        mProgress.setMax(100);
        mProgress.setProgress(0);
        mProgress.setCapRount(true);
        mProgress.setArcbgColor(Color.BLACK);
        mProgress.setStartColor(Color.GREEN);
        mProgress.setProgressColor(NET_COLOR);
        mProgress.setUnProgressColor(Color.parseColor("#3F596F"));
        mProgress.initView();
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        root.addView(mProgress, params2);


        textTitle = new TextView(getActivity());
        textTitle.setText(getString("title_tip"));
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        textTitle.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params3.topMargin = UIUtils.getRelativeWidth(200);
        root.addView(textTitle, params3);

        textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        textView.setTextColor(Color.WHITE);
        textView.setText("Large Text");
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER;
        root.addView(textView, params4);

        LinearLayout buttonLayout = new LinearLayout(getActivity());
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams bLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bLayoutParams.bottomMargin = UIUtils.getRelativeWidth(50);
        root.addView(buttonLayout, bLayoutParams);

        netBtn = new Button(getActivity());
        // These fixed ids give the buttons stable identities, which focus navigation can use.
        netBtn.setId(BASE_ID + 5);
        netBtn.setVisibility(View.GONE);
        netBtn.setFocusable(true);
        netBtn.setFocusableInTouchMode(true);
        netBtn.setTextColor(Color.WHITE);
        netBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
        netBtn.setText(UIUtils.isChinese(getActivity()) ? "下一步" : "Next");
        netBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(getActivity(), "net_btn_normal.png")));
        LinearLayout.LayoutParams blp1 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(500), UIUtils.getRelativeWidth(130));
        buttonLayout.addView(netBtn, blp1);

        setBtn = new Button(getActivity());
        setBtn.setId(BASE_ID + 51);
        setBtn.setVisibility(View.GONE);
        setBtn.setFocusable(true);
        setBtn.setFocusableInTouchMode(true);
        setBtn.setTextColor(Color.WHITE);
        setBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
        setBtn.setText(UIUtils.isChinese(getActivity()) ? "设置" : "Settings");
        setBtn.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(getActivity(), "net_btn_normal.png")));

        LinearLayout.LayoutParams blp2 = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(500), UIUtils.getRelativeWidth(130));
        blp2.leftMargin = UIUtils.getRelativeWidth(20);
        buttonLayout.addView(setBtn, blp2);

        netBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check stops the button from acting while it is still hidden.
                if (v.getVisibility() == View.VISIBLE) {
                    MyWindowManager1.createSmallWindow2(getActivity().getApplicationContext());
                    getActivity().finish();
                }
            }
        });

        setBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using replace removes this fragment from the container, so its views and
                // Handler-driven updates no longer belong to a visible screen.
                MirrorSetFragment mirrorSet = new MirrorSetFragment();
                Activity activity = getActivity();
                // 65536 is the id of the Netcheck activity's container layout
                activity.getFragmentManager().beginTransaction().replace(65536, mirrorSet).commit();
            }
        });

        // A single listener serves both buttons and swaps the background asset to show which one
        // has focus.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                view.setBackgroundDrawable(new BitmapDrawable(UIUtils.getImageFromAssetsFile(getActivity(),
                        hasFocus ? "net_btn_focus.png" : "net_btn_normal.png")));
            }
        };
        netBtn.setOnFocusChangeListener(onFocusChangeListener);
        setBtn.setOnFocusChangeListener(onFocusChangeListener);

        mWifiTxt = new TextView(getActivity());
        mWifiTxt.setTextColor(Color.WHITE);
        mWifiTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mWifiTxt.setLineSpacing(UIUtils.getRelativeWidth(20), 1);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params5.bottomMargin = UIUtils.getRelativeWidth(300);
        root.addView(mWifiTxt, params5);

        // On a wired connection the Wi-Fi band is not queried. Otherwise, a type of 1 means 5G;
        // any other value is shown as 2.4G with the best_wifi hint appended, and only the 2.4G
        // case gets that hint.
        if (UIUtils.isEntherNet(getActivity())) {
            mWifiTxt.setText(getString("current_wifi") + ": " + getString("wirenet") + "\n" +
                    getString("current_netdelay") + ": " + mPlaybackService.tmpPretime + "ms" + getString("best_netdelay"));

        } else {
            boolean isFiveWifi = UIUtils.getWifiType(getActivity()) == 1 ? true : false;
            mWifiTxt.setText(getString("current_wifi") + ": " + (isFiveWifi ? "5G Wi-Fi" : "2.4G Wi-Fi" + getString("best_wifi"))
                    + "\n" + getString("current_netdelay") + ": " + mPlaybackService.tmpPretime + "ms" + getString("best_netdelay"));
        }

        // Hidden until showEnd, so the text only appears with the final result.
        mWifiTxt.setVisibility(View.GONE);
    }


    /**
     * A Handler created with no Looper binds to the thread that constructs the fragment, so every
     * view update here runs on that thread.
     */
    Handler mhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // 50 ticks take progress from 2 to 100 in about 5 seconds. The 51st tick
                    // reaches 102, which stops the loop and starts playAnimation.
                    proess += 2;
                    if (proess > 100) {
                        proess = 0;
                        this.removeMessages(UPDATE_PROGRESS);
                        playAnimation();
                    } else {
                        mProgress.setProgress(proess);
                        mProgress.invalidate();
                        this.sendEmptyMessageDelayed(UPDATE_PROGRESS, 100);
                    }
                    break;
                case UPDATE_WAVEVIEW:
                    // Starting at 25, the ticks set 23, 21 and so on down to 1. The 13th tick
                    // reaches -1, which pins the wave at 0 and calls showEnd.
                    waveProess -= 2;
                    if (waveProess < 0) {
                        waveView.setProgress(0);
                        this.removeMessages(UPDATE_WAVEVIEW);
                        showEnd();
                    } else {
                        waveView.setProgress(waveProess);
                        mhander.sendEmptyMessageDelayed(UPDATE_WAVEVIEW, 100);
                    }
                    break;
            }

        }
    };

    private void playAnimation() {
        textTitle.setVisibility(View.GONE);
        // The arc moves up by 200 relative units over one second, which frees centre space for the
        // ranking text; the wave drain runs at the same time.
        mProgress.animate().translationYBy(0 - UIUtils.getRelativeWidth(200)).setDuration(1000).start();
        mhander.sendEmptyMessage(UPDATE_WAVEVIEW);
    }

    private void showEnd() {
        String pre = getString("beat_pre");
        String after = getString("beat_after");
        String best_cast_time = getString("best_cast_time");
        // The text is pre + baifenlv + after + best_cast_time. The spans are placed by these
        // lengths, so they depend on the exact strings from ResourceUtil.
        SpannableString first_30_min_pre_str = new SpannableString(pre + baifenlv + after + best_cast_time);
        // Greys the trailing best_cast_time segment and shrinks it to 35 px.
        first_30_min_pre_str.setSpan(new ForegroundColorSpan(Color.rgb(180, 181, 181)),
                first_30_min_pre_str.length() - best_cast_time.length(), first_30_min_pre_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        first_30_min_pre_str.setSpan(new AbsoluteSizeSpan(35), first_30_min_pre_str.length() - best_cast_time.length(),
                first_30_min_pre_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With pre of 3 characters, "60", after of 4 characters and best_cast_time of 6
        // characters, the total is 15. The colour then spans 3..6, covering the number and the
        // first character of after. The 70 px size spans 3..5, covering only the number.
        first_30_min_pre_str.setSpan(new ForegroundColorSpan(NET_COLOR), pre.length(),
                first_30_min_pre_str.length() - after.length() - best_cast_time.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        first_30_min_pre_str.setSpan(new AbsoluteSizeSpan(70), pre.length(), first_30_min_pre_str.length() - after.length() - best_cast_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(first_30_min_pre_str);
        textView.setVisibility(View.VISIBLE);
        netBtn.setVisibility(View.VISIBLE);
        setBtn.setVisibility(View.VISIBLE);
        mWifiTxt.setVisibility(View.VISIBLE);
        // Focusing Next makes its focused image show, so key navigation starts on that button.
        netBtn.requestFocus();
    }

    /**
     * Runs off the main thread because it performs blocking network I/O. Its only visible effect
     * is writing baifenlv.
     */
    Thread mthread = new Thread(new Runnable() {
        @Override
        public void run() {
            LeLog.i(TAG, "mPlaybackService.percent = " + mPlaybackService.percent);
            // Both branches append the service's percent value as the delay query parameter to the
            // address that SDKUrl.at returns.
            if ("release".equals("debuge")) {
                address = SDKUrl.at("http://203.0.113.10:8080/api/netcheck/percent?delay=") + mPlaybackService.percent;
            } else {
                address = SDKUrl.at("http://switch.example/netcheck/percent?delay=") + mPlaybackService.percent;
            }
            try {
                URL url = new URL(address);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");//设置编码语言
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String str;
                StringBuilder ss = new StringBuilder();
                // readLine drops line endings, so "\n" is re-added. The JSON parser does not need
                // it.
                while ((str = reader.readLine()) != null) {
                    ss.append(str + "\n");
                }
                JSONObject jsonObject = new JSONObject(ss.toString());
                LeLog.d(TAG, "jsonObject=" + jsonObject.toString());

                LeLog.d(TAG, "status=" + jsonObject.getString("status"));
                LeLog.d(TAG, "data=" + jsonObject.getString("data"));
                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                // The delay is parsed from data.delay as a float and truncated: "0.4" becomes 0
                // and is raised to 1, while "123.7" becomes 123 and is lowered to 99.
                float ff = Float.parseFloat(jsonObject2.getString("delay"));
                int DELAY = (int) ff;
                LeLog.d(TAG, "DELAY=" + DELAY + "ddddd" + DELAY);
                if (DELAY < 1) {
                    DELAY = 1;
                }
                if (DELAY > 99) {
                    DELAY = 99;
                }
                baifenlv = DELAY;
            } catch (Exception e) {
                LeLog.w(TAG, e);
            }

        }
    });
}
