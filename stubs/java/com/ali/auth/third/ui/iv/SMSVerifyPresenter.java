// Stand-in for the sign-in SDK's SMS verification (com.ali.auth.third.ui.iv.SMSVerifyPresenter, outside code):
// the sign-in service of stubs/ sends the code (POST auth/sendsms -> {"countDown"}, in ms) and checks it
// (POST auth/verifysms -> {"sessionId"}).
package com.ali.auth.third.ui.iv;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.service.impl.CredentialManager;

import org.json.JSONObject;

public class SMSVerifyPresenter {
    private final SmsVerifyFormView view;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SMSVerifyPresenter(SmsVerifyFormView view) {
        this.view = view;
    }

    public void sendSMS(final IVParam param) {
        new Thread(() -> {
            final JSONObject answer = CredentialManager.post("sendsms", param.mobileNum + "&" + param.ivToken);
            main.post(() -> {
                if (answer != null) {
                    view.onSendSMSSuccess(answer.optLong("countDown", 60000));
                } else {
                    view.onSMSSendFail(new RpcResponse<String>());
                }
            });
        }).start();
    }

    public void verifyCode(final IVParam param) {
        new Thread(() -> {
            final JSONObject answer = CredentialManager.post("verifysms", param.ivToken + "&" + param.checkCode);
            main.post(() -> {
                if (answer != null && answer.has("sessionId")) {
                    view.onVerifySuccess(answer.optString("sessionId"));
                } else {
                    view.onVerifyFail(-1, answer == null ? null : answer.optString("message"));
                }
            });
        }).start();
    }
}
