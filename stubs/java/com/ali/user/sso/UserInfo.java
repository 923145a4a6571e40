// Stand-in for the account-sharing SDK's user (com.ali.user.sso.UserInfo, outside code).
package com.ali.user.sso;

public class UserInfo {
    public String mNick;
    public String mSsoToken;

    @Override
    public String toString() {
        return "UserInfo{mNick=" + mNick + "}";
    }
}
