/*
 * Drives a QR-code login screen: it asks the view for a QR image, hands each bitmap to the
 * callback, and reloads the code every 60 seconds until clear() is called. Events from the SDK
 * view callback and from QRTaskListener are turned into messages on LoginHandle, so callback
 * methods run on the main thread in the order they were posted. init() must be called first; it
 * registers the listener and posts LOGIN_TIME_OUT at once, which loads the first code. firstLoad,
 * destroyed and refreshType are shared between the SDK callbacks and the handler.
 */
package com.zalriria.common.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.NQrCodeLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.QRView;
import com.zalriria.common.login.listener.LoginBySsoTokenListener;
import com.zalriria.common.login.listener.QRCodeLoginCallback;
import com.zalriria.common.login.view.CustomNQRView;
import com.zalriria.common.request.QRTaskListener;
import com.zalriria.common.util.TvBuyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered with QRTaskListener in init(), so results that arrive on that channel take the same
 * message path as those from the view callback.
 */
public class QRCodeLoginPresent implements QRTaskListener.QRResultListener {

    private static final String TAG = "QRCodeLoginPresent";

    /**
     * timeOutTime and refreshCodeTime are the two values refreshType takes: timeOutTime when a
     * reload came from the 60-second LOGIN_TIME_OUT, refreshCodeTime when it came from
     * RETRIEVE_TOKEN.
     */
    private static final String timeOutTime = "time_out";

    private static final String refreshCodeTime = "refresh_code";
    /**
     * 一次二维码展示重新等刷新的时间，一次完整的验证，等待用户用手机扫码不超过值
     */
    private static final int totalRefreshTime = 60 * 1000;

    /**
     * 登录超时事件
     */
    private static final int LOGIN_TIME_OUT = 32;
    /**
     * 登录超时执行的延时事件
     */
    private static final int WAITING_FOR_TIME_OUT = 33;

    /**
     * Carries a freshly loaded QR Bitmap in msg.obj; handling it shows the image and restarts the
     * 60-second refresh timer.
     */
    private static final int QR_CODE_LOAD = 29;
    /**
     * 扫描成功之后等待服务器校验的延迟时间
     */
    private static final long totalWaitValidTime = 58 * 1000;
    /**
     * Posted totalWaitValidTime (58 s) after a scan success; a later scan success replaces the
     * pending one rather than adding another.
     */
    private static final int WAITING_FOR_VALIDATION = 31;
    /**
     * 扫描成功后的等待校验
     */
    private static final int QR_SCAN_CODE_SUCCESS = 30;
    /**
     * Reloads the QR code as LOGIN_TIME_OUT does, but records refreshCodeTime in refreshType.
     */
    private static final int RETRIEVE_TOKEN = 35;

    /**
     * 登录失败事件
     */
    private static final int QR_LOGIN_FAIL = 36;
    /**
     * Posted 3 seconds after a login failure or an over-time event.
     */
    private static final int SHOW_TOAST = 34;
    private QRCodeLoginCallback callback;
    private CustomNQRView qrView;
    private NQrCodeLoginCallback.NQrCodeLoginController loginController;

    private Context context;

    /**
     * True until the first QR_CODE_LOAD is handled; every later image load counts as a replacement
     * and reports onLoginOverTime.
     */
    private boolean firstLoad;
    // 调用clear()之后置为true
    private boolean destroyed;

    /**
     * Bound to the main looper and holding this presenter only weakly, so messages still queued
     * after the presenter is collected are dropped.
     */
    private final LoginHandle handler = new LoginHandle(this);

    private String refreshType = "time_out";

    public QRCodeLoginPresent(Context context, QRCodeLoginCallback callback, CustomNQRView qrView) {
        this.context = context;
        this.callback = callback;
        this.qrView = qrView;
    }

    /**
     * firstLoad is set before LOGIN_TIME_OUT is posted so the first image does not report an
     * over-time event; destroyed is reset so image callbacks are accepted again.
     */
    public void init() {
        QRTaskListener.registerQRListener(this);
        firstLoad = true;
        destroyed = false;
        handler.sendEmptyMessage(LOGIN_TIME_OUT);
    }

