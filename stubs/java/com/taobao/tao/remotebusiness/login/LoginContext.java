// Stand-in for the gateway's login state (com.taobao.tao.remotebusiness.login.LoginContext, outside code).
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
