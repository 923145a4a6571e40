// Stand-in for the account-sharing SDK's callback (com.ali.user.sso.SsoResultListener, outside code).
package com.ali.user.sso;

public interface SsoResultListener {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message);
}
