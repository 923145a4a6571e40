// Stand-in for the sign-in SDK's SMS verification form (com.ali.auth.third.ui.iv.SmsVerifyFormView, outside code).
package com.ali.auth.third.ui.iv;

import com.ali.auth.third.core.model.RpcResponse;

public interface SmsVerifyFormView {
    void onSendSMSSuccess(long countDown);

    void onSMSSendFail(RpcResponse message);

    void onVerifySuccess(String sessionId);

    void onVerifyFail(int errorCode, String message);

    String getPageName();
}
