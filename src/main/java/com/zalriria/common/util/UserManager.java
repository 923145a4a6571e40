/*
 * Reads the signed-in user from the MemberSDK login service's session and signs out through that
 * service. Each getter looks the service up on every call and returns null when the service or the
 * session is missing. In that case a caller cannot tell "not signed in" from "service not
 * available". logout adapts the service's LoginCallback to an AlibcLoginCallback. On success it
 * may broadcast the sign-out before the caller hears of it.
 */
package com.zalriria.common.util;

import android.content.Context;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.zalriria.common.login.SsotokenManager;

/**
 * The signed-in user, as the login service's session tells it.
 */
public class UserManager {

    private static Session session() {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        return loginService == null ? null : loginService.getSession();
    }

    /**
     * Asks the service whether the session is still valid, not merely whether a session object
     * exists.
     */
    public static boolean isLogin() {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        return loginService != null && loginService.checkSessionValid();
    }

    public static String getNickName() {
        Session session = session();
        return session == null ? null : session.nick;
    }

    public static String getUserId() {
        Session session = session();
        return session == null ? null : session.userid;
    }

    public static String getProfilePhoto(Context context) {
        Session session = session();
        return session == null ? null : session.avatarUrl;
    }

    public static void logout(AlibcLoginCallback callback, Context context) {
        // Defaults to broadcasting the sign-out to the other apps.
        logout(callback, context, true);
    }

    /**
     * Signs out; with sendReceiver the other apps of the SDK hear of it (LoginBroadcastReceiver).
     */
    public static void logout(final AlibcLoginCallback callback, final Context context, final boolean sendReceiver) {
        LoginService loginService = MemberSDK.getService(LoginService.class);
        if (loginService == null) {
            // -1 marks a missing login service, and the caller's callback still receives a
            // failure.
            if (callback != null) callback.onFailure(-1, "no login service");
            return;
        }
        loginService.logout(new LoginCallback() {
            @Override
            public void onSuccess(Session session) {
                // The broadcast goes out before the callback runs, so other apps are told before
                // the caller reacts.
                if (sendReceiver && context != null) {
                    SsotokenManager.getInstance().sendLogoutReceive(context);
                }
                // Reports code 0 with the session's openId and nick, each of which is null when
                // the service returns no session.
                if (callback != null) callback.onSuccess(0, session == null ? null : session.openId, session == null ? null : session.nick);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The service's error code and message are passed through unchanged.
                if (callback != null) callback.onFailure(code, msg);
            }
        });
    }
}
