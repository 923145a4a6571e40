// Stand-in for the gateway's login hook (com.taobao.tao.remotebusiness.login.IRemoteLogin, outside code).
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    void login(onLoginListener listener, boolean showToast);

    boolean isSessionValid();

    boolean isLogining();

    LoginContext getLoginContext();
}
