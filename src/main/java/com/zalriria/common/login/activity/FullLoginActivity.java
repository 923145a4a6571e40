/*
 * Hosts the full-screen login flow in one FrameLayout holding a quick-login view, a QR scan view
 * and a verification view, all hidden at first. Listener callbacks switch between them by making
 * one visible and hiding the other two. onCreate reads the launch extras. When all three
 * verification extras are present it opens the verification view directly; otherwise it wires the
 * quick and scan listeners, and setting the quick listener starts the token lookup that decides
 * which view appears. Every success path sets RESULT_OK and finishes, and the activity also
 * finishes whenever it stops.
 */
package com.zalriria.common.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.base.BaseQuickLoginView;
import com.zalriria.common.login.base.BaseScanLoginView;
import com.zalriria.common.login.listener.OnLoginVerifyListener;
import com.zalriria.common.login.listener.OnShowIVPageListener;
import com.zalriria.common.login.view.FullQuickLoginView;
import com.zalriria.common.login.view.FullScanLoginView;
import com.zalriria.common.login.view.LoginVerifyView;
import com.zalriria.common.util.TvCommonUT;

import java.util.Map;

/**
 * 全屏登录页面
 */
public class FullLoginActivity extends BaseActivity {
    public static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Extra keys read in onCreate; the params map, scene and login token must all be present for
     * the activity to go straight to the verification page.
     */
    public static final String KEY_PARAMS_MAP = "params_map";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_ISGAME = "isGame";
    public static final String KEY_LOGIN_TOKEN = "loginToken";

    /**
     * Created in onCreate before any branching, so showIVPage and the listeners can rely on them
     * being non-null.
     */
    FullQuickLoginView fullQuickLoginView;
    FullScanLoginView fullScanLoginView;
    LoginVerifyView loginVerifyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TvCommonUT.mod = "quanping"; //全屏登录页：quanping
        //main view
        FrameLayout frameLayout = new FrameLayout(this);


        // Defaults to false when the extra is absent and is used only to pick the scan view's
        // title.
        boolean isGame = getIntent().getBooleanExtra(KEY_ISGAME, false);
        Map paramsMap = (Map) getIntent().getSerializableExtra(KEY_PARAMS_MAP);
        String scene = getIntent().getStringExtra(KEY_SCENE);
        String loginToken = getIntent().getStringExtra(KEY_LOGIN_TOKEN);

        fullQuickLoginView = new FullQuickLoginView(this,ScreenType.FULL);
        fullScanLoginView = new FullScanLoginView(this,ScreenType.FULL);
        loginVerifyView = new LoginVerifyView(this,ScreenType.FULL);
        fullScanLoginView.setTitle(isGame);

        frameLayout.addView(fullQuickLoginView);
        frameLayout.addView(fullScanLoginView);
        frameLayout.addView(loginVerifyView);

        // A view appears only once a listener callback or showIVPage makes it visible.
        fullQuickLoginView.setVisibility(View.GONE);
        fullScanLoginView.setVisibility(View.GONE);
        loginVerifyView.setVisibility(View.GONE);

        setContentView(frameLayout);



        // On this path the quick and scan listeners are never set, so the quick view's token
        // lookup, which setOnQuickLoginListener triggers, does not run.
        if (paramsMap != null && scene != null && loginToken != null){
            showIVPage(paramsMap,scene,loginToken);
            return;
        }


        // Setting this listener also starts the token lookup in BaseQuickLoginView. A failed
        // lookup or failed token login arrives here as toQrLogin.
        fullQuickLoginView.setOnQuickLoginListener(new BaseQuickLoginView.OnQuickLoginListener() {
            @Override
            public void toQrLogin(String reason) {

                fullScanLoginView.setVisibility(View.VISIBLE);
                fullQuickLoginView.setVisibility(View.GONE);
                loginVerifyView.setVisibility(View.GONE);
            }

            @Override
            public void onLoginSuccess(Session session) {
                setResult(Activity.RESULT_OK);
                finish();
            }

            // Clearing the stored login is reported to the caller the same way as a success.
            @Override
            public void onClearLogin() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        fullScanLoginView.setOnQrLoginListener(new BaseScanLoginView.OnQrLoginListener() {
            @Override
            public void toQuickLogin() {
                fullScanLoginView.setVisibility(View.GONE);
                fullQuickLoginView.setVisibility(View.VISIBLE);
                loginVerifyView.setVisibility(View.GONE);

            }

            @Override
            public void onLoginSuccess(Session session) {
                setResult(Activity.RESULT_OK);
                finish();
            }

        });

        // Forwards the scan view's request for extra verification to this activity's showIVPage.
        fullScanLoginView.setOnShowIVPageListener(new OnShowIVPageListener() {
            @Override
            public void showIVPage(Map paramsMap, String scene, String loginToken) {
                FullLoginActivity.this.showIVPage(paramsMap,scene,loginToken);
            }
        });
    }

    /**
     * The success listener is attached after show(), and each call replaces any earlier listener.
     */
    public void showIVPage(Map paramsMap, String scene, String loginToken){
        fullScanLoginView.setVisibility(View.GONE);
        fullQuickLoginView.setVisibility(View.GONE);
        loginVerifyView.setVisibility(View.VISIBLE);
        loginVerifyView.show(paramsMap,scene,loginToken);

        loginVerifyView.setOnLoginVerifyListener(new OnLoginVerifyListener() {
            @Override
            public void onVerifySuccess(Session session) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Finishing on stop means the page does not survive being backgrounded; showing it again needs
     * a new launch.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back still reports RESULT_OK to the caller, and the default handling then closes the
        // activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "Page_Login";
    }
}
