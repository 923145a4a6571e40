// Stand-in for the sign-in SDK's login service (com.ali.auth.third.login.LoginServiceImpl, outside code): the
// session of CredentialManager; logins ask the sign-in service of stubs/ (POST auth/ssologin, auth/autologin).
package com.ali.auth.third.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.core.service.impl.CredentialManager;

public class LoginServiceImpl implements LoginService {

    @Override
    public boolean checkSessionValid() {
        return CredentialManager.INSTANCE.isSessionValid();
    }

    @Override
    public Session getSession() {
        return CredentialManager.INSTANCE.getSession();
    }

    @Override
    public void loginBySsoToken(final String ssoToken, final LoginCallback callback) {
        signIn("ssologin", ssoToken, callback);
    }

    public void autoLogin(LoginCallback callback) {
        signIn("autologin", "", callback);
    }

    @Override
    public void logout(LoginCallback callback) {
        Session old = CredentialManager.INSTANCE.getSession();
        CredentialManager.INSTANCE.invalidateSession();
        if (callback != null) callback.onSuccess(old);
    }

    @Override
    public void clear() {
        CredentialManager.INSTANCE.invalidateSession();
    }

    static void signIn(final String path, final String body, final LoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Session session = CredentialManager.INSTANCE.signIn(CredentialManager.post(path, body));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (session != null) callback.onSuccess(session);
                        else callback.onFailure(10004, "login refused");
                    }
                });
            }
        }).start();
    }
}
