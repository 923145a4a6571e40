/*
 * Calls exactly one callback method, online or offline, depending on UserManager.isLogin() at call
 * time.
 */
package com.zalriria.tvgame.utils;

import com.zalriria.common.util.UserManager;

public class LoginChecker {
    public interface ICheck{
        void online();
        void offline();
    }
    public static void check(ICheck callback) {
        if (UserManager.isLogin()) {
            callback.online();
        } else {
            callback.offline();
        }
    }
}
