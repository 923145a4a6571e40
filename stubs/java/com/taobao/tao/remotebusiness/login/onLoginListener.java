// Stand-in for the gateway's login listener (com.taobao.tao.remotebusiness.login.onLoginListener, outside code).
package com.taobao.tao.remotebusiness.login;

public interface onLoginListener {
    void onLoginSuccess();

    void onLoginFail();

    void onLoginCancel();
}