    @Override
    public void onQRLoginSuccess(Session session) {
        // Posted so the caller's onLoginSuccess runs on the main thread, while the token save
        // below starts right away on the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TvBuyLog.i(TAG, "onQRLoginSuccess login success");
                if (callback != null) {
                    callback.onLoginSuccess(session);
                }
            }
        });
        // needSendReceiver is passed as true with a listener whose methods do nothing, so the
        // save's outcome is not reported back here.
        SsotokenManager.getInstance().saveSsotken(context, session, new LoginBySsoTokenListener() {
            @Override
            public void loginBySsoTokenFailed() {

            }

            @Override
            public void loginBySsoTokenSuccess(Session session) {

            }
        }, true);
    }

    @Override
    public void onQRLoginFailure(final int errorCode, final String msg) {
        // errorCode and msg are not forwarded; every failure is handled the same way by
        // QR_LOGIN_FAIL.
        handler.sendEmptyMessage(QR_LOGIN_FAIL);
    }

    @Override
    public void onQRScanCodeSuccess(int state, String qrCodeUrl) {
        // state and qrCodeUrl are ignored; this takes the same path as status 5 from the view
        // callback.
        handler.sendEmptyMessage(QR_SCAN_CODE_SUCCESS);
    }

    @Override
    public void onRefreshQRCode(int state, String url) {
        // Same path as status 6 from the view callback: the QR code is loaded again.
        handler.sendEmptyMessage(RETRIEVE_TOKEN);
    }

    /**
     * 获取二维码图片
     */
    private void showQrCode() {

        TvBuyLog.d(TAG, "login start : ");

        // After clear() qrView is null, so a LOGIN_TIME_OUT or RETRIEVE_TOKEN that still arrives
        // loads nothing.
        if (qrView != null) {
            qrView.setNQrCodeLoginCallback(new NQrCodeLoginCallback() {
                @Override
                public void onQrImageLoaded(String qrCodeUrl, Bitmap b, NQrCodeLoginController loginController) {
                    TvBuyLog.d(TAG, "onQRUrlRetrieved  bitmap : " + b);
                    // The controller is saved before the destroyed check so cancelLogin() can
                    // cancel this very request when clear() ran while the image was loading.
                    QRCodeLoginPresent.this.loginController = loginController;
                    if (isDestroyed()) {
                        cancelLogin();
                        return;
                    }
                    Message m = handler.obtainMessage();
                    m.obj = b;
                    m.what = QR_CODE_LOAD;
                    handler.sendMessage(m);
                }

                /**
                 * 回调二维码状态变化
                 */
                @Override
                public void onQrImageStatusChanged(String qrCodeUrl, int status) {
                    // Status 5 maps to QR_SCAN_CODE_SUCCESS and 6 to RETRIEVE_TOKEN, 4 is dropped,
                    // and any other value is treated as a login failure.
                    if (status == 5) {
                        handler.sendEmptyMessage(QR_SCAN_CODE_SUCCESS);
                    } else if (status == 6) {
                        handler.sendEmptyMessage(RETRIEVE_TOKEN);
                    } else if (status == 4) {
                        //ignore
                    } else {
                        handler.sendEmptyMessage(QR_LOGIN_FAIL);
                    }
                }

                @Override
                public void onSuccess(Session session) {
                    // Shares the QRTaskListener success path, so the session reaches the callback
                    // on the main thread either way.
                    onQRLoginSuccess(session);
                    TvBuyLog.i(TAG, "setNQrCodeLoginCallback login success");
                }

                @Override
                public void onFailure(final int i, final String s) {
                    onQRLoginFailure(i, s);
                    TvBuyLog.e(TAG, "login fail");
                }
            });

            // Requests a 300 by 300 image; sizes go into the options map as strings.
            Map<String, String> options = new HashMap<String, String>();
            options.put("width", "300");
            options.put("height", "300");
            // This LoginCallback only logs; results reach the presenter through the
            // NQrCodeLoginCallback set above.
            qrView.showQR(options, new LoginCallback() {
                @Override
                public void onSuccess(Session session) {
                    TvBuyLog.i(TAG, "showQR login success");
                }

                @Override
                public void onFailure(int i, String errorMsg) {
                    TvBuyLog.e(TAG, "showQR login fail");
                }
            });
        }
    }

    public void clear() {
        // Every queued message is removed first so no pending refresh or timer fires after
        // teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (qrView != null) {
            qrView = null;
        }
        cancelLogin();
        // destroyed is set last; an image that loads afterwards sees it in onQrImageLoaded and
        // cancels its own controller.
        destroyed = true;
    }

    private void cancelLogin() {
        if (loginController != null) {
            loginController.cancle();
        }
        // QRView.mLoginCallback is static, so clearing it drops the reference held at class level
        // to the current login callback.
        if (QRView.mLoginCallback != null) {
            QRView.mLoginCallback = null;
        }
    }

    private boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Static nested handler, so it holds no implicit reference to the presenter; every case
     * reaches presenter state through the weak reference.
     */
    private static class LoginHandle extends Handler {
        private WeakReference<QRCodeLoginPresent> presentRef;

        public LoginHandle(QRCodeLoginPresent present) {
            super(Looper.getMainLooper());
            presentRef = new WeakReference<>(present);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the presenter has been collected; the message is then ignored.
            QRCodeLoginPresent present = presentRef.get();
            if (present == null) {
                return;
            }
            switch (msg.what) {
                // 显示二维码图片
                case QR_CODE_LOAD:
                    Bitmap b = (Bitmap) msg.obj;
                    try {

                        TvBuyLog.e(TAG, "登录二维码的 json = " + b);

                        // On any load after the first, WAITING_FOR_TIME_OUT is only queued, so
                        // onRefreshCodeBitmap below runs first and onLoginOverTime follows.
                        // Example: init at 0 s shows code one; at 60 s LOGIN_TIME_OUT reloads,
                        // code two is handed over, then onLoginOverTime fires.
                        if (present.firstLoad == false) {
                            if (present.handler.hasMessages(WAITING_FOR_TIME_OUT)) {
                                present.handler.removeMessages(WAITING_FOR_TIME_OUT);
                            }
                            present.handler.sendEmptyMessage(WAITING_FOR_TIME_OUT);
                        }
                        present.firstLoad = false;
                        TvBuyLog.e(TAG, "json : " + b);
                        if (present.callback != null) {
                            present.callback.onRefreshCodeBitmap(b);
                        }
                        // Restarts the 60-second window from this load, so a RETRIEVE_TOKEN reload
                        // also pushes back the next automatic refresh.
                        if (present.handler.hasMessages(LOGIN_TIME_OUT)) {
                            present.handler.removeMessages(LOGIN_TIME_OUT);
                        }
                        present.handler.sendEmptyMessageDelayed(LOGIN_TIME_OUT, totalRefreshTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case QR_SCAN_CODE_SUCCESS:
                    TvBuyLog.e(TAG, "扫码成功！！！！！");
                    if (present.callback != null) {
                        present.callback.onScanSuccess();
                    }
                    // Replacing any pending validation message restarts the 58-second wait on each
                    // scan.
                    if (present.handler.hasMessages(WAITING_FOR_VALIDATION)) {
                        present.handler.removeMessages(WAITING_FOR_VALIDATION);
                    }
                    present.handler.sendEmptyMessageDelayed(WAITING_FOR_VALIDATION, totalWaitValidTime);
                    break;
                case LOGIN_TIME_OUT:
                    TvBuyLog.e(TAG, "展示二维码");
                    // Both reload cases call showQrCode(); they differ only in the refreshType
                    // they record.
                    present.refreshType = timeOutTime;
                    present.showQrCode();
                    break;
                case RETRIEVE_TOKEN:
                    present.refreshType = refreshCodeTime;
                    present.showQrCode();
                    break;
                case QR_LOGIN_FAIL:
                    // Failure does not reload the code; the next refresh still comes from the
                    // pending LOGIN_TIME_OUT.
                    present.handler.sendEmptyMessageDelayed(SHOW_TOAST, 3000);
                    break;
                case WAITING_FOR_TIME_OUT:
                    TvBuyLog.e(TAG, "登录超时");
                    if (present.callback != null) {
                        present.callback.onLoginOverTime();
                    }
                    if (refreshCodeTime.equals(present.refreshType)) {
                    } else if (timeOutTime.equals(present.refreshType)) {
                    }
                    // Replaces any pending SHOW_TOAST, including one from QR_LOGIN_FAIL, with a
                    // single one due 3 seconds from now.
                    if(present.handler.hasMessages(SHOW_TOAST)) {
                        present.handler.removeMessages(SHOW_TOAST);
                    }
                    present.handler.sendEmptyMessageDelayed(SHOW_TOAST, 3000);
                default:
                    break;
            }
        }
    }

}
