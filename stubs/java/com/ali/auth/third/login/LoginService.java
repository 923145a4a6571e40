// Stand-in for the sign-in SDK's login service (com.ali.auth.third.login.LoginService, outside code).
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;

public interface LoginService {
    boolean checkSessionValid();

    Session getSession();

    void loginBySsoToken(String ssoToken, LoginCallback callback);

    void logout(LoginCallback callback);

    void clear();
}
