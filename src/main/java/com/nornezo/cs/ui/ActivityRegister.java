/*
 * Registration screen that shows a scrollable text and an agree button. Pressing agree runs device
 * authentication through AuthUtils when the network is up. The listener then shows loading,
 * reports a failure, or moves on to the main or service-stop screen and closes this one. Eight
 * menu presses, each within 500 ms of the previous one, open a system info dialog.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import basic.auth.AuthUtils;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;
import cn.com.nornezo.main.systeminfo.DialogSystemInfo;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.module.log.WLog;

/**
 * Register interface
 *
 */
public class ActivityRegister extends ActivityBase {
    /** message that resets the menu key press count */
    private static final int MSG_CLEAR_KEY_COUNT = 0;

    /**
     * Time of the last back press seen by exitApp; 0 means there has been none yet.
     */
    private long lastBackPressTime = 0;
    private AuthListener authListener2;
    private Context context;

    /**
     * Retry requests are ignored on this screen.
     */
    @Override
    public void reTry(int message) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i("ActivityRegister", "onCreate()");
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityRegister", "doCreate()");
        setContentView(R.layout.activity_register);
        this.context = this;
        initViews();
    }

    private void initViews() {
        // While the text has focus its scrollbar stays visible; losing focus lets it fade again.
        final TextView textView = (TextView) findViewById(R.id.txt_state);
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setScrollbarFadingEnabled(false);
                } else {
                    v.setScrollbarFadingEnabled(true);
                }
            }
        });
        // Up and down only add logging when they actually scroll; otherwise they return false so
        // the key can be handled elsewhere.
        textView.setMovementMethod(new ScrollingMovementMethod() {

            @Override
            protected boolean up(TextView widget, Spannable buffer) {

                if (super.up(widget, buffer)) {
                    WLog.i("ActivityRegister", "up()");
                    return true;
                }
                return false;
            }

            @Override
            protected boolean down(TextView widget, Spannable buffer) {

                if (super.down(widget, buffer)) {
                    WLog.i("ActivityRegister", "down()");
                    return true;
                }
                return false;
            }
        });

        final TextView btnAgree = (TextView) findViewById(R.id.btn_agree);
        // Right on the text moves focus to the agree button and consumes the key; all other keys
        // fall through.
        textView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        btnAgree.requestFocus();
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkNetConnect()) {
                    // Authentication starts only with a network connection, and its result comes
                    // back through authUtilsListener.
                    AuthUtils.doAuth(authUtilsListener, true);
                } else {
                    showNetWarning();
                }
            }
        });
        // The text starts with focus, so the D-pad scrolls it at once.
        textView.requestFocus();
    }

    /**
     * Receives the outcome of doAuth. A register failure hands this same listener to the error
     * dialog, so a retry from there reports back here.
     */
    AuthUtils.AuthUtilsListener authUtilsListener = new AuthUtils.AuthUtilsListener() {

        @Override
        public void Loading() {
            showLoading();
        }

        @Override
        public void Loaded() {
            hideLoading();
        }

        @Override
        public void onRegisterFailed(String message) {
            AuthUtils.showAuthError(ActivityRegister.this, "设备登录失败", authUtilsListener, true);
        }

        @Override
        public void onLoginSuccess() {
            // On success the main screen opens with this intent's layout code and data URI, and
            // this screen closes.
            startTargetActivity(ActivityMain.class);
            hideLoading();
            finish();
        }

        @Override
        public void serviceStop() {
            IntentMap.startIntent(ActivityRegister.this, null, null, null,
                    ActivityServiceStop.class);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authListener2 != null) {
            authListener2 = null;
        }
        // AuthUtils is torn down on each destroy, and the listener field is cleared afterwards.
        AuthUtils.destroy();
        if (authUtilsListener != null) {
            authUtilsListener = null;
        }
    }

    /**
     * Start the target activity with the layout code and data uri of the current intent
     *
     * @param target activity class to start
     */
    private void startTargetActivity(Class<?> target) {
        // A missing intent becomes an empty one, so both extras below are null.
        final Intent srcIntent = getIntent() == null ? new Intent() : getIntent();
        IntentMap.startIntent(this, srcIntent,
                srcIntent.getStringExtra(IntentConstant.LAYOUT_CODE.value()),
                srcIntent.getStringExtra(IntentConstant.DATAURI.value()), target);
    }

    @Override
    protected int checkAuthState() {
        // Returns 3 without checking anything.
        return 3;
    }

    /**
     * 按两次退出
     */
    public void exitApp() {
        // 两次按下的操作
        if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime <= 3000L) {
            // A second press within 3000 ms closes the screen. For example, presses at 1000 and
            // 3500 ms exit, while presses at 1000 and 4500 ms show the toast again and restart the
            // window.
            finish();
        } else {
            // 显示信息
            Toast.makeText(context, getString(R.string.exit_message), Toast.LENGTH_SHORT)
                    .show();
            // 更新时间
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Resets the menu counter when no menu press arrives within 500 ms.
     */
    private Handler keyCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLEAR_KEY_COUNT) {
                keyPressCount = 0;
            }
        }
    };
    private int keyPressCount = 0;
    private static final int KEY_COUNT = 8;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // pressing menu eight times in a row opens the system info dialog
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
            // Each press cancels the pending reset and schedules a new one, so the presses have to
            // come less than 500 ms apart. On the eighth press the counter restarts at 0 and no
            // reset is scheduled.
            keyCountHandler.removeMessages(MSG_CLEAR_KEY_COUNT);
            keyPressCount++;
            if (keyPressCount == KEY_COUNT) {
                new DialogSystemInfo(this).show();
                keyPressCount = 0;
            } else {
                keyCountHandler.sendEmptyMessageDelayed(MSG_CLEAR_KEY_COUNT, 500L);
            }
        }
        // Menu keys still go on through the normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
