/*
 * Callback for an auto-login attempt: a Session on success, or an error code and message on
 * failure.
 */
package com.zalriria.common.login.listener;

import com.ali.auth.third.core.model.Session;

public interface TvTaoAutoLoginListener {
    /**
     * 登录成功代理
     */
    void onSuccess(Session session);

    /**
     * 登录失败代理
     */
    void onFailure(int code, String message);
}
