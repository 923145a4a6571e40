/*
 * Reports one of three outcomes of fetching an sso token: usable to log in, fetched but offline,
 * or failed.
 */
package com.zalriria.common.login.listener;

import com.ali.user.sso.UserInfo;

public interface GetSsotokenListener {
    void getSsotokenSuccessToLogin(UserInfo userInfo);

    void getSsoTokenSuccessButOffline(UserInfo userInfo);

    void getSsoTokenFailed();
}
