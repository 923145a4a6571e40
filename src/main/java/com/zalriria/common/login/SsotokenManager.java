/*
 * Keeps one process-wide holder of a single-sign-on token: it fetches the token through SsoLogin
 * on a background pool, logs in with it through the SDK LoginService, and broadcasts login and
 * logout to other apps. Background and SDK callbacks report by posting numbered messages (101
 * fetch failed, 102 fetched, 103 login failed, 104 login succeeded) to SsoHandle on the main
 * thread, which then calls whichever listener is stored at that moment. userInfo and ssoToken are
 * written by a successful fetch and read by loginWithSsotoken, so a token login only proceeds
 * after such a fetch. Each listener slot holds one listener; a later call replaces an earlier one.
 */
package com.zalriria.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.user.sso.SsoLogin;
import com.ali.user.sso.SsoResultListener;
import com.ali.user.sso.UserInfo;
import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.login.listener.ClearSsotokenListener;
import com.zalriria.common.login.listener.GetSsotokenListener;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.request.RequestGlobalData;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.SharedPreferencesUtils;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UserManager;
import com.ut.device.UTDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SsotokenManager {
    /**
     * Match the "action" extra written by sendLoginReceive and sendLogoutReceive, which use the
     * literals 1 and 0.
     */
    public static final int LOGIN_ACTION = 1;
    public static final int LOGOUT_ACTION = 0;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size is cpuCount - 1 clamped to 2..4: 8 cores give min(7, 4) = 4 threads, 2 cores give
     * max(2, min(1, 4)) = 2.
     */
    private static final int threadCount = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * Created in the constructor and bound to the main looper, so listener calls made through it
     * run on the main thread.
     */
    private final SsoHandle handler;
    /**
     * Set only by a successful fetch; loginWithSsotoken reports failure at once while it is null.
     */
    private UserInfo userInfo;
    private String ssoToken;
    private final ExecutorService executor;
    private LoginService loginService;
    /**
     * One-shot flag read and reset by showWhetherLogin.
     */
    private boolean hasLatestLogin;
    private GetSsotokenListener getSsotokenListener;
    private LoginBySsoTokenListener loginBySsoTokenListener;
    private SsoLogin ssoLogin;

    private SsotokenManager() {
        handler = new SsoHandle();
        executor = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * The instance is created lazily by the holder class on first call; class initialization makes
     * that creation happen once.
     */
    public static SsotokenManager getInstance() {
        return Handler.INSTANCE;
    }

    /**
     * Fetches the token and, on success, logs in with it without a result listener and with
     * needSendReceiver false.
     */
    public void initSSotoken(Context context) {
        initSSotoken(context, new GetSsotokenListener() {

            @Override
            public void getSsotokenSuccessToLogin(UserInfo userinfo) {
                // Passing null replaces any loginBySsoTokenListener stored by an earlier call, so
                // that listener no longer gets results.
                getInstance().loginWithSsotoken(context, null, false);
            }

            @Override
            public void getSsoTokenSuccessButOffline(UserInfo userInfo) {

            }

            @Override
            public void getSsoTokenFailed() {
            }
        });
    }

    public void initSSotoken(final Context context, GetSsotokenListener getSsotokenListener) {
        // Stored before the switch check so even the early 101 reaches this listener.
        this.getSsotokenListener = getSsotokenListener;
        // A new SsoLogin is made on every call, and the background task reads it back through
        // getInstance().
        ssoLogin = new SsoLogin(context);
        // Only the exact string "true" enables the fetch; read23LoginSwitch as shown returns
        // "false", so this branch posts 101 and getSsoTokenFailed runs on the main thread.
        if (!"true".equals(read23LoginSwitch(context))) {
            Message message = handler.obtainMessage();
            message.what = 101;
            handler.sendMessage(message);
            TvBuyLog.e("SsotokenManager", "不进行23方登录");
            return;
        }
        TvBuyLog.e("SsotokenManager", "new SsoLogin");
        // The fetch runs on the pool, and its results go through the handler so the listener is
        // called on the main thread.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                //在子线程主动调用获取ssotoken方法
                try {
                    getInstance().ssoLogin.getSsoTokenWithType(getInstance().ssoLogin.taobaoAccountType(), new SsoResultListener() {

                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            // userInfo and ssoToken are stored before 102 is posted, so a listener
                            // that calls loginWithSsotoken sees them.
                            getInstance().userInfo = userInfo;
                            getInstance().ssoToken = userInfo.mSsoToken;
                            TvBuyLog.e("SsotokenManager", "userinfo:" + userInfo.toString());
                            Message message = getInstance().handler.obtainMessage();
                            message.what = 102;
                            message.obj = userInfo;
                            getInstance().handler.sendMessage(message);
                        }

                        @Override
                        public void onFailed(String s) {
                            TvBuyLog.e("SsotokenManager", "onFailed:" + s);
                            Message message = getInstance().handler.obtainMessage();
                            message.what = 101;
                            getInstance().handler.sendMessage(message);
                        }
                    });
                } catch(Exception e) {
                    e.printStackTrace();
                    TvBuyLog.e("SsotokenManager", "onFailed:" + e);
                    Message message = getInstance().handler.obtainMessage();
                    message.what = 101;
                    getInstance().handler.sendMessage(message);
                }
            }

        });

    }

    public void loginWithSsotoken(final Context context, LoginBySsoTokenListener loginBySsoTokenListener, final boolean needSendReceiver) {
        // Stored even when null; it replaces the listener that messages 103 and 104 deliver to.
        this.loginBySsoTokenListener = loginBySsoTokenListener;
        if (userInfo == null) {
            // With no token yet the failure is reported at once on the calling thread, not through
            // the handler.
            if (loginBySsoTokenListener != null) {
                TvBuyLog.i("SsotokenManager", "userInfo == null  loginBySsoTokenFailed");
                loginBySsoTokenListener.loginBySsoTokenFailed();
            }

            return;
        }
        loginService = MemberSDK.getService(LoginService.class);
        // If MemberSDK returns no LoginService, nothing is reported to the listener.
        if (null != loginService) {
            loginService.loginBySsoToken(userInfo.mSsoToken, new LoginCallback() {
                @Override
                public void onFailure(int i, String s) {
                    TvBuyLog.e("SsotokenManager", "loginService:" +  s);
                    Message message = getInstance().handler.obtainMessage();
                    message.what= 103;
                    getInstance().handler.sendMessage(message);

                    // loginService.clear() runs after 103 is posted, so the failure still reaches
                    // the listener.
                    if (null != loginService) {
                        loginService.clear();
                    }
                }

                @Override
                public void onSuccess(Session session) {
                    TvBuyLog.e("SsotokenManager", "loginService:" + session.toString());
                    // The session is handed to saveSsotken with the same listener and broadcast
                    // flag this call received.
                    saveSsotken(context, session, loginBySsoTokenListener, needSendReceiver);
                }
            });
        }
    }

    public void clearSsoToken(ClearSsotokenListener clearSsotokenLisener) {
    }

    public void saveSsotken(Context context, Session session, LoginBySsoTokenListener loginBySsoTokenListener, final boolean needSendReceiver) {
    }

    public void showWhetherLogin(final Context context, final LoginContract.ILoginView loginView) {
        // The flag is reset before fetching, so only the first call after it is set refetches;
        // later calls fall back to UserManager.
        if (isHasLatestLogin()) {
            setHasLatestLogin(false);
            initSSotoken(context, new GetSsotokenListener() {
                @Override
                public void getSsoTokenSuccessButOffline(UserInfo userInfo) {
                    // Every outcome other than a successful token login ends in
                    // loginView.loginOut.
                    if (loginView != null) {
                        loginView.loginOut(context);
                    }
                }

                @Override
                public void getSsotokenSuccessToLogin(final UserInfo userinfo) {
                    getInstance().loginWithSsotoken(context, new LoginBySsoTokenListener() {

                        @Override
                        public void loginBySsoTokenFailed() {
                            if (loginView != null) {
                                loginView.loginOut(context);
                            }
                        }

                        @Override
                        public void loginBySsoTokenSuccess(Session session) {
                            if (loginView != null) {
                                // The nick comes from the session returned by the token login.
                                loginView.loginSuccess(session.nick);
                            }
                        }

                    }, false);
                }

                @Override
                public void getSsoTokenFailed() {
                    if (loginView != null) {
                        loginView.loginOut(context);
                    }
                }
            });
        } else {
            // Without a pending refetch the answer comes from UserManager's current state.
            if (UserManager.isLogin()) {
                if (loginView != null) {
                    loginView.loginSuccess(UserManager.getNickName());
                }
            } else {

                if (loginView != null) {
                    loginView.loginOut(context);
                }
            }
        }
    }

    private String read23LoginSwitch(Context context) {
        return "false";
    }

    public void request23LoginSwitch(final Context context) {
        AlibcMtop mtop = AlibcMtop.getInstance();
        // Asks for the "login2_3" global-data key, identified by this device's UTDID.
        RequestGlobalData requestGlobalData = new RequestGlobalData(true, "login2_3", UTDevice.getUtdid(context));
        TvBuyLog.e("SsotokenManager", "start requestGlobalData :" +  requestGlobalData.toString());
        mtop.sendRequest(new NetworkClient.NetworkRequestListener () {
            @Override
            public void onSuccess(int i, NetworkResponse response) {
                String result = response.jsonData;
                TvBuyLog.e("SsotokenManager", "RequestGlobalData response:" + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // optString does not throw on a missing key; its default is stored in that
                    // case.
                    String loginSwitch = resultObj.optString("login2_3");
                    // Stored under "23loginSwitch" through the application context; a JSON parse
                    // error stores nothing.
                    SharedPreferencesUtils.setParam(context.getApplicationContext(), "23loginSwitch", loginSwitch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, NetworkResponse response) {
                // Errors are only logged; the stored switch keeps its previous value.
                TvBuyLog.e("SsotokenManager", "RequestGlobalData response:" + response.errorMsg);
            }
        }, requestGlobalData);
    }

    /**
     * Broadcasts "com.zalriria.common.login" with action=1 and this package name, so receivers can
     * tell which app logged in.
     */
    public void sendLoginReceive(Context context) {
        TvBuyLog.e("SsotokenManager", "sendLoginReceive");
        Intent intent = new Intent();
        intent.putExtra("action", 1);
        intent.putExtra("packageName", DeviceUtil.getPackageName());
        intent.setAction("com.zalriria.common.login");
        context.sendBroadcast(intent);
    }

    /**
     * Same broadcast as sendLoginReceive, with action 0.
     */
    public void sendLogoutReceive(Context context) {
        TvBuyLog.e("SsotokenManager", "sendLogoutReceive");
        Intent intent = new Intent();
        intent.putExtra("action", 0);
        intent.putExtra("packageName", DeviceUtil.getPackageName());
        intent.setAction("com.zalriria.common.login");
        context.sendBroadcast(intent);
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public boolean isHasLatestLogin() {
        return hasLatestLogin;
    }

    public void setHasLatestLogin(boolean hasLatestLogin) {
        this.hasLatestLogin = hasLatestLogin;
    }

    /**
     * Drops queued results and both listener references; SDK callbacks still pending afterwards
     * post messages that find null listeners and are ignored, unless a new call has stored a
     * listener again.
     */
    public void clear() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loginBySsoTokenListener = null;
        getSsotokenListener = null;
    }

    /**
     * Holder class for lazy singleton creation; its name hides android.os.Handler inside this
     * file, which is why SsoHandle names that class in full.
     */
    private static class Handler {
        public static final SsotokenManager INSTANCE = new SsotokenManager();
    }

    private static class SsoHandle extends android.os.Handler {

        public SsoHandle() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Listeners are read at dispatch time, so a listener set or cleared after a message
            // was posted decides who receives it.
            GetSsotokenListener getSsotokenListener = SsotokenManager.getInstance().getSsotokenListener;
            LoginBySsoTokenListener loginBySsoTokenListener = SsotokenManager.getInstance().loginBySsoTokenListener;
            switch (msg.what) {
                case 101:
                    if (getSsotokenListener != null) {
                        TvBuyLog.i("SsotokenManager", "getSsotokenFailed");
                        getSsotokenListener.getSsoTokenFailed();
                    }
                    break;

                case 102:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    if (getSsotokenListener != null) {
                        TvBuyLog.i("SsotokenManager", "getSsotokenSuccessToLogin");
                        getSsotokenListener.getSsotokenSuccessToLogin(userInfo);
                    }
                    break;

                case 103:
                    if (loginBySsoTokenListener != null) {
                        TvBuyLog.i("SsotokenManager", "loginBySsoTokenFailed");
                        loginBySsoTokenListener.loginBySsoTokenFailed();
                    }
                    break;

                case 104:
                    Session session = (Session) msg.obj;
                    if (loginBySsoTokenListener != null) {
                        TvBuyLog.i("SsotokenManager", "loginBySsoTokenSuccess");
                        loginBySsoTokenListener.loginBySsoTokenSuccess(session);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
