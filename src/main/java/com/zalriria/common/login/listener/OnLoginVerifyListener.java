/*
 * Called with the logged-in Session when a verification succeeds; there is no failure callback.
 */
package com.zalriria.common.login.listener;

import com.ali.auth.third.core.model.Session;

public interface OnLoginVerifyListener {
    void onVerifySuccess(Session session);
}
