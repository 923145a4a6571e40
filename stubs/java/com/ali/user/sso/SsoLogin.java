// Stand-in for the account-sharing SDK (com.ali.user.sso.SsoLogin, outside code), which hands over the account
// that another app on the device signed in with. No other app shares one here: every ask fails.
package com.ali.user.sso;

import android.content.Context;

public class SsoLogin {
    public SsoLogin(Context context) {
    }

    public String taobaoAccountType() {
        return "com.taobao";
    }

    public void getSsoTokenWithType(String accountType, SsoResultListener listener) {
        listener.onFailed("no shared account");
    }
}
