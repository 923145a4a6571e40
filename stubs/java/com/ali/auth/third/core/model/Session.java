// Stand-in for the sign-in SDK's session (com.ali.auth.third.core.model.Session, outside code).
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String userid;
    public String openId;
    public String openSid;
    public String avatarUrl;

    @Override
    public String toString() {
        return "Session{nick=" + nick + ", userid=" + userid + "}";
    }
}
