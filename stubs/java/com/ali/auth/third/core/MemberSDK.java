// Stand-in for the sign-in SDK's entry (com.ali.auth.third.core.MemberSDK, outside code): hands out its
// login service.
package com.ali.auth.third.core;

import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.LoginServiceImpl;

public class MemberSDK {
    private static final LoginServiceImpl LOGIN = new LoginServiceImpl();

    static boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == LoginService.class ? (T) LOGIN : null;
    }
}
