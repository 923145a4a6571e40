/*
 * Shows an SMS-code verification panel and, once the code is accepted, logs the user in with the
 * resulting token. The constructor inflates one of three layouts by screen type and lays a PopView
 * over it. show() must be called next: it fills the shared IVParam from the map, builds an
 * SMSVerifyPresenter with form callbacks, wires the VerifyLayout confirm button and sends the SMS.
 * A successful code check hands the session id to loginByIVToken, which runs a background task.
 * Its success shows a welcome pop-up and notifies the registered OnLoginVerifyListener when the
 * pop-up is dismissed, while failures show a toast on full screen and a pop-up otherwise.
 */
package com.zalriria.common.login.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.task.LoginByIVTokenTask;
import com.ali.auth.third.ui.iv.IVParam;
import com.ali.auth.third.ui.iv.SMSVerifyPresenter;
import com.ali.auth.third.ui.iv.SmsVerifyFormView;
import com.zalriria.android.loginverify.VerifyLayout;
import com.zalriria.android.values.StringUtil;
import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.listener.OnLoginVerifyListener;
import com.zalriria.common.util.TvCommonUT;
import com.zalriria.common.widget.PopView;
import com.zalriria.common.widget.TvToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyView extends FrameLayout {

    /**
     * Returned to the presenter through getPageName.
     */
    public static final String PAGE_NAME = "Page_Reg";

    private VerifyLayout verifyLayout;

    private PopView popView;

    protected SMSVerifyPresenter presenter;
    /**
     * Created once in the constructor and reused by every show call; show overwrites the mobile
     * and token, and each confirm click sets checkCode before verifying.
     */
    protected IVParam iVParams;
    /**
     * Kept so the presenter and login callbacks can choose between a toast and a pop-up for
     * errors.
     */
    private ScreenType screenType;
    private OnLoginVerifyListener loginVerifyListener;

    public LoginVerifyView(@NonNull Context context, ScreenType screenType) {
        super(context);
        this.screenType = screenType;
        inflateLayout(screenType);
        initPopView(screenType);
        iVParams = new IVParam();
    }

    private void inflateLayout(ScreenType screenType) {
        // Stays 0 only if the switch matches none of the three cases.
        int layoutId = 0;
        switch (screenType) {
            case FULL:
                layoutId = R.layout.tvtao_layout_full_login_vertify_view;
                break;
            case HALF_HORIZONTAL:
                layoutId = R.layout.tvtao_layout_full_login_vertify_view_h;
                break;
            case HALF_VERTICAL:
                layoutId = R.layout.tvtao_layout_full_login_vertify_view_v;
                break;
        }
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // The inflated layout is attached to this view, so the lookup searches this view's own
        // children; every later method assumes verifyLayout is non-null.
        verifyLayout = (VerifyLayout) findViewById(R.id.vertify_layout);
    }

    private void initPopView(ScreenType i) {
        popView = new PopView(getContext(), i);
        // Added after the inflated layout, so it is the last child and draws above it.
        this.addView(popView);
    }

    /**
     * 发送短信验证码，校验通过后登录
     *
     * @param stringObjectMap 含 mobile 与 iv_token 的参数
     */
    public void show(Map stringObjectMap, final String scene, final String loginToken) {
        // A null map keeps whatever IVParam held before (empty values on a first call), and the
        // SMS is still sent.
        if (stringObjectMap != null) {
            iVParams.mobileNum = (String) stringObjectMap.get("mobile");
            iVParams.ivToken = (String) stringObjectMap.get("iv_token");
            iVParams.validatorTag = "8";
        }

        presenter = new SMSVerifyPresenter(new SmsVerifyFormView() {
            @Override
            public void onSendSMSSuccess(long countDown) {
                Log.d("LoginVertifyView", ".onSendSMSSuccess " + countDown);
                verifyLayout.setPhoneNum(StringUtil.maskMobile(iVParams.mobileNum));
                // countDown is divided by 1000 before it is passed, so 60000 starts a 60-second
                // count.
                verifyLayout.countDownStart((int) (countDown / 1000), 6);
            }

            @Override
            public void onSMSSendFail(RpcResponse message) {
                Log.d("LoginVertifyView", ".onSMSSendFail " + (message != null ? message.returnValue : "null"));
                // The input is cleared before the response is inspected, so it is reset even when
                // message is null and nothing else is shown.
                verifyLayout.clearTxt(6);
                if (message != null) {
                    String msg = "";
                    if (message != null && message.returnValue instanceof String) {
                        String result = (String) message.returnValue;
                        // returnValue is read as a JSON string whose "message" field becomes the
                        // text; a parse error only logs, and the fallback below then applies.
                        try {
                            msg = new JSONObject(result).optString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty or missing server message is replaced by a fixed network-trouble
                    // text.
                    if (com.ali.auth.third.core.util.StringUtil.isEmpty(msg)) {
                        msg = "亲，您的手机网络不太顺畅喔~";
                    }
                    verifyLayout.sendCodeError(6, msg);
                    showErrorMessage(screenType, msg);
                }
            }

            @Override
            public void onVerifySuccess(String sessionId) {
                Log.d("LoginVertifyView", ".onVerifySuccess " + sessionId);
                // The session id from the code check is passed on as the IV token for the login
                // call.
                loginByIVToken(scene, loginToken, sessionId);
            }

            @Override
            public void onVerifyFail(int errorCode, String message) {
                Log.d("LoginVertifyView", ".onVerifyFail " + errorCode + "," + message);
                if (com.ali.auth.third.core.util.StringUtil.isEmpty(message)) {
                    showErrorMessage(screenType, "亲，您的手机网络不太顺畅喔~");
                } else {
                    showErrorMessage(screenType, message);
                }
            }

            @Override
            public String getPageName() {
                return PAGE_NAME;
            }
        });

        // Wired after the presenter is built because onSureClick calls presenter.verifyCode; a
        // second show call replaces both the presenter and the listener.
        initActionListener();
        presenter.sendSMS(iVParams);
    }

    private void initActionListener() {
        verifyLayout.setActionListener(new VerifyLayout.ActionListener() {
            @Override
            public void onSureClick(String code) {
                iVParams.checkCode = code;
                // The outcome comes back through the form view's onVerifySuccess or onVerifyFail.
                presenter.verifyCode(iVParams);
            }

            @Override
            public void onCountDownFinish() {
                // When the countdown ends, the input is only cleared; no new SMS is sent here.
                verifyLayout.clearTxt(6);
            }

            @Override
            public void onReVerifyClick() {
            }
        });
    }

    /**
     * The parameter, not the field, chooses the display; every caller in this class passes the
     * field.
     */
    public void showErrorMessage(ScreenType screenType, String message) {
        if (screenType == ScreenType.FULL) {
            new TvToast.Builder(getContext())
                    .setMainContent(message)
                    .create().show();
        } else {
            popView.show(message, null);
        }
    }

    /**
     * 使用短信校验结果登录
     *
     * @param scene      场景
     * @param loginToken 登录token
     * @param ivToken    验证成功结果
     */
    private void loginByIVToken(String scene, String loginToken, String ivToken) {
        LoginByIVTokenTask loginByIVTokenTask = new LoginByIVTokenTask(null, new LoginCallback() {
            @Override
            public void onSuccess(final Session session) {
                TvCommonUT.loginSuccessExpose();
                String message = session.nick + "，欢迎回来！";
                // The listener is notified only after the welcome pop-up is dismissed; with no
                // listener set, the pop-up is the only effect.
                popView.show(message, new PopView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (loginVerifyListener != null) loginVerifyListener.onVerifySuccess(session);
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (com.ali.auth.third.core.util.StringUtil.isEmpty(message)) {
                    showErrorMessage(screenType, "亲，您的手机网络不太顺畅喔~");
                } else {
                    showErrorMessage(screenType, message);
                }
            }
        });
        // Runs on the shared thread pool rather than the default serial executor. The id is sent
        // with the key prefix shown, so an id abc goes out as havana_iv_token=abc.
        loginByIVTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loginToken, scene, "havana_iv_token=" + ivToken);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns
     * notification off.
     */
    public void setOnLoginVerifyListener(OnLoginVerifyListener listener) {
        loginVerifyListener = listener;
    }
}
