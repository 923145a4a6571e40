/*
 * The result of logging in with an sso token: a Session on success, nothing on failure.
 */
package com.zalriria.common.login.listener;

import com.ali.auth.third.core.model.Session;

public interface LoginBySsoTokenListener {
    void loginBySsoTokenFailed();

    void loginBySsoTokenSuccess(Session session);
}
